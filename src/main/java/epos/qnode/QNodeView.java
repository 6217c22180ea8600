/*
 * Holds a view's factory id, key id, display name, icon and the node it shows. The constructor
 * sets every field once, and the shown code only reads them after that.
 */
package epos.qnode;

/**
 * An open view on a node, kept in {@link QNode#getViews()}; not persisted.
 */
public class QNodeView {
	private String factoryID;
	private String keyID;
	private String name;
	private String icon;
	private QNode node;

	public QNodeView(String factoryID, String keyID, String name, String icon, QNode node) {
		this.factoryID = factoryID;
		this.keyID = keyID;
		this.name = name;
		this.icon = icon;
		this.node = node;
	}

	public String getFactoryID() {
		return factoryID;
	}

	public String getKeyID() {
		return keyID;
	}

	public String getName() {
		return name;
	}

	public String getIcon() {
		return icon;
	}

	public QNode getNode() {
		return node;
	}
}
