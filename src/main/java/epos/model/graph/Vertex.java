package epos.model.graph;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * A vertex of a graph. It keeps its index in the graph's vertex list and the list of its
 * incident edges (both directions); the graph maintains both.
 */
public abstract class Vertex implements Serializable {

	/**
	 * -1 until a graph assigns a slot through setIndex.
	 */
	private int index = -1;

	/**
	 * Holds incoming and outgoing edges alike; a self-loop appears only once.
	 */
	private ArrayList<DefaultEdge> edgeList = new ArrayList<DefaultEdge>();

	/**
	 * @return the fixed index in the graph's vertex list, -1 before the vertex is added
	 */
	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	/**
	 * @return an iterator over the incident edges (incoming and outgoing)
	 */
	public Iterator edges() {
		return edgeList.iterator();
	}

	/**
	 * @return the live list of incident edges
	 */
	public List<DefaultEdge> getEdgeList() {
		// Live list that the graph edits; copy it before removing edges while iterating.
		return edgeList;
	}
}
