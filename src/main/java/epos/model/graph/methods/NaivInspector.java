package epos.model.graph.methods;

import epos.model.graph.Graph;
import epos.model.graph.Vertex;

/**
 *  Inspector for connectivity of vertexes in graph.
 *  Use depth first search to decide connectivity.
 *  The constructor does not modifies the graph at all.
 */

public class NaivInspector implements ConnectivityInspector {
    protected Graph g;

    public NaivInspector(Graph g) {
        this.g = g;
    }

    @Override
    public void delete(Vertex v1, Vertex v2) {

    }

    @Override
    public void insert(Vertex v1, Vertex v2) {

    }

    @Override
    public boolean isConnected(Vertex v1, Vertex v2) {
        // A new DFS is built for every query, so no state carries over and insert and delete need
        // no bookkeeping.
        return new DFS<>(g).search(v1, v2);
    }
}
