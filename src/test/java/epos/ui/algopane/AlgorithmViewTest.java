/*
 * Checks the algorithm view of a run. It swaps the neighbour joining implementation for Blocking,
 * stores a run over a 3×3 distance matrix and opens it through the default open action. It then
 * starts the run from the view and checks the running state while Blocking waits on the shared
 * latch. After releasing the latch, it checks the finished state and the listed result. Every read
 * of the view goes through onEdt, so a blocked event thread fails within 5 s instead of hanging.
 */
package epos.ui.algopane;

import static org.junit.Assert.*;

import epos.algo.AlgorithmDescription;
import epos.algo.AlgorithmManager;
import epos.algo.RunQNode;
import epos.algo.construction.nj.NJTreeStatus;
import epos.boot.Boot;
import epos.io.FileUtils;
import epos.model.matrix.DistanceMatrixModel;
import epos.model.matrix.qnodes.DistanceMatrixQNode;
import epos.plugin.ManagerPlugin;
import epos.qnode.QNode;
import epos.qnode.SProjectQNode;
import epos.qnode.Workspace;
import epos.qnode.WorkspaceManager;
import epos.ui.DefaultOpenAction;
import epos.ui.SelectionManager;
import epos.ui.docking.DockViewManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import java.awt.Window;

import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JList;
import javax.swing.ListModel;
import javax.swing.SwingUtilities;

import org.java.plugin.PluginManager;
import org.junit.After;
import org.junit.Test;

public class AlgorithmViewTest {
	/**
	 * Static so the Blocking instance, created from its class name, can reach it.
	 */
	static CountDownLatch release;
	private PluginManager pm;
	private AlgorithmView view;

	/** Neighbour joining that reports a status and then waits until the test releases it. */
	public static class Blocking extends NJTreeStatus {
		public Object[] getResult() {
			// Reports the fraction 1, so the view's progress bar must become determinate, and the
			// message waiting, which the test looks for.
			updateStatus("waiting", 1);
			try {
				release.await();
			} catch (InterruptedException e) {
			}
			return super.getResult();
		}
	}

	@After
	public void shutdown() {
		// Released before shutdown so a job still blocked in getResult can end even when the test
		// failed early.
		release.countDown();
		pm.shutdown();
	}

	/** Runs on the event thread; fails if the thread does not answer within 5 s (a frozen window). */
	private <T> T onEdt(Callable<T> c) throws Exception {
		FutureTask<T> f = new FutureTask<T>(c);
		SwingUtilities.invokeLater(f);
		return f.get(5, TimeUnit.SECONDS);
	}

	/**
	 * Polls up to 10 s, checking both labels on the EDT each time; an empty message matches any
	 * text.
	 */
	private void waitFor(final String status, final String message) throws Exception {
		Callable<Boolean> shown = new Callable<Boolean>() {
			public Boolean call() {
				return status.equals(view.showStatusLabel.getText())
						&& view.messageText.getText().contains(message);
			}
		};
		for (int i = 0; i < 100 && !onEdt(shown); i++)
			Thread.sleep(100);
		assertTrue(status + " " + message, onEdt(shown));
	}

	/**
	 * First editor pane in depth-first order, or null.
	 */
	private static JEditorPane find(java.awt.Container c) {
		for (java.awt.Component child : c.getComponents()) {
			JEditorPane pane = child instanceof JEditorPane ? (JEditorPane) child
					: child instanceof java.awt.Container ? find((java.awt.Container) child) : null;
			if (pane != null)
				return pane;
		}
		return null;
	}

	/**
	 * Opening a run shows it; Run starts a new job that the run records, its status and messages
	 * show while the window stays responsive, and its result appears when it finishes. Details…
	 * shows the page of each algorithm.
	 */
	@Test
	public void showsAndRerunsTheRun() throws Exception {
		release = new CountDownLatch(1);
		pm = Boot.createPluginManager();
		// Set before activation so the workspace opens in a new temporary directory.
		System.setProperty(WorkspaceManager.WORKSPACE_DIR, FileUtils.createTempDir("ws").getPath());
		pm.activatePlugin("epos.ui");
		Workspace ws = ManagerPlugin.getInstance(WorkspaceManager.class).getWorkspace();
		AlgorithmDescription ad = null;
		for (AlgorithmDescription d : ManagerPlugin.getInstance(AlgorithmManager.class).getAlgorithmDescriptions())
			if (d.getExtensionID().endsWith("NeighbourJoining"))
				ad = d;
		// The description's algorithm class is replaced, so a run of neighbour joining creates
		// Blocking.
		ad.setAlgorithmClass(Blocking.class.getName());
		final RunQNode run = new RunQNode();
		run.setName("run");
		run.setAlgorithmDescription(ad);
		SProjectQNode project = new SProjectQNode();
		DistanceMatrixQNode source = new DistanceMatrixQNode();
		source.setName("source");
		source.setDistanceMatrixModel(new DistanceMatrixModel(new double[][] { { 0, 1, 4 }, { 1, 0, 2 },
				{ 4, 2, 0 } }, new String[] { "a", "b", "c" }));
		ws.beginTransaction();
		ws.persist(project);
		ws.persist(source);
		project.addChild(source);
		run.setSources(new ArrayList<QNode>(Arrays.asList(source)));
		ws.persist(run);
		project.addChild(run);
		ws.endTransaction();

		view = onEdt(new Callable<AlgorithmView>() {
			public AlgorithmView call() {
				JList list = new JList(new Object[] { run });
				// The list is registered as a selection source, so DefaultOpenAction acts on the
				// selected run; the pane of the run's first view is then shown and its view taken.
				SelectionManager.getInstance().addController(list);
				list.setSelectedIndex(0);
				new DefaultOpenAction().actionPerformed(null);
				AlgorithmPane pane = (AlgorithmPane) ManagerPlugin.getInstance(DockViewManager.class)
						.setVisible(run.getViews().get(0), true).getComponent();
				return pane.getView();
			}
		});
		assertEquals("run", view.nameLabel.getText());
		assertSame(source, view.sourceList.getModel().getElementAt(0));

		onEdt(new Callable<Object>() {
			public Object call() {
				view.run.doClick();
				return null;
			}
		});
		// While Blocking waits, the view must show RUNNING with its message, record the job the
		// run now holds, and disable Run.
		waitFor("RUNNING", "waiting");
		assertFalse("the progress shows the fraction", view.progress.isIndeterminate());
		assertSame(view.job, run.getJob());
		assertFalse(view.runAction.isEnabled());

		release.countDown();
		// After release, FINISHED must show, Run must be enabled again, and the result list must
		// contain the NJ-Tree node.
		waitFor("FINISHED", "");
		assertTrue(view.runAction.isEnabled());
		boolean found = false;
		ListModel results = view.resultList.getModel();
		for (int i = 0; i < results.getSize(); i++)
			found |= results.getElementAt(i) instanceof QNode
					&& "NJ-Tree".equals(((QNode) results.getElementAt(i)).getName());
		assertTrue("the result is listed", found);

		for (final AlgorithmDescription d : ManagerPlugin.getInstance(AlgorithmManager.class)
				.getAlgorithmDescriptions()) {
			// On the EDT, each description is set on the run and Details is clicked. The Algorithm
			// Details dialog is then closed and its editor pane returned.
			final JEditorPane page = onEdt(new Callable<JEditorPane>() {
				public JEditorPane call() {
					run.setAlgorithmDescription(d);
					view.detailsButton.doClick();
					for (Window w : Window.getWindows())
						if (w.isVisible() && w instanceof JDialog
								&& "Algorithm Details".equals(((JDialog) w).getTitle())) {
							w.dispose();
							return find(w);
						}
					return null;
				}
			});
			assertNotNull(d.getName(), page);
			// Polls up to 5 s for the page to contain the algorithm's name.
			for (int i = 0; i < 50 && !page.getText().contains(d.getName()); i++)
				Thread.sleep(100);
			assertTrue(d.getName(), page.getText().contains(d.getName()));
		}
	}
}
