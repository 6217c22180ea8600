package epos.algo.treetools;

import static org.junit.Assert.*;

import epos.model.tree.Tree;
import epos.model.tree.TreeNode;
import epos.model.tree.qnodes.STreeQNode;

import java.util.HashMap;

import org.junit.Test;

public class TreeCompareTest {

	/** A tree of the given groups below the root, e.g. "ab", "cd" for ((a,b),(c,d)). */
	private static STreeQNode tree(String... groups) {
		Tree t = new Tree();
		TreeNode root = t.addVertex(new TreeNode());
		t.setRoot(root);
		for (String g : groups) {
			// Single-letter groups hang directly from the root; longer groups get their own inner
			// node.
			TreeNode parent = g.length() == 1 ? root : t.addVertex(new TreeNode());
			if (parent != root)
				t.addEdge(root, parent);
			for (char l : g.toCharArray())
				t.addEdge(parent, t.addVertex(new TreeNode("" + l)));
		}
		return new STreeQNode(t, "t");
	}

	private static HashMap<Integer, BCNNode> compare(STreeQNode s, STreeQNode t, boolean sub) throws Exception {
		TreeCompare c = new TreeCompare();
		c.setSubTreeCounting(sub);
		c.setInput(new Object[] { s, t });
		// Element 0 maps a source node's index to its best match in the other tree.
		return (HashMap<Integer, BCNNode>) c.getResult()[0];
	}

	@Test
	public void differingClustersScoreBelowOne() throws Exception {
		STreeQNode s = tree("ab", "cd"), t = tree("abc", "d");
		HashMap<Integer, BCNNode> r = compare(s, t, false);
		Tree source = s.getTree();
		TreeNode y = source.getRoot().getPartition().get("c").getParent();
		// {c,d} is best matched by the root (2 of 4 leaves) or a leaf (1 of 2), {a,b} by {a,b,c}
		assertEquals(0.5, r.get(y.getIndex()).getScore(), 1e-9);
		// {a,b} shares 2 of the 3 leaves of {a,b,c}.
		assertEquals(2 / 3.0, r.get(source.getRoot().getPartition().get("a").getParent().getIndex()).getScore(), 1e-9);
		// Both roots hold all four leaves, so the root scores exactly 1.
		assertEquals(1, r.get(source.getRoot().getIndex()).getScore(), 0);
		// counting the subtrees, the root differs too
		assertTrue(compare(s, t, true).get(source.getRoot().getIndex()).getScore() < 1);
	}
}
