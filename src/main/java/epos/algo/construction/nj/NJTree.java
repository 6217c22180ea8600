package epos.algo.construction.nj;

import epos.model.tree.Tree;
import epos.model.tree.TreeNode;

/**
 * Neighbour joining (Saitou and Nei, in the form of Studier and Keppler) on a full square
 * distance matrix. The tree is rooted at the node of the last join; branch lengths are the edge
 * weights.
 */
public class NJTree {
	/** the number of taxa */
	protected int n;
	/** the index of the newest node; leaves are 0..n-1, the first join makes node n */
	protected int k;
	private double[][] data;
	private String[] names;
	/** working copy of the distances, row i belongs to the node in slot i */
	private double[][] d;
	private double[] rowSum;
	private TreeNode[] slot;
	private boolean[] joined;
	private int active, last;
	private Tree tree;

	/**
	 * Data must be an n×n matrix in the order of names; n is taken from names.
	 */
	public void setData(double[][] data, String[] names) {
		this.data = data;
		this.names = names;
		this.n = names.length;
	}

	/**
	 * @return the neighbour joining tree, or null when no data is set
	 */
	public Tree getTree() {
		if (data == null)
			return null;
		// Every call rebuilds the tree from data.
		tree = new Tree();
		// Works on row copies, so data stays unchanged and getTree can run again.
		d = new double[n][];
		for (int i = 0; i < n; i++)
			d[i] = data[i].clone();
		rowSum = new double[n];
		slot = new TreeNode[n];
		joined = new boolean[n];
		active = n;
		last = 0;
		k = n - 1;
		for (int i = 0; i < n; i++) {
			slot[i] = new TreeNode(names[i]);
			tree.addVertex(slot[i]);
		}
		// joins until two nodes are left (two taxa are joined once)
		while (active > 2 || (active == 2 && k < n)) {
			// Row sums cover only the active slots, because rows of joined slots are stale.
			for (int i = 0; i < n; i++) {
				rowSum[i] = 0;
				for (int j = 0; j < n; j++)
					if (!joined[i] && !joined[j])
						rowSum[i] += d[i][j];
			}
			int i1 = -1, i2 = -1;
			double min = Double.MAX_VALUE;
			for (int i = 0; i < n; i++)
				for (int j = i + 1; j < n; j++)
					if (!joined[i] && !joined[j]) {
						// Q = (r-2)·d(i,j) - R(i) - R(j), where r is the number of active nodes.
						// The pair with the smallest Q is joined.
						double q = (active - 2) * d[i][j] - rowSum[i] - rowSum[j];
						// The strict < keeps the first pair in index order on ties.
						if (q < min) {
							min = q;
							i1 = i;
							i2 = j;
						}
					}
			join(i1, i2);
		}
		// The one other active node hangs below the last join node at their distance. With one or
		// two taxa nothing is left to attach.
		for (int m = 0; m < n; m++)
			if (!joined[m] && m != last)
				tree.addEdge(slot[last], slot[m]).setWeight(d[last][m]);
		// With a single taxon no join happens, and leaf 0 becomes the root.
		tree.setRoot(slot[last]);
		return tree;
	}

	/**
	 * Joins the nodes in slots i1 and i2 under a new node, which takes slot i1.
	 */
	protected void join(int i1, int i2) {
		// l1 = d/2 + (R1-R2)/(2(r-2)), e.g. d=4, R1=10, R2=6, r=4 gives 3 and the sibling 1. With
		// two active nodes the distance is split in halves.
		double l1 = d[i1][i2] / 2;
		if (active > 2)
			l1 += (rowSum[i1] - rowSum[i2]) / (2 * (active - 2));
		TreeNode node = new TreeNode();
		tree.addVertex(node);
		tree.addEdge(node, slot[i1]).setWeight(l1);
		tree.addEdge(node, slot[i2]).setWeight(d[i1][i2] - l1);
		for (int m = 0; m < n; m++)
			if (!joined[m] && m != i1 && m != i2)
				d[i1][m] = d[m][i1] = (d[i1][m] + d[i2][m] - d[i1][i2]) / 2;
		// The new node takes over row i1; slot i2 is retired for good.
		slot[i1] = node;
		joined[i2] = true;
		active--;
		last = i1;
		k++;
	}

	/** Hook for reporting progress; does nothing here. */
	protected void updateStatus(String msg, double val) {
	}
}
