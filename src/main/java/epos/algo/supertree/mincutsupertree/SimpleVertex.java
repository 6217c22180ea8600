package epos.algo.supertree.mincutsupertree;

import epos.model.graph.Vertex;
import epos.model.tree.multitree.MultiNode;

import java.util.ArrayList;

/**
 * A vertex of the MinCut graph: one leaf of the multitree, or several leaves merged into one.
 */
public class SimpleVertex extends Vertex {
	/**
	 * Never empty, because the constructor adds the first node, so getNode always has a value.
	 */
	private ArrayList<MultiNode> nodes = new ArrayList<MultiNode>();

	public SimpleVertex(MultiNode node) {
		nodes.add(node);
	}

	/** @return the first wrapped node */
	public MultiNode getNode() {
		return nodes.get(0);
	}

	public ArrayList<MultiNode> getNodes() {
		// The list itself, not a copy.
		return nodes;
	}

	/**
	 * Merges another leaf in; the first node stays the one getNode returns.
	 */
	public void addMultiNode(MultiNode node) {
		nodes.add(node);
	}
}
