package epos.model.graph;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A graph whose vertices hold their incident edges. Edges are created by the edge factory, or
 * as undirected {@link DefaultEdge}s when none is set. Removing vertices leaves index holes.
 */
public class SimpleGraph<V extends Vertex, E extends DefaultEdge<V>> implements Graph<V, E>, Serializable {

	/**
	 * Protected so that subclasses can place vertices at chosen indices, as MultiTree.copy does.
	 */
	protected FixedIndexList<V> nodes = new FixedIndexList<V>();

	private EdgeFactory<E, V> factory;

	public void addEdgeFactory(EdgeFactory<E, V> factory) {
		this.factory = factory;
	}

	public V addVertex(V v) {
		// The slot index becomes the vertex index; later removals leave holes, so this index stays
		// valid.
		v.setIndex(nodes.add(v));
		return v;
	}

	/**
	 * Removes the vertex and its edges. A vertex that is not (or no longer) in the graph is
	 * ignored.
	 */
	public void removeVertex(V v) {
		// The identity check also skips a vertex already removed, or one from another graph that
		// shares the index.
		if (v == null || nodes.get(v.getIndex()) != v)
			return;
		// Iterate over a copy, because removeEdge shrinks v's own edge list.
		for (DefaultEdge e : new ArrayList<DefaultEdge>(v.getEdgeList()))
			removeEdge((E) e);
		nodes.remove(v.getIndex());
	}

	public E addEdge(V source, V target) {
		// The cast is unchecked; without a factory it only holds when E is DefaultEdge itself.
		return addEdge(factory != null ? factory.createEdge(source, target)
				: (E) new DefaultEdge<V>(EdgeType.UNDIRECTED, source, target));
	}

	/**
	 * Links the given edge to its two vertices.
	 */
	public E addEdge(E e) {
		e.getSource().getEdgeList().add(e);
		// A self-loop is listed once on its vertex.
		if (e.getTarget() != e.getSource())
			e.getTarget().getEdgeList().add(e);
		return e;
	}

	public E getEdge(V v1, V v2) {
		if (v1 == null)
			return null;
		// v1 may be the source or the target, so both directions match.
		for (DefaultEdge e : v1.getEdgeList())
			if (e.getOpposit(v1) == v2)
				return (E) e;
		return null;
	}

	public boolean containsEdge(V v1, V v2) {
		return getEdge(v1, v2) != null;
	}

	public void removeEdge(E e) {
		// Unlinks the edge from both ends; the vertices stay in the graph.
		e.getSource().getEdgeList().remove(e);
		e.getTarget().getEdgeList().remove(e);
	}

	/**
	 * Removes the edge between the two vertices, if there is one.
	 */
	public void removeEdge(V v1, V v2) {
		E e = getEdge(v1, v2);
		if (e != null)
			removeEdge(e);
	}

	public FixedIndexList<V> getNodes() {
		return nodes;
	}

	public FixedIndexList<V> vertices() {
		return nodes;
	}

	public V getVertex(int index) {
		return nodes.get(index);
	}

	public int vertexCount() {
		return nodes.count();
	}
}
