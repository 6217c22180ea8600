package epos.algo.supertree.mincutsupertree;

import epos.model.graph.DefaultEdge;
import epos.model.graph.EdgeFactory;
import epos.model.graph.EdgeType;
import epos.model.graph.FixedIndexList;
import epos.model.graph.SimpleGraph;
import epos.model.tree.Tree;
import epos.model.tree.TreeNode;
import epos.model.tree.multitree.MultiNode;
import epos.model.tree.multitree.MultiTree;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * computes and stores the MinCut supertree of the given trees,
 * together with the helper classes that are neccessary
 */
public class MinCutSupertree {
	 private boolean DEBUG = false;
	 
	 private boolean first = true;
	 /**
	  * Maps a tree name to its Double weight.
	  */
	 private Map configMap;		//each tree corresponds to a double value 
	 private Tree[] trees; //hold the source trees 
	 /**
	  * Reassigned by every call of buildStree, so after a recursive call it describes the inner
	  * call's tree.
	  */
	 private ArrayList<MultiNode> allLeaves; //labelled leaves of the actual multitree
	 private Tree sTree = null; // tree for supertree under construction
	 private TreeNode sRoot; //root node
	 private SimpleGraph<SimpleVertex, SimpleEdge> graph; //structur
	 private MultiTree multi = new MultiTree(); //variable for the actual set of source trees as a MultiTree
	 /**
	  * Shared by all recursion levels. removeVertexInMulti always works on this field, so each
	  * loop iteration reassigns it before use.
	  */
	 private MultiTree copy1; // copy of multi with deleted vertices (same element of multi)
	 
	 /**
	  * An edge whose weight equals this sum is supported by every source tree.
	  */
	 private double allTreesWeight; //sum of all tree weights, parameter for eTmax
	 
	/**
	 * initializes the supertree with a new root node
	 *  
	 */
	 
	private void init_sTree(){
		sTree = new Tree();
		sRoot = new TreeNode();
		sTree.addVertex(sRoot); //create new Root node (Vertex) and add to supertree
		sTree.setRoot(sRoot); // declaring new root node simpleVertex as Root
		
	}
	 
	/**
	 * Constructor, computes the supertree
	 * @param trees for supertree
	 * @param configMap weight of each tree, looked up by tree name
	 */
	
	public MinCutSupertree(Tree[] trees, Map configMap) {
		// The whole computation runs in the constructor; getStree only returns the result.
		this.trees= trees;
		this.configMap=configMap;
		// This must run before the weights are summed below.
		setTreeWeights();
		for (Tree t : trees)
			allTreesWeight+=t.getWeight();
		//deep copy of source trees to work with.
		multi.initFromTrees(trees);
		
		init_sTree(); //initialize the Supertree 
		
		//start the mincut supertree construction with the multitree as actual set of trees and the tree root of the supertree
		buildStree(multi, sRoot); 
	}
	 /**
	  * sets the weight of all Trees in trees to the value specified by the configMap
	  */
	private void setTreeWeights(){
		for (Tree t: trees){
			// Every tree name must be a key holding a Double. A missing name gives null, and
			// unboxing it throws NullPointerException.
			Double d = (Double)configMap.get(t.getName());
			t.setWeight(d);
		}
	}
	
	private void printAllLeaves() {
		System.out.println("allLeaves : \n");
		for ( int i=0; i<allLeaves.size(); i++){
			System.out.println( allLeaves.get(i).toString());
		}
	}
	 
	/** 
	 * recursively builds the MinCut supertree below the given node of the supertree.
	 * 
	 * @param tree actual set of trees as a multitree
	 * @param root actual root of the actual calculated supertree
	 * 
	 */
	private void buildStree(MultiTree tree, TreeNode root) {

		//collect all labelled leaves of the actual multitree in a array list
		allLeaves = new ArrayList();
		// Only childless nodes with a label count as leaves. Childless unlabelled inner nodes are
		// ignored.
		MultiNode actu1;
		for (Iterator i2 = tree.vertices().iterator(); i2.hasNext();) {
			actu1 = (MultiNode) i2.next();
			if (actu1.outdegree() == 0 && actu1.getLabel()!=null)
				allLeaves.add(actu1);
		}
		
		
		// Zero leaves also reach the default branch.
		switch (allLeaves.size()){
			// A single leaf labels the current supertree node itself, and no child is added.
			case 1:{
				for (int i=0;i< allLeaves.size();i++){	// es soll nur ein node in der liste sein
					root.setLabel( allLeaves.get(i).getLabel());
					
				}
				break;
			}
			// Two leaves become two labelled children of root, with no graph needed.
			case 2:{ // if only two nodes necessary, make special supertree component with this nodes
				
				for (Iterator i2 = tree.vertices().iterator(); i2.hasNext(); ) {
					actu1 = (MultiNode) i2.next();
					if (actu1.outdegree() == 0 && actu1.getLabel() != null) {
						TreeNode nN = new TreeNode();
						nN.setLabel(actu1.getLabel());
						sTree.addVertex(nN);
						sTree.addEdge(root, nN);
						System.out.println("mit edge nach " + root.getLabel());
					}
				}
				break;
			}
			
			default: {		
				
				//if there are more than 2 nodes, create structur for calculating minCut and set edge weights
				createGraphSt(tree); // create strcture
				
				// check if graph (actual set of trees ) is edge disjoint with NaiveInspector
				NaiveInspectorPro inspector = new NaiveInspectorPro(graph);
				// A disconnected graph is split directly along its components. A connected one
				// first has its minimum cuts removed.
				if (inspector.isConnected()==false){ //branch for not edge disjoint set of trees  
					//set list with all connected components
					inspector.ConnectedComponents(graph);
					
					// put all connected components in a auxiliary array like multitree to call recursiv
					List components = inspector.getConnectedComponents();
					ArrayList treeCompoList = new ArrayList();
					treeCompoList.addAll(components);
					
					
					// For component y, copy the multitree, delete the vertices of all other
					// components, and recurse on the rest under a new child. Component y is taken
					// out of the list so the inner loop sees only the others. It is reinserted at
					// y so the indices stay aligned for the next iteration.
					for (int y=0; y< components.size(); y++) {
						// mache eine kopie
						copy1 = tree.copy();
						// merke dir die 'y.te' connected component und entferne sie aus liste 
						ArrayList temp = (ArrayList) treeCompoList.get(y); 
						treeCompoList.remove(y);
						
						// for all not actual connected component, remove it in the multi tree
						for (int k=0; k< treeCompoList.size(); k++){
							for (Iterator it= ((ArrayList) treeCompoList.get(k)).iterator(); it.hasNext();){
								SimpleVertex actuSV = (SimpleVertex) it.next();
								ArrayList actuSVList = actuSV.getNodes();
								
								for (Iterator it2= actuSVList.iterator(); it2.hasNext();){
									MultiNode actuMN = (MultiNode) it2.next();
									// Vertices of the copy are found by index, so copy() must keep
									// node indices.
									MultiNode theVertex= copy1.getVertex(actuMN.getIndex());
									removeVertexInMulti(theVertex);
								}
								
							}//end of remove
						}
						
						// leaf for new supertree, the above remaining multitree will add like the actual node in other recursive step
						TreeNode treeNode = new TreeNode();
						sTree.addVertex(treeNode);
						sTree.addEdge(root, treeNode); //add edge
						
						// The recursion overwrites graph, allLeaves and copy1. This loop reads
						// only its local lists afterwards and reassigns copy1 before using it
						// again.
						buildStree(copy1, treeNode);
						
						// vor naechsten durchgang muss die geloeschte connected component positioniert werden
						treeCompoList.add(y, temp );
					}//end for
					
				} // end if not connected 
				else{ //begin branch for edge disjoint graph 	
						// Leaves joined by an edge that every tree supports are merged into one
						// vertex, so no cut can separate them.
						createGraphEtMax(graph);
					 
						StoerWagnerMinCut swmc = new StoerWagnerMinCut(graph);
						HashSet<StoerWagnerCut> allCuts=(HashSet<StoerWagnerCut>) swmc.getAllMinCut();
						
						// Edges of every minimum cut are deleted. The remaining components become
						// the children of root.
						for(StoerWagnerCut cut:allCuts){
							HashSet<Integer> comp1=cut.getFixedints();
							deleteCutEdges(graph,comp1);
						}
						
						NaiveInspectorPro inspector2 = new NaiveInspectorPro(graph);
					    
						inspector2.ConnectedComponents(graph);
						List components = inspector2.getConnectedComponents();
						ArrayList treeCompoList = new ArrayList();
						treeCompoList.addAll(components);
					     
						for (int y=0;y<components.size();y++){
							copy1=tree.copy();
							ArrayList temp=(ArrayList) treeCompoList.get(y);
							treeCompoList.remove(y);
							for (int x=0; x<treeCompoList.size(); x++){
								for (Iterator it=((ArrayList) treeCompoList.get(x)).iterator();it.hasNext();){
									SimpleVertex v=(SimpleVertex) it.next();
									ArrayList nodeList=v.getNodes();
									for (Iterator it2=nodeList.iterator();it2.hasNext();){
										MultiNode node=(MultiNode) it2.next();
										MultiNode theVertex=copy1.getVertex(node.getIndex());
										
										removeVertexInMulti(theVertex);
									}
								}
							}
							TreeNode treeNode = new TreeNode();
							sTree.addVertex(treeNode);
							sTree.addEdge(root, treeNode);
							buildStree(copy1,treeNode);
							
							treeCompoList.add(y,temp);
					  }//end  for graph is connected
				}
				break;
			}
		}
	} 
	
	 
	/**
	 * Removes v from copy1. Each parent, in any edge type, that is left childless and unlabelled
	 * is removed recursively, so no unlabelled leaves remain. Parents are collected first because
	 * removal detaches v.
	 */
	private void removeVertexInMulti(MultiNode v) {
		ArrayList<MultiNode> parents = new ArrayList();
		//first get all parents in an lists
		for (EdgeType t: copy1.getEdgeTypes()){
			if (v.getParent(t)!=null)
				parents.add(v.getParent(t));
		}
		//second remove vertex
		copy1.removeVertex(v);
		
		Iterator<MultiNode> it = parents.iterator();
		while (it.hasNext()){
			MultiNode pN = it.next();
			if (pN.outdegree()==0 && pN.getLabel()==null){
				removeVertexInMulti(pN);
			}
		}
	}
	
	/**
	 * Removes every edge between the vertices indexed in lineList and all other vertices. The
	 * given graph is changed in place and returned.
	 */
	private SimpleGraph deleteCutEdges(
			SimpleGraph g,
			HashSet<Integer> lineList) {
		HashSet<SimpleVertex> spalte1=new HashSet<SimpleVertex>();
		HashSet<SimpleVertex> spalte2=new HashSet<SimpleVertex>();
		
		HashSet<Integer> allInts=new HashSet<Integer>();
	    
		for (Iterator it=g.getNodes().iterator();it.hasNext();){
			SimpleVertex v=(SimpleVertex) it.next();
			allInts.add(v.getIndex());
		}
		
		// allInts keeps the indices on the other side of the cut
		allInts.removeAll(lineList);
		for (Iterator it=lineList.iterator();it.hasNext();){
			Integer i=(Integer) it.next();
			SimpleVertex v=(SimpleVertex) g.getVertex(i);
			spalte1.add(v);
		}
		for (Iterator it=allInts.iterator();it.hasNext();){
			Integer i=(Integer) it.next();
			SimpleVertex v=(SimpleVertex) g.getVertex(i);
			spalte2.add(v);
		}
		
		for (Iterator it=spalte1.iterator();it.hasNext();){
			SimpleVertex v1=(SimpleVertex) it.next();
			for (Iterator it2=spalte2.iterator();it2.hasNext();){
				SimpleVertex v2=(SimpleVertex) it2.next();
				if (g.getEdge(v1, v2)!=null){
					
				}
				// removeEdge is called for every cross pair, whether adjacent or not.
				g.removeEdge(v1, v2);
				
			}
		}
		return g;
	}
	
	/**
	 * simple MultiTree is converted in a Structur 
	 * that reflects the MinCut structur.
	 *
	 */
		private void createGraphSt(MultiTree multis) {
			
			graph = new epos.model.graph.SimpleGraph();
			graph.addEdgeFactory(new MinCutEdgeFactory());
			FixedIndexList nodeList = multis.vertices();
			
			for (Iterator i = nodeList.iterator();i.hasNext();){
				MultiNode node = (MultiNode) i.next();
				if (node.outdegree()==0 && node.getLabel()!= null){
					// One graph vertex per labelled leaf.
					graph.addVertex(new SimpleVertex(node));
				}
			}

			// Position i of roots, td and types belongs to trees[i]. This relies on one edge type
			// per tree, in the same order as trees.
			MultiNode[] roots=new MultiNode[trees.length];
			EdgeType[] types=multis.getEdgeTypes();

			ArrayList[] td=new ArrayList[trees.length];
			for (int i=0;i<td.length;i++){
				td[i]=new ArrayList();
			}

			int index = 0;		
		    for (EdgeType type : types) {
		    	for (Iterator i = multis.vertices(type).iterator(); i.hasNext();) {
					MultiNode n = (MultiNode) i.next();
					// Within one edge type, a node without a parent is that tree's root, and a
					// childless non-root node is one of its leaves.
					if (n.indegree() == 0) {
						roots[index] = n;
					} else {
						if (n.outdegree() == 0) {
							td[index].add(n);
						}
					}
				}
		    	index++;
		    }

		    for (int i=0;i<trees.length;i++){
		    	ArrayList<MultiNode[]> l=getPairs((ArrayList<MultiNode>)td[i]);
		    	EdgeType type=types[i];
		    	
		    	for (Iterator it=l.iterator();it.hasNext();){
		    		MultiNode[] pair=(MultiNode[]) it.next();
		    		// A pair whose lowest common ancestor is the root gets no edge. Example: for
		    		// tree ((a,b),c), only a-b gets an edge, with that tree recorded; a-c and b-c
		    		// get none.
		    		if (multis.getLCAFromPair(pair[0], pair[1], type)==roots[i]){
					}
		    		else{
		    			FixedIndexList graphNodes=graph.getNodes();
		    			SimpleVertex n1=null;
		    			SimpleVertex n2=null;
		    			// Finds, by linear search, the graph vertices wrapping the two leaves.
		    			for (int j=0;j<graphNodes.size();j++){
		    				SimpleVertex sV=(SimpleVertex) graphNodes.get(j);
		    				if (sV.getNode()==pair[0]){
		    					n1=sV;
		    				}
		    				else if (sV.getNode()==pair[1]){
		    					n2=sV;
		    				}
		    			}
		    			// Each tree grouping the pair below its root is added once, so the edge
		    			// weight is the sum of those trees' weights.
		    			if (graph.containsEdge(n1, n2)){
		    				graph.getEdge(n1, n2).addTreeToList(trees[i]);
		    			}else{
		    				graph.addEdge(n1, n2);
		    				graph.getEdge(n1, n2).addTreeToList(trees[i]);
		    			}
		    		}
		    	}
		    }
	    }
	    
		/**
		 * Each edge is reached through the edge lists of its vertices, so duplicates with the same
		 * source and target are dropped from allEdges.
		 */
		private void createGraphEtMax(SimpleGraph g){
			
			FixedIndexList vertexList=g.vertices();
			
			ArrayList<SimpleEdge> allEdges= new ArrayList<SimpleEdge >();
			
			for (Iterator vit=vertexList.iterator();vit.hasNext();){
				SimpleVertex v=(SimpleVertex) vit.next();
				Iterator eit=v.edges();
					while (eit.hasNext()){
						SimpleEdge e=(SimpleEdge) eit.next();
						allEdges.add(e);
					}
			}
			for (int i=0;i<allEdges.size()-1;i++){
				SimpleEdge e=allEdges.get(i);
				SimpleVertex n1=e.getSource();
				SimpleVertex n2=e.getTarget();
				
				for (int j=i+1;j<allEdges.size();j++){
					SimpleEdge e2=allEdges.get(j);
					SimpleVertex n3=e2.getSource();
					SimpleVertex n4=e2.getTarget();
					
					if (n1==n3 && n2==n4){
						allEdges.remove(j);
					}
				}
			}
			
			ArrayList<SimpleEdge> usedEdges=new ArrayList<SimpleEdge>();
			for (SimpleEdge se:allEdges){
				// Exact double comparison. Example: with tree weights 1.0 and 2.0 the sum is 3.0,
				// and only an edge listing both trees weighs 3.0.
				if (se.getEdgeWeight()==allTreesWeight){
					usedEdges.add(se);
				}
			}
			
			// An endpoint merged by an earlier edge is replaced by the vertex it was merged into.
			Map<SimpleVertex,SimpleVertex> mergedInto=new HashMap<SimpleVertex,SimpleVertex>();
			for (SimpleEdge se:usedEdges){
				SimpleVertex n1=se.getSource();
				SimpleVertex n2=se.getTarget();
				while (mergedInto.containsKey(n1)) n1=mergedInto.get(n1);
				while (mergedInto.containsKey(n2)) n2=mergedInto.get(n2);
				if (n1==n2) continue;
				// The merged vertex holds the MultiNodes of both endpoints.
				SimpleVertex newV=new SimpleVertex(n1.getNode());
				for (MultiNode m:n1.getNodes()) if (m!=n1.getNode()) newV.addMultiNode(m);
				for (MultiNode m:n2.getNodes()) newV.addMultiNode(m);
				mergedInto.put(n1,newV);
				mergedInto.put(n2,newV);
				g.addVertex(newV);
				g.removeEdge(g.getEdge(n1, n2));
				Set<SimpleVertex> n1Opt=new HashSet<SimpleVertex>();
				Iterator it=n1.edges();
				while(it.hasNext()){
					SimpleVertex sv=((SimpleEdge) it.next()).getOpposit(n1);
					n1Opt.add(sv);
				}
				Set<SimpleVertex> n2Opt=new HashSet<SimpleVertex>();
				it=n2.edges();
				while(it.hasNext()){
					SimpleVertex sv=((SimpleEdge) it.next()).getOpposit(n2);
					n2Opt.add(sv);
				}
				Set<SimpleVertex> treffer=new HashSet<SimpleVertex>(n1Opt);
				treffer.retainAll(n2Opt);
				// A neighbour shared by n1 and n2 gets one edge to newV whose tree list is the
				// union of the two old lists, each tree once.
				for (SimpleVertex sv:treffer){
					SimpleEdge tE=(SimpleEdge) g.getEdge(n1, sv);
					SimpleEdge nE=(SimpleEdge) g.getEdge(n2, sv);
					
					ArrayList<Tree> part1=tE.getTreeList();
					Set<Tree> wt1=new HashSet<Tree>();
					for (Tree t:part1){
						wt1.add(t);
					}
					ArrayList<Tree> part2=nE.getTreeList();
					Set<Tree> wt2=new HashSet<Tree>();
					for (Tree t:part2){
						wt2.add(t);
					}
					Set<Tree> treffer1=new HashSet<Tree>(wt1);
					treffer1.addAll(wt2);
					
					ArrayList<Tree> treffer2=new ArrayList<Tree>();
					for (Tree t:treffer1){
						treffer2.add(t);
					}
					
					g.addEdge(newV, sv);
					SimpleEdge newEdge= (SimpleEdge) g.getEdge(newV, sv);
					newEdge.setTreeList(treffer2);
					
					g.removeEdge(tE);
					g.removeEdge(nE);
				}
				
				
				// Neighbours of only n1 keep their tree list on an edge moved to newV. n1 is then
				// removed (with its edges, so only after the loop).
				Set<SimpleVertex> diff1= new HashSet<SimpleVertex>(n1Opt);
				diff1.removeAll(n2Opt);
				if (diff1.size()==0){
					g.removeVertex(n1);
				}
				else{
					for(SimpleVertex ivD:diff1){
						SimpleEdge e= (SimpleEdge) g.getEdge(ivD, n1);
						ArrayList<Tree> treeList=e.getTreeList();
						g.removeEdge(ivD, n1);
						g.addEdge(ivD, newV);
						e= (SimpleEdge) g.getEdge(ivD, newV);	
						e.setTreeList(treeList);
					}
					g.removeVertex(n1);
				}
				
				// The same is done for neighbours of only n2.
				Set<SimpleVertex> diff2= new HashSet<SimpleVertex>(n2Opt);
				diff2.removeAll(n1Opt);
				if (diff2.size()==0){
					g.removeVertex(n2);
				}
				else{
					for(SimpleVertex ivD:diff2){
						SimpleEdge e= (SimpleEdge) g.getEdge(ivD, n2);
						ArrayList<Tree> treeList=e.getTreeList();
						g.removeEdge(ivD, n2);
						g.addEdge(ivD, newV);
						e= (SimpleEdge) g.getEdge(ivD, newV);	
						e.setTreeList(treeList);
					}
					g.removeVertex(n2);
				}
			}

	}

	
	/**
	 * Returns all unordered pairs with i < j. Four nodes give 6 pairs; fewer than two give an
	 * empty list.
	 */
	private ArrayList<MultiNode[]> getPairs(ArrayList<MultiNode> nodes) {
		ArrayList<MultiNode[]> l=new ArrayList<MultiNode[]>();
		for (int i=0;i<nodes.size()-1;i++){
			MultiNode actu=nodes.get(i);
			for (int j=i+1;j<nodes.size();j++){
				MultiNode next=nodes.get(j);
				MultiNode[] pair=new MultiNode[2];
				pair[0]=actu;
				pair[1]=next;
				l.add(pair);
			}
		}
		return l;
	}

	// only for testing to show structur of the graph
	private void printGraph() {
		FixedIndexList<SimpleVertex> liste = graph.getNodes();
		for (Iterator iterator = liste.iterator(); iterator.hasNext();) {
			SimpleVertex simpleVertex = (SimpleVertex) iterator.next();
			ArrayList list = simpleVertex.getNodes();
			String sNodes = "";
			for (Iterator iterator2 = list.iterator(); iterator2.hasNext();) {
				MultiNode multiNode = (MultiNode) iterator2.next();
				sNodes +=  multiNode.getLabel();
				sNodes += " ";				
			}
			
			Iterator<SimpleEdge> eL = simpleVertex.edges();
			while (eL.hasNext()){
				
				SimpleEdge simpleEdge = eL.next();	
				list = simpleEdge.getOpposit(simpleVertex).getNodes();
				sNodes = "";
				for (Iterator iterator2 = list.iterator(); iterator2.hasNext();) {
					MultiNode multiNode = (MultiNode) iterator2.next();
					sNodes +=  multiNode.getLabel();
					sNodes += " ";				
				}
				ArrayList<Tree> treeList = simpleEdge.getTreeList();
				String  treelist2 = "";
				for (Tree tree : treeList) {
					treelist2 += tree.getName();
				}

			}
		}
	}
	
	/**
	 * Builds the path 1-3-4-5 with unit edge weights and prints every minimum cut.
	 */
	public void testMincut(){
		
		System.out.println(" \n\n\n\n\n\n\n\n\n starte testMincut ");
		
		MultiNode mVone = new MultiNode();
		mVone.setLabel("1");
		SimpleVertex sVone =  new SimpleVertex(mVone);
		MultiNode mVthree = new MultiNode();
		mVthree.setLabel("3");
		SimpleVertex sVthree =  new SimpleVertex(mVthree);
		MultiNode mVfour = new MultiNode();
		mVfour.setLabel("4");
		SimpleVertex sVfour =  new SimpleVertex(mVfour);
		MultiNode mVfive = new MultiNode();
		mVfive.setLabel("5");
		SimpleVertex sVfive =  new SimpleVertex(mVfive);
		
		SimpleGraph graph = new epos.model.graph.SimpleGraph();
		graph.addEdgeFactory(new MinCutEdgeFactory());
		
		graph.addVertex(sVone);
		graph.addVertex(sVthree);
		graph.addVertex(sVfour);
		graph.addVertex(sVfive);

		graph.addEdge(sVone, sVthree);
		((SimpleEdge) graph.getEdge(sVone, sVthree)).setWeight(1.0);
		
		graph.addEdge(sVthree, sVfour);
		((SimpleEdge) graph.getEdge(sVthree, sVfour)).setWeight(1.0);
		
		graph.addEdge(sVfour, sVfive);
		((SimpleEdge) graph.getEdge(sVfour, sVfive)).setWeight(1.0);
		
		
		
		StoerWagnerMinCut swmc = new StoerWagnerMinCut(graph);
			Set allCuts=swmc.getAllMinCut();
		System.out.println("cutter  is fettig  --------------------------------");
		
		for (Iterator it=allCuts.iterator();it.hasNext();){
			System.out.println("im cut iterator , next - ");
			StoerWagnerCut cut=(StoerWagnerCut) it.next();
			cut.printCut();
		}
	}

	/**
	 * Set by the constructor, so it is never null after construction.
	 */
	public Tree getStree() {
		return sTree;
	}
	
	/**
	 * nested class to generate the undirected edges of the graph
	 *
	 */
	class MinCutEdgeFactory implements EdgeFactory<SimpleEdge, SimpleVertex>{
		
		/**
		 * All graph edges are undirected.
		 */
		EdgeType t=EdgeType.UNDIRECTED;
		
		public MinCutEdgeFactory(){
			
		}

		@Override
		public EdgeType getEdgeType() {
			return t;
		}
		@Override
		public SimpleEdge createEdge(SimpleVertex s, SimpleVertex t) {
			return new SimpleEdge(getEdgeType(), s, t);
		}
	}
	
	/** 
	 * nested class for edges that hold the list of trees supporting them
	 */
	class SimpleEdge extends DefaultEdge<SimpleVertex>{
		/**
		 * The trees supporting this edge. The same tree added twice counts twice in the weight.
		 */
		private ArrayList<Tree> treeList = new ArrayList();
		
		public SimpleEdge(EdgeType type, SimpleVertex source, SimpleVertex target) {
			super(type, source, target);
		}
		protected ArrayList<Tree> getTreeList(){
			return treeList;
		}
		
		public void setTreeList(ArrayList<Tree> list){
			// Stores the given list itself; it is not copied.
			treeList=list;
		}
		
		/**
		 * add a tree to tree list
		 * @param tree to add
		 */
		protected void addTreeToList(Tree tree){
			treeList.add(tree);
		}
		
		/**
		 * remove a tree from tree list
		 * @param tree to remove
		 */
		protected void removeTreeFromList(Tree tree){
			treeList.remove(tree);
		}
		
		/**
		 * method determines weight of edge
		 * @return weight of edge
		 */
		protected double getEdgeWeight(){
			// Sum of the weights of the listed trees. Example: trees weighing 1.0 and 0.5 give
			// 1.5.
			double d=0;
			for (Tree tree : treeList) {
				d+=tree.getWeight();
			}
			return d;
		}
	}	
}
