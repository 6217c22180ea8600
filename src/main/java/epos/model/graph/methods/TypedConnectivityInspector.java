/*
 * Declares vertex connectivity queries over an array of edge types, plus insert and delete for one
 * typed vertex pair.
 */
package epos.model.graph.methods;

import epos.model.graph.EdgeType;
import epos.model.graph.Vertex;

public interface TypedConnectivityInspector {

	boolean isConnected(Vertex v1, Vertex v2, EdgeType[] types);

	void insert(Vertex v1, Vertex v2, EdgeType type);

	void delete(Vertex v1, Vertex v2, EdgeType type);

}
