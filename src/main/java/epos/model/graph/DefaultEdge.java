package epos.model.graph;

import java.io.Serializable;

/**
 * An edge between two vertices, with a type and a weight (default 1.0; the branch length in trees).
 */
public class DefaultEdge<V extends Vertex> implements Serializable {

	private EdgeType type;

	/**
	 * For undirected edges source and target are just the two ends.
	 */
	private V source;

	private V target;

	private double weight = 1.0;

	public DefaultEdge(EdgeType type, V source, V target) {
		this.type = type;
		this.source = source;
		this.target = target;
	}

	public EdgeType getType() {
		return type;
	}

	public V getSource() {
		return source;
	}

	public V getTarget() {
		return target;
	}

	/**
	 * @return the other end of this edge, seen from v
	 */
	public V getOpposit(V v) {
		// Compares by identity; a vertex that is neither end gets the source.
		return v == source ? target : source;
	}

	public double getWeight() {
		return weight;
	}

	public void setWeight(double weight) {
		this.weight = weight;
	}
}
