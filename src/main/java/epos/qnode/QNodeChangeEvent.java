/*
 * Event that carries the node that was added, changed or removed, along with the object that
 * raised it.
 */
package epos.qnode;

import java.util.EventObject;

public class QNodeChangeEvent extends EventObject {
	private QNode node;

	public QNodeChangeEvent(Object source, QNode node) {
		super(source);
		this.node = node;
	}

	public QNode getNode() {
		return node;
	}
}
