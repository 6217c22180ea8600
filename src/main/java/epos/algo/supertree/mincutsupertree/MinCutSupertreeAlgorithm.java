/*
 * Adapts the MinCutSupertree computation to the algorithm interface. setInput gathers trees from
 * STreeQNode and STreeList inputs, and setConfiguration stores the weight map. getResult builds
 * the supertree from both and wraps it in one STreeQNode named "MinCut Supertree". Both setters
 * must run before getResult, which returns null if either value is missing. Listeners are managed
 * through a StatusHelper, but getResult itself sends no status updates.
 */
package epos.algo.supertree.mincutsupertree;

import epos.algo.Algorithm;
import epos.algo.Configurable;
import epos.algo.status.StatusChangedEvent;
import epos.algo.status.StatusChangedListener;
import epos.algo.status.StatusHelper;
import epos.algo.status.StatusProvider;
import epos.model.tree.Tree;
import epos.model.tree.qnodes.STreeList;
import epos.model.tree.qnodes.STreeQNode;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Supertree algorithm 
 * 
 */
public class MinCutSupertreeAlgorithm implements Algorithm, Configurable, StatusProvider {
	private Tree[] trees;
	/**
	 * Maps tree names to Double weights, and MinCutSupertree looks up each tree's weight by its
	 * getName value.
	 */
	private Map configMap;
	private StatusHelper helper = new StatusHelper(this);

	/**
	 * see {@link Algorithm#getResult()}
	 */
	public Object[] getResult() throws Exception {
		if (trees == null) 	return null;
		if (configMap == null){
			System.out.println("No configMap set!");
			return null;
		}
		// The supertree is computed inside the constructor, so each call rebuilds it from scratch
		// and sets every input tree's weight from configMap again.
		Tree sTree = new MinCutSupertree(trees,configMap).getStree();
		if (sTree == null) {
			return null;
		}
		
		STreeQNode sTreeQNode = new STreeQNode();
		sTreeQNode.setName("MinCut Supertree");
		sTreeQNode.setTree(sTree);
		return (new STreeQNode[]{sTreeQNode});
	}

	/**
	 * see {@link Algorithm#setInput(Object[])}
	 */
	public boolean setInput(Object[] inputObjects) throws ClassCastException {
		List input = new ArrayList();
		for (Object inputObject : inputObjects) {
			if (inputObject instanceof STreeQNode) {
				Tree t=((STreeQNode) inputObject).getTree();
				// Only a directly passed STreeQNode has its tree renamed to the node's name. Trees
				// taken from an STreeList keep their own names, which must match the keys in
				// configMap.
				t.setName(((STreeQNode) inputObject).getName());
				input.add(t);
				
			} else if (inputObject instanceof STreeList) {
				STreeQNode[] sTreeQNodes = ((STreeList) inputObject).getTrees();
				for (STreeQNode sTreeQNode : sTreeQNodes)
					input.add(sTreeQNode.getTree());
			}
		}
		trees = (Tree[]) input.toArray(new Tree[]{});
		if (trees == null) {
			throw new IllegalArgumentException("Input Type not supported by this method ");
		}
		return true;
	}
	
	/**
	 * The map is kept as given rather than copied, so changes made to it before getResult affect
	 * the weights that are used.
	 */
	public void setConfiguration(Map config) {
			configMap = config;		
	}
	/**
	 * see {@link epos.algo.status.StatusProvider#addStatusChangedListener(StatusChangedListener)
	 * StatusProvider.addStatusChangedListener}
	 */
	public void addStatusChangedListener(StatusChangedListener listener) {
		helper.addStatusChangedListener(listener);
	}

	/**
	 * @see StatusChangedListener#updateStatus(epos.algo.status.StatusChangedEvent)
	 */
	public void fireStatusChangedEvent(StatusChangedEvent e) {
		helper.fireStatusChangedEvent(e);
	}

	/**
	 * see {@link StatusProvider#removeStatusChangedListener(StatusChangedListener)}
	 */
	public void removeStatusChangedListener(StatusChangedListener listener) {
		helper.removeStatusChangedListener(listener);
	}
}
