package epos.model.graph.methods;

import epos.model.graph.DefaultEdge;
import epos.model.graph.Graph;
import epos.model.graph.Vertex;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Depth first search. Directed edges are followed from source to target only, undirected
 * edges both ways.
 */
public class DFS<V extends Vertex, E extends DefaultEdge<V>> {

	protected Graph<V, E> g;

	public DFS(Graph<V, E> g) {
		this.g = g;
	}

	/**
	 * @return the start vertex and every vertex reachable from it, in DFS preorder
	 */
	public Iterator iterator(Vertex start) {
		// The list keeps the preorder, and the set gives a fast test for vertices already reached.
		List<Vertex> visited = new ArrayList<Vertex>();
		visit(start, visited, new HashSet<Vertex>());
		return visited.iterator();
	}

	/**
	 * @return true if to is reachable from from
	 */
	public boolean search(Vertex from, Vertex to) {
		// The whole reachable set is collected before the comparison, so a hit does not end the
		// walk early.
		for (Iterator it = iterator(from); it.hasNext();)
			if (it.next() == to)
				return true;
		return false;
	}

	private void visit(Vertex v, List<Vertex> order, Set<Vertex> seen) {
		// A vertex already reached returns at once; this also ends cycles made by undirected
		// edges, which are walkable both ways.
		if (!seen.add(v))
			return;
		order.add(v);
		// Recursion depth grows with the path length, so a very long path can exhaust the stack.
		for (DefaultEdge e : v.getEdgeList())
			if (follows(e, v))
				visit(e.getOpposit(v), order, seen);
	}

	/**
	 * @return true if the search may walk the edge e away from v
	 */
	protected boolean follows(DefaultEdge e, Vertex v) {
		return !e.getType().isDirected() || e.getSource() == v;
	}
}
