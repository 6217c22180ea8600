package epos.algo.treetools;

import epos.model.tree.Tree;
import epos.model.tree.TreeNode;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Restricts trees to their common leaves.
 */
public class TreePruner {

	/**
	 * @return copies of the trees pruned to the leaf labels common to all of them, with nodes of
	 *         one child suppressed; null if there is no tree or no common leaf
	 */
	public static Tree[] cloneAndPruneTrees(Tree[] trees) {
		if (trees == null || trees.length == 0)
			return null;
		// The first tree's label set becomes the running intersection.
		Set<String> common = null;
		for (Tree t : trees) {
			Set<String> labels = new HashSet<String>();
			leaves(t.getRoot(), labels);
			if (common == null)
				common = labels;
			else
				common.retainAll(labels);
		}
		// No common leaf gives null.
		if (common.isEmpty())
			return null;
		Tree[] pruned = new Tree[trees.length];
		for (int i = 0; i < trees.length; i++) {
			pruned[i] = new Tree();
			// Fresh nodes are used and the input trees are left untouched. Only leaf labels carry
			// over; edges get the default weight.
			pruned[i].setRoot(copy(trees[i].getRoot(), common, pruned[i]));
		}
		return pruned;
	}

	private static void leaves(TreeNode v, Set<String> out) {
		if (v.childCount() == 0)
			out.add(v.getLabel());
		for (Enumeration e = v.getChildEnumeration(); e.hasMoreElements();)
			leaves((TreeNode) e.nextElement(), out);
	}

	/** Copies the part of v's subtree that holds common leaves into t; null if there is none. */
	private static TreeNode copy(TreeNode v, Set<String> common, Tree t) {
		// Leaves match by label alone.
		if (v.childCount() == 0) {
			if (!common.contains(v.getLabel()))
				return null;
			TreeNode leaf = new TreeNode(v.getLabel());
			t.addVertex(leaf);
			return leaf;
		}
		List<TreeNode> kids = new ArrayList<TreeNode>();
		for (Enumeration e = v.getChildEnumeration(); e.hasMoreElements();) {
			TreeNode c = copy((TreeNode) e.nextElement(), common, t);
			if (c != null)
				kids.add(c);
		}
		// A node with one surviving child is replaced by that child. E.g. ((a,b),c) with common
		// {a,c} becomes (a,c).
		if (kids.size() <= 1)
			return kids.isEmpty() ? null : kids.get(0);
		TreeNode node = new TreeNode();
		t.addVertex(node);
		for (TreeNode c : kids)
			t.addEdge(node, c);
		return node;
	}
}
