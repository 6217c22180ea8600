/*
 * Keeps a tree in a workspace node as Java-serialized bytes, with the deserialized tree cached in
 * a field that is not persisted.
 */
package epos.model.tree.qnodes;

import epos.model.tree.Tree;
import epos.qnode.QNode;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import javax.persistence.Entity;
import javax.persistence.Lob;
import javax.persistence.Transient;

/**
 * A workspace node holding a tree. The tree is stored serialized; changes made to the tree
 * after {@link #setTree} are not stored.
 */
@Entity
public class STreeQNode extends QNode {

	@Lob
	private byte[] treeData;

	/**
	 * Null after the node is loaded until getTree first reads treeData.
	 */
	@Transient
	private transient Tree tree;

	public STreeQNode() {
	}

	public STreeQNode(Tree tree, String name) {
		setTree(tree);
		// A new node still has id 0, so setName fires no workspace event here.
		setName(name);
	}

	public Tree getTree() {
		// With no stored bytes the result stays null.
		if (tree == null && treeData != null)
			try {
				tree = (Tree) new ObjectInputStream(new ByteArrayInputStream(treeData)).readObject();
			} catch (Exception e) {
				// Any read or cast failure becomes an unchecked exception naming the node.
				throw new IllegalStateException("Cannot read the tree of " + getName(), e);
			}
		return tree;
	}

	public void setTree(Tree tree) {
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			ObjectOutputStream out = new ObjectOutputStream(bytes);
			out.writeObject(tree);
			out.close();
			// The bytes are taken only after close, so buffered stream data is included.
			treeData = bytes.toByteArray();
		} catch (java.io.IOException e) {
			throw new IllegalStateException(e);
		}
		// Cached only after serialization succeeds, so a failure leaves the previous tree and
		// bytes unchanged.
		this.tree = tree;
	}
}
