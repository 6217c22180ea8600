package epos.model.tree;

import epos.model.graph.DefaultEdge;
import epos.model.graph.EdgeType;
import epos.model.graph.SimpleGraph;

import java.util.HashSet;
import java.util.Set;

/**
 * A rooted tree: a graph of {@link TreeNode}s with directed edges from parent to child. Node
 * indices are kept by serialization.
 */
public class Tree extends SimpleGraph<TreeNode, DefaultEdge<TreeNode>> {

	private TreeNode root;

	/**
	 * Defaults to 1.0 until set.
	 */
	private double weight = 1.0;

	private String name;

	/**
	 * @return the root set by {@link #setRoot}, else the first node without a parent
	 */
	public TreeNode getRoot() {
		// Without a set root, the scan follows index order and skips holes; an empty tree gives
		// null.
		if (root == null)
			for (TreeNode n : nodes)
				if (n.getParent() == null)
					return n;
		return root;
	}

	public void setRoot(TreeNode root) {
		this.root = root;
	}

	/**
	 * Adds the edge parent → child.
	 */
	public DefaultEdge<TreeNode> addEdge(TreeNode parent, TreeNode child) {
		// Always DIRECTED, whatever edge factory is set, since getParent and getChildren read the
		// source as the parent.
		return addEdge(new DefaultEdge<TreeNode>(EdgeType.DIRECTED, parent, child));
	}

	/**
	 * @return the lowest common ancestor of the two nodes
	 */
	public TreeNode getLCAFromPair(TreeNode n1, TreeNode n2) {
		Set<TreeNode> ancestors = new HashSet<TreeNode>();
		// n1 itself is included, so a node and its own descendant give the node as the result.
		for (TreeNode n = n1; n != null; n = n.getParent())
			ancestors.add(n);
		TreeNode n = n2;
		while (n != null && !ancestors.contains(n))
			n = n.getParent();
		// null if no ancestor is shared, as when the nodes lie in different trees.
		return n;
	}

	public double getWeight() {
		return weight;
	}

	public void setWeight(double weight) {
		this.weight = weight;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
