package epos.model.tree;

import epos.model.graph.DefaultEdge;
import epos.model.graph.Vertex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

/**
 * A node of a {@link Tree}. Edges lead from parent to child.
 */
public class TreeNode extends Vertex {

	private String label;

	public TreeNode() {
	}

	public TreeNode(String label) {
		this.label = label;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	/**
	 * @return the edge from the parent, or null for the root
	 */
	public DefaultEdge<TreeNode> getEdgeToParent() {
		// The incoming edge; the first one found is returned.
		for (DefaultEdge e : getEdgeList())
			if (e.getTarget() == this)
				return e;
		return null;
	}

	/**
	 * @return the parent, or null for the root
	 */
	public TreeNode getParent() {
		DefaultEdge<TreeNode> e = getEdgeToParent();
		return e == null ? null : e.getSource();
	}

	/**
	 * @return the weight of the edge from the parent (the branch length), 0 for the root
	 */
	public double getDistanceToParent() {
		DefaultEdge<TreeNode> e = getEdgeToParent();
		return e == null ? 0 : e.getWeight();
	}

	/**
	 * Rebuilt on each call, in edge-list order; childCount, isLeaf and leafCount all rebuild it.
	 */
	public List<TreeNode> getChildren() {
		List<TreeNode> children = new ArrayList<TreeNode>();
		for (DefaultEdge e : getEdgeList())
			if (e.getSource() == this)
				children.add((TreeNode) e.getTarget());
		return children;
	}

	public int childCount() {
		return getChildren().size();
	}

	public Enumeration getChildEnumeration() {
		return Collections.enumeration(getChildren());
	}

	public boolean isLeaf() {
		return childCount() == 0;
	}

	/**
	 * @return the depth of this node, 0 for the root
	 */
	public int getLevel() {
		// Counts parent steps; each step scans an edge list.
		int level = 0;
		for (TreeNode n = getParent(); n != null; n = n.getParent())
			level++;
		return level;
	}

	/**
	 * @return the number of leaves below this node (1 for a leaf)
	 */
	public int leafCount() {
		// leafCount recurses once per node below, so its cost grows with subtree size.
		if (isLeaf())
			return 1;
		int c = 0;
		for (TreeNode n : getChildren())
			c += n.leafCount();
		return c;
	}

	/**
	 * @return the leaves below this node, by label
	 */
	public Partition getPartition() {
		Partition p = new Partition();
		addLeaves(p);
		return p;
	}

	private void addLeaves(Partition p) {
		// Leaves are keyed by label; two leaves with one label keep only the later, and a null
		// label is a key too.
		if (isLeaf())
			p.put(label, this);
		for (TreeNode n : getChildren())
			n.addLeaves(p);
	}

	public String toString() {
		// null for an unlabelled node.
		return label;
	}
}
