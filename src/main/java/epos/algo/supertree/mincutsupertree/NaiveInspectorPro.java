package epos.algo.supertree.mincutsupertree;

import epos.model.graph.DefaultEdge;
import epos.model.graph.SimpleGraph;
import epos.model.graph.methods.NaivInspector;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Finds the connected components of a MinCut graph (edges taken as undirected).
 */
public class NaiveInspectorPro extends NaivInspector {
	private List<ArrayList<SimpleVertex>> components = new ArrayList<ArrayList<SimpleVertex>>();

	public NaiveInspectorPro(SimpleGraph g) {
		super(g);
	}

	/** @return true if the graph has at most one connected component */
	public boolean isConnected() {
		// Recomputes the components on every call.
		ConnectedComponents((SimpleGraph) g);
		// An empty graph has no component and counts as connected.
		return components.size() <= 1;
	}

	/** Computes the connected components of g. */
	public void ConnectedComponents(SimpleGraph g) {
		components = new ArrayList<ArrayList<SimpleVertex>>();
		Set<SimpleVertex> seen = new HashSet<SimpleVertex>();
		for (Iterator it = g.getNodes().iterator(); it.hasNext();) {
			SimpleVertex start = (SimpleVertex) it.next();
			// A vertex seen before already belongs to an earlier component.
			if (!seen.add(start))
				continue;
			ArrayList<SimpleVertex> comp = new ArrayList<SimpleVertex>();
			comp.add(start);
			// comp doubles as the BFS queue and grows while it is scanned. This is why it is
			// indexed, not iterated.
			for (int i = 0; i < comp.size(); i++)
				for (Iterator e = comp.get(i).edges(); e.hasNext();) {
					// Every edge is followed from either end, whatever its type.
					SimpleVertex o = (SimpleVertex) ((DefaultEdge) e.next()).getOpposit(comp.get(i));
					if (seen.add(o))
						comp.add(o);
				}
			components.add(comp);
		}
	}

	/** @return the components, each an ArrayList of SimpleVertex */
	public List getConnectedComponents() {
		// The internal list, empty before the first computation.
		return components;
	}
}
