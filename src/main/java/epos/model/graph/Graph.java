package epos.model.graph;

/**
 * A graph of vertices V joined by edges E. The vertices keep their incident edges.
 */
public interface Graph<V extends Vertex, E extends DefaultEdge<V>> {

	/**
	 * Adds the vertex and assigns its index.
	 */
	V addVertex(V v);

	/**
	 * Removes the vertex together with its incident edges.
	 */
	void removeVertex(V v);

	/**
	 * Creates the edge and links it to both vertices.
	 */
	E addEdge(V source, V target);

	/**
	 * @return the edge joining the two vertices, in either direction, or null
	 */
	E getEdge(V v1, V v2);

	void removeEdge(E e);

	/**
	 * @return the vertex list; vertices keep their index, removed ones leave holes
	 */
	FixedIndexList<V> vertices();

	/**
	 * Lookup by the index assigned in addVertex.
	 */
	V getVertex(int index);

	/**
	 * @return the number of vertices
	 */
	int vertexCount();
}
