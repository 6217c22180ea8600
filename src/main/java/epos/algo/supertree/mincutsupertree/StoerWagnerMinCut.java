package epos.algo.supertree.mincutsupertree;

import epos.model.graph.SimpleGraph;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * All minimum cuts of a MinCut graph, weighted by {@link MinCutSupertree.SimpleEdge#getEdgeWeight()}.
 * The minimum cut weight is the least maximum flow from the first vertex to another; the cuts of
 * that weight are enumerated by fixing vertices on either side and dropping every branch whose
 * flow already exceeds it.
 */
public class StoerWagnerMinCut {
	/**
	 * Tolerance for comparing double weights, relative when min is above 1.
	 */
	private static final double EPS = 1e-9;
	private List<SimpleVertex> vertices = new ArrayList<SimpleVertex>();
	private double[][] w;
	private double min;
	private HashSet<StoerWagnerCut> cuts;

	public StoerWagnerMinCut(SimpleGraph g) {
		for (Iterator it = g.getNodes().iterator(); it.hasNext();)
			vertices.add((SimpleVertex) it.next());
		int n = vertices.size();
		w = new double[n][n];
		for (int i = 0; i < n; i++)
			for (Iterator it = vertices.get(i).edges(); it.hasNext();) {
				MinCutSupertree.SimpleEdge e = (MinCutSupertree.SimpleEdge) it.next();
				// One weight is kept per vertex pair; a later edge between the same pair
				// overwrites it.
				w[i][vertices.indexOf(e.getOpposit(vertices.get(i)))] = e.getEdgeWeight();
			}
	}

	/**
	 * @return every bipartition whose crossing weight is the minimum (empty for fewer than two
	 *         vertices)
	 */
	public Set<StoerWagnerCut> getAllMinCut() {
		int n = vertices.size();
		cuts = new HashSet<StoerWagnerCut>();
		min = Double.MAX_VALUE;
		// Vertex 0 lies on one side of every cut and some t on the other. So the minimum over t of
		// flow(0,t) is the minimum cut, found with n-1 flows.
		for (int t = 1; t < n; t++)
			min = Math.min(min, flow(side(n, 0, 1), side(n, t, t + 1)));
		// cuts with 0..t-1 on the first side and t on the other
		for (int t = 1; t < n; t++)
			enumerate(side(n, 0, t), side(n, t, t + 1));
		return cuts;
	}

	private static boolean[] side(int n, int from, int to) {
		boolean[] s = new boolean[n];
		for (int i = from; i < to; i++)
			s[i] = true;
		return s;
	}

	private void enumerate(boolean[] a, boolean[] b) {
		double f = flow(a, b);
		// The flow between the fixed sets bounds every cut that extends them from below, so the
		// branch is dropped once it exceeds min.
		if (f > min + EPS * Math.max(1, min))
			return;
		// Both branches of the first free vertex run on the shared arrays and are undone
		// afterwards.
		for (int v = 0; v < a.length; v++)
			if (!a[v] && !b[v]) {
				a[v] = true;
				enumerate(a, b);
				a[v] = false;
				b[v] = true;
				enumerate(a, b);
				b[v] = false;
				return;
			}
		// The side holds the vertices' getIndex() values, not their positions in this list.
		HashSet<Integer> side = new HashSet<Integer>();
		for (int v = 0; v < a.length; v++)
			if (a[v])
				side.add(vertices.get(v).getIndex());
		// With every vertex fixed, the flow equals the crossing weight of the cut.
		cuts.add(new StoerWagnerCut(side, f));
	}

	/** @return the maximum flow from the vertices in a to those in b (Edmonds-Karp) */
	private double flow(boolean[] a, boolean[] b) {
		int n = w.length;
		double[][] r = new double[n][];
		// Each call works on a fresh residual copy of w.
		for (int i = 0; i < n; i++)
			r[i] = w[i].clone();
		double total = 0;
		while (true) {
			int[] parent = new int[n];
			int[] queue = new int[n];
			int head = 0, tail = 0, end = -1;
			for (int i = 0; i < n; i++) {
				// Every source is its own parent; the walks back along paths stop there.
				parent[i] = a[i] ? i : -1;
				if (a[i])
					queue[tail++] = i;
			}
			while (head < tail && end < 0) {
				int u = queue[head++];
				for (int v = 0; v < n; v++)
					if (parent[v] < 0 && r[u][v] > EPS) {
						parent[v] = u;
						if (b[v]) {
							end = v;
							break;
						}
						queue[tail++] = v;
					}
			}
			if (end < 0)
				return total;
			double bottleneck = Double.MAX_VALUE;
			for (int v = end; !a[v]; v = parent[v])
				bottleneck = Math.min(bottleneck, r[parent[v]][v]);
			for (int v = end; !a[v]; v = parent[v]) {
				r[parent[v]][v] -= bottleneck;
				// Capacity handed back to the reverse edge lets later paths undo flow.
				r[v][parent[v]] += bottleneck;
			}
			total += bottleneck;
		}
	}
}
