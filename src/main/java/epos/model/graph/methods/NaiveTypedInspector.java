/*
 * Answers each connectivity query by building a new TypedDFS over the held graph and the given
 * edge types, then searching from v1 to v2. Insert and delete have empty bodies, so no state is
 * kept between queries.
 */
package epos.model.graph.methods;

import epos.model.graph.EdgeType;
import epos.model.graph.Graph;
import epos.model.graph.Vertex;

public class NaiveTypedInspector implements TypedConnectivityInspector {
    Graph g;

    public NaiveTypedInspector(Graph g) {
        this.g = g;
    }


    @Override
    public void delete(Vertex v1, Vertex v2, EdgeType type) {

    }

    @Override
    public void insert(Vertex v1, Vertex v2, EdgeType type) {

    }

    @Override
    public boolean isConnected(Vertex v1, Vertex v2, EdgeType[] type) {
        return new TypedDFS<>(g, type).search(v1, v2);
    }
}
