/*
 * Receives node additions, changes and removals, each as an event that names the node.
 */
package epos.qnode;

import java.util.EventListener;

public interface QNodeChangeListener extends EventListener {
	void nodeAdded(QNodeChangeEvent e);

	void nodeChanged(QNodeChangeEvent e);

	void nodeRemoved(QNodeChangeEvent e);
}
