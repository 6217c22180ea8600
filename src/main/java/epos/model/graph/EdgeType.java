package epos.model.graph;

import java.io.Serializable;

/**
 * The type of an edge. Types are compared by identity; a graph may create its own types (e.g. one
 * per source tree of a multitree).
 */
public class EdgeType implements Serializable {

	/**
	 * Shared constants, compared with ==.
	 */
	public static final EdgeType UNDIRECTED = new EdgeType("undirected", false);

	public static final EdgeType DIRECTED = new EdgeType("directed", true);

	private final String name;

	private final boolean directed;

	/**
	 * Types with equal names are still different types.
	 */
	public EdgeType(String name, boolean directed) {
		this.name = name;
		this.directed = directed;
	}

	/**
	 * @return true if the edge leads from its source to its target only
	 */
	public boolean isDirected() {
		return directed;
	}

	public String toString() {
		return name;
	}

	/**
	 * Keeps the constants unique after deserialization.
	 */
	private Object readResolve() {
		// A type matching a constant by name and direction becomes that constant. Other types are
		// not restored to one instance.
		if (name.equals(UNDIRECTED.name) && !directed)
			return UNDIRECTED;
		if (name.equals(DIRECTED.name) && directed)
			return DIRECTED;
		return this;
	}
}
