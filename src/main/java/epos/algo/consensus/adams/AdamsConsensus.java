package epos.algo.consensus.adams;

import epos.algo.treetools.TreePruner;
import epos.model.tree.Partition;
import epos.model.tree.Tree;
import epos.model.tree.TreeNode;

import java.util.Enumeration;
import java.util.Iterator;
import java.util.Vector;

/**
 * An implementation of the Adams consensus algorithm
 *
 */
public class AdamsConsensus {
	
	/**
	 * The trees to compute the consenus for
	 */
	protected Tree[] trees;
	
	/**
	 * The computed consensus tree
	 */
	protected Tree cTree;
	
	/**
	 * Create a new Adams consensus object
	 *
	 */
	public AdamsConsensus(Tree trees[])
		{
		this.trees = trees;
		this.cTree = null;
		}

	/**
	 * This is a helper methode which implements the actual Consenseus-Tree search
	 * @param parentTNode
	 * @param subTrees
	 */
	private void stepDownAndHangIn(TreeNode parentTNode, TreeNode[] subTrees){
		// pa[i] holds the partitions of the children of subTrees[i].
		Partition[][] pa = new Partition[subTrees.length][];
		for (int i=0; i< subTrees.length; i++){
			Partition temp[] = new Partition[subTrees[i].childCount()];
			Enumeration childs = subTrees[i].getChildEnumeration();
			int k=0;
			while (childs.hasMoreElements()){
				TreeNode tn = (TreeNode) childs.nextElement(); 
				temp[k++] = tn.getPartition();
			}
			pa[i] = temp;
		}
		// The children of parentTNode in the consensus are the intersections of these child
		// clusters across all trees.
		Partition[] partitions_sin = intersect(pa);
		
		Partition[][] partitions = null;

		//top-down find consenus
		for (int i=0; i<partitions_sin.length; i++){
			
			// A single leaf is hung in directly. Two leaves get an inner node with both as leaves,
			// with no recursion. Larger clusters recurse from their common ancestors in every
			// tree.
			switch (partitions_sin[i].getSize()){
				case 1:
					Object label = partitions_sin[i].getLeavesIterator().next();
					TreeNode newChild = new TreeNode(label.toString());
					cTree.addVertex(newChild);
					cTree.addEdge(parentTNode, newChild);
					break;
				case 2:
					newChild = new TreeNode();
					cTree.addVertex(newChild);
					cTree.addEdge(parentTNode, newChild);
					Iterator elements = partitions_sin[i].getLeavesIterator();
					while(elements.hasNext()){
						label = elements.next();
						TreeNode newGrandChild = new TreeNode(label.toString());
						cTree.addVertex(newGrandChild);
						cTree.addEdge(newChild, newGrandChild);
					}
					break;
				default:
					newChild = new TreeNode();
					cTree.addVertex(newChild);
					cTree.addEdge(parentTNode, newChild);
					TreeNode[] children = getCommonAncestor(partitions_sin[i], trees);
					stepDownAndHangIn(newChild, children);
			}
		}
	}
	
	/**
	 * 
	 * @param pa 2D array of Partition
	 * @return array of Partition
	 */
	protected Partition[] intersect(Partition[][] pa){
		// Intersects row 0 with every other row and recurses until one row is left. For example, 3
		// trees give 2 rows, then 1. This needs at least two rows, which holds because
		// getConsensusTree returns early for a single tree. Null intersections are dropped.
		Partition[][] partitions = new Partition[pa.length-1][];
		
		for (int k=1; k < pa.length; k++){
			Vector tempContainer = new Vector();
			for (int j=0; j< pa[0].length; j++){
				Partition temp = null;
				for (int i=0; i< pa[k].length; i++){
					if (pa[k][i] != null){
						Partition p = pa[0][j].intersect(pa[k][i]);
						if (p != null)
							tempContainer.addElement(p);
					}
					
				} //end for
			}
			partitions[k-1] = new Partition[tempContainer.size()];
			for (int i=0; i<tempContainer.size(); i++)
				partitions[k-1][i] = (Partition) tempContainer.elementAt(i);
		}
		
		if (partitions.length > 1)
			return intersect(partitions);
		else
			return partitions[0];
	}
	
	/**
	 * 
	 * @param partition
	 * @param trees 
	 * @return the common ancestor of the partition in each tree
	 */
	protected TreeNode[] getCommonAncestor(Partition partition, Tree[] trees){
		Vector children = new Vector();
		for (int i=0; i<trees.length; i++){
			children.add(getCommonAncestor(partition, trees[i]));
		}
		TreeNode[] returnedNodes = new TreeNode[children.size()];
		for (int i=0; i<children.size(); i++){
			if (children.elementAt(i) != null)
				returnedNodes[i] = (TreeNode) children.elementAt(i);
		}
		return returnedNodes;
	}
	
	/**
	 * 
	 * @param partition
	 * @param tree
	 * @return the common ancestor of the partition in the tree, or null if they do not intersect
	 */
	protected TreeNode getCommonAncestor(Partition partition, Tree tree){
		// Of the LCAs of the first leaf with each other leaf, keeps the one with the smallest
		// level. A one-leaf intersection returns that leaf.
		TreeNode ancestor = null, child1 = null, child2;
		Partition p_temp;
		
		if ((p_temp = tree.getRoot().getPartition().intersect(partition)) == null){
			return null;
		}
		// set child1 as initial leaf
		Iterator leavesIterator = p_temp.getLeavesIterator();
		child1 = p_temp.get(leavesIterator.next());
		ancestor = child1;
		while ( leavesIterator.hasNext() ){
			child2 = p_temp.get(leavesIterator.next());
			TreeNode anc = tree.getLCAFromPair(child2, child1);
			if (anc.getLevel() < ancestor.getLevel()){
				ancestor = anc;
			}
		}
		return ancestor;
	}
	
	/**
	 * Returns the consensus tree. Method returns null if the trees collection contains
	 * trees which are not rooted rooted trees.
	 * @return the consensus tree
	 */
	public Tree getConsensusTree(){
		if (trees == null)
			return null;
		
		// Replaces trees with pruned clones on every call, even when cTree is cached, so getTrees
		// returns the pruned copies afterwards.
		this.trees = TreePruner.cloneAndPruneTrees(trees);
		if (trees == null)
			return null;
		
		if (cTree == null){
			
			if (trees == null || trees.length <= 0)
				return null;
			
			// A single tree is returned as the consensus itself, and cTree stays null.
			if (trees.length == 1)
				return trees[0];
			
			
			//Create Consensus tree
			cTree = new Tree();
			TreeNode parentNode = new TreeNode(); 
			cTree.addVertex(parentNode);
			cTree.setRoot(parentNode);
			
			TreeNode[] subTrees = new TreeNode[trees.length];
			for (int j=0; j< subTrees.length; j++){
				try {
					subTrees[j] = trees[j].getRoot();	
				} catch (ClassCastException e){
					// A ClassCastException from a root means a tree that is not rooted, which
					// yields null as documented above.
					return null;
				}	
			}
			stepDownAndHangIn(parentNode, subTrees);
		}
		return cTree;
	}

	public Tree[] getTrees()
		{
		return trees;
		}
	
}
