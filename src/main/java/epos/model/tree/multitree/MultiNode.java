package epos.model.tree.multitree;

import epos.model.graph.DefaultEdge;
import epos.model.graph.EdgeType;
import epos.model.graph.Vertex;

/**
 * A node of a {@link MultiTree}. Leaves are shared by all trees; inner nodes belong to one tree.
 */
public class MultiNode extends Vertex {

	private String label;

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	/**
	 * @return the number of child edges, over all edge types
	 */
	public int outdegree() {
		int d = 0;
		for (DefaultEdge e : getEdgeList())
			if (e.getSource() == this)
				d++;
		return d;
	}

	/**
	 * @return the number of parent edges, over all edge types
	 */
	public int indegree() {
		// Every incident edge that does not leave this node counts as incoming.
		return getEdgeList().size() - outdegree();
	}

	/**
	 * @return the parent in the tree of the given edge type, or null
	 */
	public MultiNode getParent(EdgeType type) {
		// Types are compared by identity, so the instances from MultiTree.getEdgeTypes must be
		// used.
		for (DefaultEdge e : getEdgeList())
			if (e.getType() == type && e.getTarget() == this)
				return (MultiNode) e.getSource();
		return null;
	}

	public String toString() {
		// Unlabelled nodes print as '#' plus their index, for example "#7".
		return label != null ? label : "#" + getIndex();
	}
}
