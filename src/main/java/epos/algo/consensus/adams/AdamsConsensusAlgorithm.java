package epos.algo.consensus.adams;

import epos.algo.Algorithm;
import epos.model.tree.Tree;
import epos.model.tree.qnodes.STreeQNode;
import epos.qnode.QNode;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * QNode representaion of the Adams Consensus algorithm.<br>
 * This is used to display and supervise the algorithm<br>
 * Source Qnodes are QNodes wich contains the soutrce trees.<br>
 * Result is a STree with the Adams Consensus Tree
 * 
 */

public class AdamsConsensusAlgorithm implements Algorithm
	{

	protected Logger log = Logger.getLogger(this.getClass());
	protected AdamsConsensus adm;
	
	
	/**
	 * Each call wraps the same cached consensus tree in a new STreeQNode. Returns null before
	 * setInput, and throws when no consensus could be built, for example from zero trees.
	 */
	public Object[] getResult()
		{
		if ( adm != null)
			{
			Tree cTree = adm.getConsensusTree();
			
			if ( cTree != null)
				{
				STreeQNode res = new STreeQNode();
				res.setName("Adams Consensus Tree");
				res.setTree(cTree);
				return new QNode[]{res};
				}
				else
					{
					throw new RuntimeException("Construced Consensus tree is empty!");
					}
			}
		log.error("Adams consensus has not data and was not initizlized beforehand!");
		return null;
		}

	/**
	 * The Nodes will be investigated by their content type 
	 * @param nodes
	 * @return true if some data was set
	 * @throws ClassCastException if input content types are anexpected and could not be interoreted by the algorithm 
	 */
	public boolean setInput(Object[] nodes) throws ClassCastException
		{
		//generate data from the input nodes!
		List<Tree> tr = new ArrayList<Tree>();
		// Nodes that are not STreeQNodes are skipped silently. The method returns true even when
		// no tree was found. nodes must not be null.
		for (Object qn : nodes)
			{
			if(qn instanceof STreeQNode)
				{
				tr.add(((STreeQNode)qn).getTree());
				}
			}
		Tree[] trees = tr.toArray(new Tree[0]);
		log.debug("Setting Adams data trees: "+trees.length);
		this.adm = new AdamsConsensus(trees);
		return true;
		}

	}
