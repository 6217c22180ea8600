package epos.model.tree;

import java.io.Serializable;
import java.util.Iterator;
import java.util.LinkedHashMap;

/**
 * A cluster: the leaves below a node, keyed by label.
 */
public class Partition implements Serializable {

	/**
	 * LinkedHashMap iterates in insertion order, the depth-first leaf order of
	 * TreeNode.getPartition; a repeated label replaces the earlier leaf.
	 */
	private LinkedHashMap<Object, TreeNode> leaves = new LinkedHashMap<Object, TreeNode>();

	void put(Object key, TreeNode leaf) {
		leaves.put(key, leaf);
	}

	public int getSize() {
		return leaves.size();
	}

	/**
	 * @return an iterator over the leaf labels
	 */
	public Iterator getLeavesIterator() {
		return leaves.keySet().iterator();
	}

	/**
	 * @return the leaf with the given label, or null
	 */
	public TreeNode get(Object key) {
		return leaves.get(key);
	}

	public boolean contains(Object key) {
		return leaves.containsKey(key);
	}

	/**
	 * @return the leaves of this partition whose labels are also in p (this partition's nodes),
	 *         or null if there are none
	 */
	public Partition intersect(Partition p) {
		// Keeps this partition's order and nodes; p only decides membership.
		Partition r = new Partition();
		for (Object key : leaves.keySet())
			if (p.contains(key))
				r.put(key, leaves.get(key));
		// No common label gives null rather than an empty partition, so callers test for null.
		return r.getSize() == 0 ? null : r;
	}
}
