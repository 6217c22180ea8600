/*
 * Tests that run algorithms through a persisted run node, each in a new workspace. openWorkspace
 * boots a plugin manager, points the workspace directory at a new temp directory, activates the
 * qnode plugin and stores an empty project; shutdown stops the manager after each test. run stores
 * the inputs under that project, builds a RunQNode for the named algorithm, stores it, submits its
 * job, waits for FINISHED and reads the trees hanging below the run node. The tests compare the
 * sorted topology string and branch lengths against values worked out by hand, and check job
 * messages through the job field that run leaves set.
 */
package epos.algo;

import static org.junit.Assert.*;

import epos.algo.construction.aglomerative.AglomerativeCL;
import epos.algo.runner.AlgorithmJob;
import epos.boot.Boot;
import epos.io.FileUtils;
import epos.jobs.Job;
import epos.model.matrix.DistanceMatrixModel;
import epos.model.matrix.qnodes.DistanceMatrixQNode;
import epos.model.tree.Tree;
import epos.model.tree.TreeNode;
import epos.model.tree.qnodes.STreeQNode;
import epos.plugin.ManagerPlugin;
import epos.qnode.QNode;
import epos.qnode.SProjectQNode;
import epos.qnode.Workspace;
import epos.qnode.WorkspaceManager;

import java.awt.EventQueue;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.java.plugin.PluginManager;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** Each algorithm run as ComputeProgress starts it: a persisted run node, the "algo" runner. */
public class RunQNodeTest {
	private PluginManager pm;
	private Workspace ws;
	private SProjectQNode project;
	/**
	 * Job of the latest run call, kept so tests can read its messages.
	 */
	private AlgorithmJob job;

	@Before
	public void openWorkspace() throws Exception {
		pm = Boot.createPluginManager();
		// Set before the plugin is activated, so the workspace it opens lies in a directory no
		// earlier test has used.
		System.setProperty(WorkspaceManager.WORKSPACE_DIR, FileUtils.createTempDir("ws").getPath());
		pm.activatePlugin("epos.qnode");
		ws = ManagerPlugin.getInstance(WorkspaceManager.class).getWorkspace();
		ws.beginTransaction();
		project = new SProjectQNode();
		ws.persist(project);
		ws.endTransaction();
	}

	@After
	public void shutdown() {
		pm.shutdown();
	}

	/** Runs the algorithm on the inputs and returns the trees below the run node. */
	private List<Tree> run(String algorithm, Map config, QNode... inputs) throws Exception {
		// Inputs are stored and attached to the project first, so the run's sources are stored
		// nodes.
		ws.beginTransaction();
		for (QNode in : inputs) {
			ws.persist(in);
			project.addChild(in);
		}
		ws.endTransaction();
		RunQNode run = new RunQNode();
		run.setName(algorithm);
		// Matches descriptions by the extension ID "epos.algo@" plus the name; with no match the
		// description stays unset, and with several the last one wins.
		for (AlgorithmDescription ad : ManagerPlugin.getInstance(AlgorithmManager.class).getAlgorithmDescriptions())
			if (ad.getExtensionID().equals("epos.algo@" + algorithm))
				run.setAlgorithmDescription(ad);
		run.setSources(new ArrayList<QNode>(Arrays.asList(inputs)));
		run.setConfiguration(config);
		ws.beginTransaction();
		ws.persist(run);
		project.addChild(run);
		ws.endTransaction();
		job = (AlgorithmJob) run.submitAndStartJob();
		// Polls at most 200 times at 50 ms, about ten seconds; the assert below fails if the job
		// has not finished by then.
		for (int i = 0; i < 200 && job.getStatus() != Job.Status.FINISHED; i++)
			Thread.sleep(50);
		assertEquals(Job.Status.FINISHED, job.getStatus());
		// An empty task run with invokeAndWait returns only after every event queued before it has
		// been handled, so the children are read after that.
		EventQueue.invokeAndWait(new Runnable() {
			public void run() {
			}
		});
		List<Tree> trees = new ArrayList<Tree>();
		// Each child is cast to STreeQNode; a child of any other type would throw
		// ClassCastException.
		for (int i = 0; i < run.childCount(); i++)
			trees.add(((STreeQNode) run.getChildAt(i)).getTree());
		return trees;
	}

	private static DistanceMatrixQNode matrix(double[][] d) {
		DistanceMatrixQNode node = new DistanceMatrixQNode();
		node.setName("m");
		// The leaf names fix the matrix at four rows and columns.
		node.setDistanceMatrixModel(new DistanceMatrixModel(d, new String[] { "a", "b", "c", "d" }));
		return node;
	}

	/** A tree of nested string arrays; leaves are strings. */
	private static STreeQNode tree(String name, Object shape) {
		Tree t = new Tree();
		t.setRoot(node(t, shape));
		return new STreeQNode(t, name);
	}

	private static TreeNode node(Tree t, Object shape) {
		// A string becomes a labelled leaf and an array an unlabelled inner node whose elements
		// are built recursively; {{"a","b"},"c"} gives five vertices.
		TreeNode n = shape instanceof String ? new TreeNode((String) shape) : new TreeNode();
		t.addVertex(n);
		if (shape instanceof Object[])
			for (Object c : (Object[]) shape)
				t.addEdge(n, node(t, c));
		return n;
	}

	/** The topology with sorted children, e.g. ((a,b),c). */
	private static String topology(TreeNode n) {
		// Sorting the child strings makes the result independent of child order: for children "c"
		// and "(a,b)", '(' sorts before letters, giving "((a,b),c)".
		if (n.childCount() == 0)
			return n.getLabel();
		List<String> kids = new ArrayList<String>();
		for (TreeNode c : n.getChildren())
			kids.add(topology(c));
		Collections.sort(kids);
		return "(" + String.join(",", kids) + ")";
	}

	private static double path(Tree t, String x, String y) {
		// Looks up both leaves by label in the root's partition map, then climbs from each to
		// their lowest common ancestor, adding branch lengths.
		TreeNode a = t.getRoot().getPartition().get(x), b = t.getRoot().getPartition().get(y);
		TreeNode lca = t.getLCAFromPair(a, b);
		double d = 0;
		for (TreeNode n = a; n != lca; n = n.getParent())
			d += n.getDistanceToParent();
		for (TreeNode n = b; n != lca; n = n.getParent())
			d += n.getDistanceToParent();
		return d;
	}

	@Test
	public void upgmaOfAnUltrametricMatrix() throws Exception {
		// UPGMA joins a,b at 2 and c,d at 4, then both clusters at 8; heights 1, 2 and 4 give a
		// branch 1, the (a,b) node 4 − 1 = 3, and c 2.
		DistanceMatrixQNode m = matrix(new double[][] { { 0, 2, 8, 8 }, { 2, 0, 8, 8 }, { 8, 8, 0, 4 }, { 8, 8, 4, 0 } });
		Tree t = run("UPGMA", null, m).get(0);
		assertEquals("((a,b),(c,d))", topology(t.getRoot()));
		TreeNode a = t.getRoot().getPartition().get("a"), c = t.getRoot().getPartition().get("c");
		assertEquals(1, a.getDistanceToParent(), 1e-9);
		assertEquals(3, a.getParent().getDistanceToParent(), 1e-9);
		assertEquals(2, c.getDistanceToParent(), 1e-9);
		// the input matrix is left as it was
		assertEquals(0, m.getDistancematrixModel().getDistances()[0][0], 0);
		// a second getTree on the same object gives the same tree, without the first one's leaves
		AglomerativeCL upgma = new AglomerativeCL();
		// The algorithm object is fed the matrix node directly and asked twice; seven vertices are
		// four leaves plus three inner nodes, so no leaves pile up.
		upgma.setInput(new Object[] { m });
		upgma.getTree();
		t = upgma.getTree();
		assertEquals(7, t.vertexCount());
		assertEquals(1, t.getRoot().getPartition().get("a").getDistanceToParent(), 1e-9);
		// every registered algorithm can be instantiated
		AlgorithmManager am = ManagerPlugin.getInstance(AlgorithmManager.class);
		assertEquals(am.getAlgorithmDescriptions().size(), am.getAlgorithms().size());
	}

	/** Deleting a run's source keeps the run and its tree, and later changes are still stored. */
	@Test
	public void deletingASourceKeepsTheRun() throws Exception {
		final DistanceMatrixQNode m = matrix(new double[][] { { 0, 2, 8, 8 }, { 2, 0, 8, 8 }, { 8, 8, 0, 4 }, { 8, 8, 4, 0 } });
		run("UPGMA", null, m);
		// Index 1 is the run because run attaches the inputs before it.
		final QNode run = project.getChildAt(1);
		// The deletion and the rename run in separate transactions on the event thread.
		EventQueue.invokeAndWait(new Runnable() {
			public void run() {
				ws.beginTransaction();
				ws.remove(m);
				ws.endTransaction();
				ws.beginTransaction();
				run.setName("renamed");
				ws.endTransaction();
			}
		});
		pm.shutdown();
		// WORKSPACE_DIR still names the same directory, so the new manager reads back what was
		// stored.
		pm = Boot.createPluginManager();
		pm.activatePlugin("epos.qnode");
		QNode p = ManagerPlugin.getInstance(WorkspaceManager.class).getWorkspace().getProjects().get(0);
		assertEquals(1, p.childCount());
		RunQNode r = (RunQNode) p.getChildAt(0);
		assertEquals("renamed", r.getName());
		// The run survives with an empty source list and its tree intact.
		assertTrue(r.getSources().isEmpty());
		assertEquals("((a,b),(c,d))", topology(((STreeQNode) r.getChildAt(0)).getTree().getRoot()));
	}

	@Test
	public void neighbourJoiningOfAnAdditiveMatrix() throws Exception {
		// For this additive matrix ab+cd = 11 is the smallest four-point sum, so the split is
		// ab|cd with internal edge (19 − 11)/2 = 4 and leaf branches a 2, b 3, c 1, d 5.
		double[][] d = { { 0, 5, 7, 11 }, { 5, 0, 8, 12 }, { 7, 8, 0, 6 }, { 11, 12, 6, 0 } };
		Tree t = run("NeighbourJoining", null, matrix(d)).get(0);
		String s = topology(t.getRoot());
		// The root is a trichotomy, and either side may come out as the cherry.
		assertTrue(s, s.equals("((a,b),c,d)") || s.equals("((c,d),a,b)"));
		String[] l = { "a", "b", "c", "d" };
		// Checks all six pairs; an additive matrix is reproduced exactly, e.g. a to d is 2 + 4 + 5
		// = 11.
		for (int i = 0; i < 4; i++)
			for (int j = i + 1; j < 4; j++)
				assertEquals(d[i][j], path(t, l[i], l[j]), 1e-9);
	}

	@Test
	public void adamsConsensusOfTwoTrees() throws Exception {
		// The inputs (((a,b),c),d) and ((a,b),(c,d)) agree only on the cluster {a,b}.
		List<Tree> r = run("AdamsConsensus", null,
				tree("t1", new Object[] { new Object[] { new Object[] { "a", "b" }, "c" }, "d" }),
				tree("t2", new Object[] { new Object[] { "a", "b" }, new Object[] { "c", "d" } }));
		assertEquals("((a,b),c,d)", topology(r.get(0).getRoot()));
		// no status messages from this algorithm
		assertEquals("", job.getMessages());
	}

	@Test
	public void buildOfCompatibleAndIncompatibleTrees() throws Exception {
		// Triplets ab|c and cd|a are compatible and combine into ((a,b),(c,d)).
		List<Tree> r = run("Build", null, tree("t1", new Object[] { new Object[] { "a", "b" }, "c" }),
				tree("t2", new Object[] { new Object[] { "c", "d" }, "a" }));
		assertEquals("((a,b),(c,d))", topology(r.get(0).getRoot()));

		// ab|c and ac|b conflict, so no tree is produced and the job reports it.
		r = run("Build", null, tree("t3", new Object[] { new Object[] { "a", "b" }, "c" }),
				tree("t4", new Object[] { new Object[] { "a", "c" }, "b" }));
		assertTrue(r.isEmpty());
		assertTrue(job.getMessages(), job.getMessages().contains("Input trees are not compatible !"));
	}

	@Test
	public void minCutSupertree() throws Exception {
		// Weights are keyed by tree name; the same map serves both runs, with unused names left
		// over.
		Map<String, Double> weights = new HashMap<String, Double>();
		weights.put("t1", 1.0);
		weights.put("t2", 1.0);
		weights.put("t3", 1.0);
		List<Tree> r = run("MinCutSupertree", weights,
				tree("t1", new Object[] { new Object[] { "a", "b", "c" }, "d" }));
		assertEquals("((a,b,c),d)", topology(r.get(0).getRoot()));

		// t2 and t3 share {a,b,c} but disagree on d and e, so those hang off the root.
		r = run("MinCutSupertree", weights,
				tree("t2", new Object[] { new Object[] { new Object[] { "a", "b", "c" }, "d" }, "e" }),
				tree("t3", new Object[] { new Object[] { "a", "b", "c" }, new Object[] { "d", "e" } }));
		assertEquals("((a,b,c),d,e)", topology(r.get(0).getRoot()));
	}
}
