/*
 * Declares a two-vertex connectivity query plus insert and delete operations on vertex pairs.
 */
package epos.model.graph.methods;

import epos.model.graph.Vertex;

public interface ConnectivityInspector {

	public boolean isConnected(Vertex v1, Vertex v2);

	public void insert(Vertex v1, Vertex v2);

	public void delete(Vertex v1, Vertex v2);

}
