package epos.algo.treetools;

import epos.algo.Algorithm;
import epos.model.tree.Tree;
import epos.model.tree.TreeNode;
import epos.model.tree.qnodes.STreeQNode;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * Finds for each node of a source tree the best corresponding node (BCN) of a target tree. The
 * score is |A &cap; B| / |A &cup; B| of the leaf sets below the two nodes or, with subtree
 * counting, of the sets of clusters below them (so the inner structure counts too).
 */
public class TreeCompare implements Algorithm {
	private boolean subTreeCounting;
	private Tree source, target;

	public void setSubTreeCounting(boolean subTreeCounting) {
		this.subTreeCounting = subTreeCounting;
	}

	/**
	 * @param nodes the source and the target STreeQNode
	 */
	public boolean setInput(Object[] nodes) throws ClassCastException {
		// Inputs other than two STreeQNodes throw ClassCastException.
		source = ((STreeQNode) nodes[0]).getTree();
		target = ((STreeQNode) nodes[1]).getTree();
		return true;
	}

	/**
	 * @return a HashMap from the index of each source node to its BCNNode
	 */
	public Object[] getResult() throws Exception {
		Map<TreeNode, Set<Object>> s = new LinkedHashMap<TreeNode, Set<Object>>();
		Map<TreeNode, Set<Object>> t = new LinkedHashMap<TreeNode, Set<Object>>();
		items(source.getRoot(), s);
		items(target.getRoot(), t);
		HashMap<Integer, BCNNode> result = new HashMap<Integer, BCNNode>();
		// Every source node is compared with every target node.
		for (Map.Entry<TreeNode, Set<Object>> e : s.entrySet()) {
			double best = 0;
			int index = -1;
			for (Map.Entry<TreeNode, Set<Object>> f : t.entrySet()) {
				Set<Object> both = new HashSet<Object>(e.getValue());
				both.retainAll(f.getValue());
				// Jaccard index, e.g. {a,b,c} and {b,c,d} give 2/(3+3-2) = 0.5. Item sets are
				// never empty, so the divisor is never 0.
				double score = both.size()
						/ (double) (e.getValue().size() + f.getValue().size() - both.size());
				// The strict > keeps the first best target in root-first order. With no overlap
				// the index stays -1.
				if (score > best) {
					best = score;
					index = f.getKey().getIndex();
				}
			}
			result.put(e.getKey().getIndex(), new BCNNode(best, index));
		}
		// The result is the map as the only element.
		return new Object[] { result };
	}

	/**
	 * Puts the items of v and of every node below it into map, root first.
	 * 
	 * @return the leaf labels below v
	 */
	private Set<String> items(TreeNode v, Map<TreeNode, Set<Object>> map) {
		Set<Object> items = new HashSet<Object>();
		// Put before the recursion, so the map iterates root first.
		map.put(v, items);
		Set<String> cluster = new HashSet<String>();
		if (v.childCount() == 0)
			cluster.add(v.getLabel());
		for (Enumeration e = v.getChildEnumeration(); e.hasMoreElements();) {
			TreeNode c = (TreeNode) e.nextElement();
			cluster.addAll(items(c, map));
			if (subTreeCounting)
				items.addAll(map.get(c));
		}
		if (subTreeCounting)
			items.add(cluster);
		else
			items.addAll(cluster);
		return cluster;
	}
}
