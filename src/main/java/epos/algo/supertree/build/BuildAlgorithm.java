/*
 * Wraps the BuildOrig supertree construction as a pluggable algorithm. setInput gathers Tree
 * objects from STreeQNode and STreeList inputs into the trees field, and getResult later runs
 * BuildOrig on them. getResult wraps the resulting tree in a single STreeQNode named "Build
 * Supertree". setInput must be called first, or getResult returns null. Listener registration and
 * event firing are delegated to one StatusHelper bound to this instance.
 */
package epos.algo.supertree.build;

import epos.algo.Algorithm;
import epos.algo.status.StatusChangedEvent;
import epos.algo.status.StatusChangedListener;
import epos.algo.status.StatusHelper;
import epos.algo.status.StatusProvider;
import epos.model.tree.Tree;
import epos.model.tree.qnodes.STreeList;
import epos.model.tree.qnodes.STreeQNode;

import java.util.ArrayList;
import java.util.List;

/**
 * Supertree algorithm for building a supertree from given trees.
 * 
 */
public class BuildAlgorithm implements Algorithm, StatusProvider {
	/**
	 * Stays null until setInput has run, which is the case getResult checks for first.
	 */
	private Tree[] trees;
	private StatusHelper helper = new StatusHelper(this);

	/**
	 * see {@link Algorithm#getResult()}
	 */
	public Object[] getResult() throws Exception {
		if (trees == null)
			return null;
		Tree sTree = new BuildOrig(trees).getTree();
		// BuildOrig yields no tree when the inputs cannot be combined, so listeners get the
		// incompatibility message before null is returned.
		if (sTree == null) {
			helper.updateStatus("Input trees are not compatible !", 0, 0);
			return null;
		}
		STreeQNode sTreeQNode = new STreeQNode();
		sTreeQNode.setName("Build Supertree");
		sTreeQNode.setTree(sTree);
		return (new STreeQNode[]{sTreeQNode});
	}

	/**
	 * see {@link Algorithm#setInput(Object[])}
	 */
	public boolean setInput(Object[] inputObjects) throws ClassCastException {
		List input = new ArrayList();
		// Inputs of any other type are skipped without error, and an STreeList adds each of its
		// trees in order.
		for (Object inputObject : inputObjects) {
			if (inputObject instanceof STreeQNode) {
				input.add(((STreeQNode) inputObject).getTree());
			} else if (inputObject instanceof STreeList) {
				STreeQNode[] sTreeQNodes = ((STreeList) inputObject).getTrees();
				for (STreeQNode sTreeQNode : sTreeQNodes)
					input.add(sTreeQNode.getTree());
			}
		}
		trees = (Tree[]) input.toArray(new Tree[]{});
		// No supported object given.
		if (trees.length == 0) {
			throw new IllegalArgumentException("Input Type not supported by this method ");
		}
		return true;
	}

	/**
	 * see {@link epos.algo.status.StatusProvider#addStatusChangedListener(StatusChangedListener)
	 * StatusProvider.addStatusChangedListener}. In case of an error the
	 * status message is "Input trees are not compatible !".
	 */
	public void addStatusChangedListener(StatusChangedListener listener) {
		helper.addStatusChangedListener(listener);
	}

	/**
	 * see
	 * {@link StatusChangedListener#updateStatus(epos.algo.status.StatusChangedEvent)}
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
