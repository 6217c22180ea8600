package epos.model.tree;

import static org.junit.Assert.*;

import epos.model.graph.methods.DFS;
import epos.model.tree.multitree.MultiNode;
import epos.model.tree.multitree.MultiTree;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.junit.Test;

public class TreeModelTest {

	/** Builds a tree from nested arrays of labels, e.g. {{"a","b"},"c"}. */
	static TreeNode add(Tree t, Object shape) {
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

	/** LCA, levels, partitions and intersections as Adams consensus uses them. */
	@Test
	public void lcaLevelsAndPartitions() {
		Tree t = tree(new Object[]{new Object[]{"a", "b"}, new Object[]{"c", "d"}});
		Partition all = t.getRoot().getPartition();
		assertEquals(4, all.getSize());
		TreeNode a = all.get("a"), b = all.get("b"), c = all.get("c");
		TreeNode ab = t.getLCAFromPair(a, b);
		assertSame(a.getParent(), ab);
		assertSame(t.getRoot(), t.getLCAFromPair(b, c));
		assertEquals(0, t.getRoot().getLevel());
		assertEquals(1, ab.getLevel());
		assertEquals(2, a.getLevel());
		assertEquals(2, ab.leafCount());

		Tree other = tree(new Object[]{"a", "c", "x"});
		Partition p = ab.getPartition().intersect(other.getRoot().getPartition());
		assertEquals(1, p.getSize());
		assertSame(a, p.get("a"));
		assertNull(ab.getPartition().intersect(t.getRoot().getChildren().get(1).getPartition()));
	}

	/** DFS from the root visits every node exactly once. */
	@Test
	public void dfsVisitsEveryNodeOnce() {
		Tree t = tree(new Object[]{new Object[]{"a", "b", new Object[]{"c", "d"}}, "e"});
		Set<Object> seen = new HashSet<Object>();
		int count = 0;
		for (Iterator it = new DFS(t).iterator(t.getRoot()); it.hasNext(); count++)
			seen.add(it.next());
		assertEquals(t.vertexCount(), count);
		assertEquals(count, seen.size());
		assertTrue(new DFS(t).search(t.getRoot(), t.getRoot().getPartition().get("d")));
		assertFalse(new DFS(t).search(t.getRoot().getPartition().get("d"), t.getRoot()));
	}

	/** Node indices, labels, edges and the root survive serialization (the tree node stores it so). */
	@Test
	public void indicesSurviveSerialization() throws Exception {
		Tree t = tree(new Object[]{new Object[]{"a", "b"}, "c"});
		t.removeVertex(t.getRoot().getPartition().get("c"));
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		new ObjectOutputStream(bytes).writeObject(t);
		Tree r = (Tree) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
		assertEquals(t.vertexCount(), r.vertexCount());
		for (TreeNode n : t.vertices()) {
			TreeNode m = r.getVertex(n.getIndex());
			assertEquals(n.getIndex(), m.getIndex());
			assertEquals(n.getLabel(), m.getLabel());
			assertEquals(n.childCount(), m.childCount());
		}
		assertSame(r.getVertex(t.getRoot().getIndex()), r.getRoot());
		assertNull(r.getVertex(t.vertices().size() - 1));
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
		copy.removeVertex(d);
		copy.removeVertex(a);
		int leaves = 0;
		for (MultiNode n : copy.vertices()) {
			assertTrue(n + " has one child", n.outdegree() != 1);
			if (n.outdegree() == 0) leaves++;
		}
		assertEquals(2, leaves);
		assertEquals(8, m.vertexCount());
	}
}
