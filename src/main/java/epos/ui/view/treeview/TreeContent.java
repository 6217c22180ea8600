package epos.ui.view.treeview;

import epos.model.tree.Tree;
import epos.model.tree.qnodes.STreeQNode;
import epos.ui.view.ppane.AbstractContent;

/**
 * The tree of an STreeQNode, as shown by a TreePP.
 */
public class TreeContent extends AbstractContent {

	protected STreeQNode node;

	public TreeContent(STreeQNode node) {
		this.node = node;
	}

	public STreeQNode getTreeNode() {
		return node;
	}

	/**
	 * Read from the node on every call, not cached.
	 */
	public Tree getTree() {
		return node.getTree();
	}
}
