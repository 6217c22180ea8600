package epos.model.graph.methods;

import epos.model.graph.DefaultEdge;
import epos.model.graph.EdgeType;
import epos.model.graph.Graph;
import epos.model.graph.Vertex;

import java.util.Arrays;
import java.util.List;

/**
 * Depth first search that walks only the edges of the given types.
 */
public class TypedDFS<V extends Vertex, E extends DefaultEdge<V>> extends DFS<V, E> {

	private List<EdgeType> types;

	public TypedDFS(Graph<V, E> g, EdgeType[] types) {
		super(g);
		// List view over the given array; contains matches with EdgeType.equals.
		this.types = Arrays.asList(types);
	}

	protected boolean follows(DefaultEdge e, Vertex v) {
		// An edge of a listed type still obeys the DFS direction rule: directed edges only from
		// source to target.
		return types.contains(e.getType()) && super.follows(e, v);
	}
}
