/*
 * Tests that removing vertices from a multi-tree built from two trees leaves no node with exactly
 * one child, even when a vertex is removed twice. Trees are built from nested arrays by add and
 * tree; removal works on a copy, and the original must keep its vertex count.
 */
package epos.model.tree;

import static org.junit.Assert.*;

import epos.model.tree.multitree.MultiNode;
import epos.model.tree.multitree.MultiTree;

import org.junit.Test;

public class TreeModelTest {

	/** Builds a tree from nested arrays of labels, e.g. {{"a","b"},"c"}. */
	static TreeNode add(Tree t, Object shape) {
		// Inner nodes get a null label.
		TreeNode n = new TreeNode(shape instanceof String ? (String) shape : null);
		t.addVertex(n);
		if (shape instanceof Object[])
			for (Object c : (Object[]) shape)
				t.addEdge(n, add(t, c));
		return n;
	}

	static Tree tree(Object shape) {
		Tree t = new Tree();
		t.setRoot(add(t, shape));
		return t;
	}

	/** Removing vertices leaves no one-child node, also at the root, and tolerates repeats. */
	@Test
	public void multiTreeRemovalLeavesNoUnaryNode() {
		MultiTree m = new MultiTree();
		m.initFromTrees(new Tree[]{tree(new Object[]{new Object[]{"a", "b", "c"}, "d"}),
				tree(new Object[]{new Object[]{"a", "d"}, "b"})});
		assertEquals(2, m.getEdgeTypes().length);
		MultiTree copy = m.copy();
		MultiNode d = null, a = null;
		for (MultiNode n : copy.vertices()) {
			if ("d".equals(n.getLabel())) d = n;
			if ("a".equals(n.getLabel())) a = n;
		}
		copy.removeVertex(d);
		// Removing the same vertex a second time must be harmless.
		copy.removeVertex(d);
		copy.removeVertex(a);
		int leaves = 0;
		for (MultiNode n : copy.vertices()) {
			assertTrue(n + " has one child", n.outdegree() != 1);
			if (n.outdegree() == 0) leaves++;
		}
		// With a and d gone only b and c remain as leaves.
		assertEquals(2, leaves);
		// The original keeps its eight vertices, so changes to the copy do not reach it.
		assertEquals(8, m.vertexCount());
	}
}
