package epos.algo.supertree.build;

import epos.model.tree.Tree;
import epos.model.tree.TreeNode;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The BUILD algorithm of Aho, Sagiv, Szymanski and Ullman for rooted trees: the supertree that
 * displays all input trees, or null when the trees are not compatible.
 */
public class BuildOrig {
	private Tree[] trees;
	private Tree sTree;

	public BuildOrig(Tree[] trees) {
		this.trees = trees;
	}

	/**
	 * @return the supertree, or null if the trees are incompatible
	 */
	public Tree getTree() {
		// First-seen order of the labels makes the child order of the result repeatable.
		Set<String> all = new LinkedHashSet<String>();
		for (Tree t : trees)
			collect(t.getRoot(), null, all);
		sTree = new Tree();
		TreeNode root = new TreeNode();
		sTree.addVertex(root);
		sTree.setRoot(root);
		// The root gets a label only when there is one leaf in all. No leaves at all give a bare
		// root.
		return build(all, root) ? sTree : null;
	}

	/**
	 * Hangs the supertree of the leaf set s below node; false if the graph of s is connected.
	 */
	private boolean build(Set<String> s, TreeNode node) {
		// A single leaf makes the node a leaf. An empty set falls through and leaves the node
		// childless.
		if (s.size() == 1) {
			node.setLabel(s.iterator().next());
			return true;
		}
		// a and b are joined when some tree restricted to s has them below one child of its root
		Map<String, String> comp = new HashMap<String, String>();
		for (String x : s)
			comp.put(x, x);
		for (Tree t : trees) {
			TreeNode w = t.getRoot();
			List<Set<String>> parts;
			// Descends while only one child holds labels of s, so w ends at the root of the tree
			// restricted to s. A tree with at most one label of s joins nothing.
			do {
				parts = new ArrayList<Set<String>>();
				for (Enumeration e = w.getChildEnumeration(); e.hasMoreElements();) {
					TreeNode c = (TreeNode) e.nextElement();
					Set<String> p = new LinkedHashSet<String>();
					collect(c, s, p);
					if (!p.isEmpty()) {
						parts.add(p);
						w = c;
					}
				}
			} while (parts.size() == 1);
			// Union-find without path compression: the root of each label is linked to the root of
			// the part's first label.
			for (Set<String> p : parts) {
				String first = find(comp, p.iterator().next());
				for (String x : p)
					comp.put(find(comp, x), first);
			}
		}
		Map<String, Set<String>> components = new LinkedHashMap<String, Set<String>>();
		for (String x : s) {
			String r = find(comp, x);
			if (!components.containsKey(r))
				components.put(r, new LinkedHashSet<String>());
			components.get(r).add(x);
		}
		// A single component cannot be split, so the trees conflict on s.
		if (components.size() == 1)
			return false;
		for (Set<String> c : components.values()) {
			TreeNode child = new TreeNode();
			sTree.addVertex(child);
			sTree.addEdge(node, child);
			// A failure at any depth fails the whole build, and the partial tree is dropped.
			if (!build(c, child))
				return false;
		}
		return true;
	}

	private static String find(Map<String, String> comp, String x) {
		// Follows parent links up to the self-linked root; x must be a key of comp.
		while (!comp.get(x).equals(x))
			x = comp.get(x);
		return x;
	}

	/** Adds the leaf labels below v that are in s (all of them if s is null) to out. */
	private static void collect(TreeNode v, Set<String> s, Set<String> out) {
		if (v.childCount() == 0) {
			if (s == null || s.contains(v.getLabel()))
				out.add(v.getLabel());
			return;
		}
		for (Enumeration e = v.getChildEnumeration(); e.hasMoreElements();)
			collect((TreeNode) e.nextElement(), s, out);
	}
}
