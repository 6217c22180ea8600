package epos.model.graph;

/**
 * Creates the edges of a graph.
 */
public interface EdgeFactory<E, V> {

	/**
	 * The type of the edges this factory creates.
	 */
	EdgeType getEdgeType();

	E createEdge(V source, V target);
}
