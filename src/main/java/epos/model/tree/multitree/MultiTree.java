package epos.model.tree.multitree;

import epos.model.graph.DefaultEdge;
import epos.model.graph.EdgeType;
import epos.model.graph.SimpleGraph;
import epos.model.tree.Tree;
import epos.model.tree.TreeNode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The union of several trees: one edge type per tree (in the order of the trees), leaves shared
 * by label, inner nodes per tree.
 */
public class MultiTree extends SimpleGraph<MultiNode, DefaultEdge<MultiNode>> {

	/**
	 * types[i] is the edge type of trees[i].
	 */
	private EdgeType[] types = new EdgeType[0];

	/**
	 * Builds the multitree from copies of the trees. Inner labels are dropped.
	 */
	public void initFromTrees(Tree[] trees) {
		types = new EdgeType[trees.length];
		Map<String, MultiNode> leaves = new HashMap<String, MultiNode>();
		for (int i = 0; i < trees.length; i++) {
			// A new EdgeType for each call; since getParent compares by identity, types from an
			// earlier call match none of these edges.
			types[i] = new EdgeType("tree " + i, true);
			// Starts at the root, which gets no incoming edge of this type.
			copy(trees[i].getRoot(), null, types[i], leaves);
		}
	}

	private void copy(TreeNode n, MultiNode parent, EdgeType type, Map<String, MultiNode> leaves) {
		// Only labelled leaves are shared between trees; inner nodes and unlabelled leaves get a
		// new node each time.
		MultiNode m = n.isLeaf() && n.getLabel() != null ? leaves.get(n.getLabel()) : null;
		if (m == null) {
			m = addVertex(new MultiNode());
			if (n.isLeaf() && n.getLabel() != null) {
				m.setLabel(n.getLabel());
				leaves.put(n.getLabel(), m);
			}
		}
		if (parent != null)
			addEdge(new DefaultEdge<MultiNode>(type, parent, m));
		for (TreeNode c : n.getChildren())
			copy(c, m, type, leaves);
	}

	public EdgeType[] getEdgeTypes() {
		return types;
	}

	/**
	 * @return the nodes of the tree of the given edge type
	 */
	public List<MultiNode> vertices(EdgeType type) {
		List<MultiNode> l = new ArrayList<MultiNode>();
		// A node counts as in the tree if any of its edges has that type, so a tree of one node
		// returns nothing.
		for (MultiNode n : nodes)
			for (DefaultEdge e : n.getEdgeList())
				if (e.getType() == type) {
					l.add(n);
					break;
				}
		return l;
	}

	/**
	 * @return a copy with the same node indices and edge types
	 */
	public MultiTree copy() {
		MultiTree t = new MultiTree();
		// Shared array, so the copy's edges carry the very same type instances, which identity
		// comparison needs.
		t.types = types;
		for (MultiNode n : nodes) {
			MultiNode c = new MultiNode();
			c.setLabel(n.getLabel());
			c.setIndex(n.getIndex());
			// set keeps each index and leaves holes where vertices were removed, so getVertex
			// matches in both trees.
			t.nodes.set(n.getIndex(), c);
		}
		// Each edge is copied once, from its source side.
		for (MultiNode n : nodes)
			for (DefaultEdge e : n.getEdgeList())
				if (e.getSource() == n)
					t.addEdge(new DefaultEdge<MultiNode>(e.getType(), t.getVertex(n.getIndex()),
							t.getVertex(e.getTarget().getIndex())));
		return t;
	}

	/**
	 * Removes the vertex. A parent left with a single child is removed too, its child hung in at
	 * the parent's place (a root left with one child is dropped). A vertex that is already
	 * removed is ignored.
	 */
	public void removeVertex(MultiNode v) {
		if (v == null || getVertex(v.getIndex()) != v)
			return;
		// Parents are collected first, because super.removeVertex deletes the edges that lead to
		// them.
		List<MultiNode> parents = new ArrayList<MultiNode>();
		for (EdgeType t : types)
			if (v.getParent(t) != null)
				parents.add(v.getParent(t));
		super.removeVertex(v);
		for (MultiNode p : parents)
			if (p.outdegree() == 1) {
				DefaultEdge<MultiNode> down = null, up = null;
				// The edge leaving p is the remaining child edge, and any other is p's one parent
				// edge.
				for (DefaultEdge e : p.getEdgeList())
					if (e.getSource() == p)
						down = e;
					else
						up = e;
				// With no parent edge, p was a root; it is dropped and its child becomes the root
				// of that tree.
				if (up != null)
					addEdge(new DefaultEdge<MultiNode>(up.getType(), up.getSource(), down.getTarget()));
				// The super call removes p without repeating this collapse at the grandparent,
				// whose child count is unchanged.
				super.removeVertex(p);
			}
	}

	/**
	 * @return the lowest common ancestor of the two nodes in the tree of the given type
	 */
	public MultiNode getLCAFromPair(MultiNode n1, MultiNode n2, EdgeType type) {
		// contains on a list is linear in the ancestor chain length.
		List<MultiNode> ancestors = new ArrayList<MultiNode>();
		for (MultiNode n = n1; n != null; n = n.getParent(type))
			ancestors.add(n);
		MultiNode n = n2;
		while (n != null && !ancestors.contains(n))
			n = n.getParent(type);
		return n;
	}
}
