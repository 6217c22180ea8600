/*
 * Boots the UI plug-in with a temporary workspace and preferences root, stores one project P, and
 * then runs the File menu wizards as a user would. Helpers find the showing dialog that has a
 * given button and pick list entries by name or class name. They press buttons once those are
 * enabled, and finish only when the last page reads Summary. Tests run in name order and share the
 * workspace: a_importData creates lower.csv, diagonal.csv and full.csv under P. The export,
 * compute and project tests then use these nodes. The plug-in manager is shut down after the last
 * test.
 */
package epos.ui.actions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static epos.model.matrix.MatrixWorkspaceTest.assertMatrix;

import epos.algo.RunQNode;
import epos.boot.Boot;
import epos.io.FileUtils;
import epos.model.matrix.io.DistanceCSVIO;
import epos.model.matrix.io.PairDistanceIO;
import epos.model.matrix.qnodes.DistanceMatrixQNode;
import epos.plugin.ManagerPlugin;
import epos.qnode.QNode;
import epos.qnode.SProjectQNode;
import epos.qnode.Workspace;
import epos.qnode.WorkspaceManager;
import epos.ui.EposUI;
import epos.ui.UIManager;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Window;
import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.java.plugin.PluginManager;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * Drives the import, export, project and compute wizards from the File menu of the started program.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class WizardsTest {
	static File dir;
	static PluginManager pm;
	static EposUI ui;
	static Workspace ws;
	/**
	 * The one project every wizard targets; it is persisted once in start.
	 */
	static SProjectQNode project;

	@BeforeClass
	public static void start() throws Exception {
		dir = FileUtils.createTempDir("wizards");
		System.setProperty("java.util.prefs.userRoot", new File(dir, "prefs").getPath());
		File workspace = new File(dir, "ws");
		workspace.mkdirs();
		System.setProperty("epos.workspace.dir", workspace.getPath());
		System.setProperty("epos.plugin", "epos.ui");
		pm = Boot.createPluginManager();
		pm.activatePlugin("epos.ui");
		ui = ManagerPlugin.getInstance(UIManager.class).getEposUI();
		for (int i = 0; i < 600 && !ui.isShowing(); i++)
			Thread.sleep(100);
		ws = ManagerPlugin.getInstance(WorkspaceManager.class).getWorkspace();
		project = new SProjectQNode();
		project.setName("P");
		ws.beginTransaction();
		ws.persist(project);
		ws.endTransaction();
	}

	@AfterClass
	public static void stop() {
		pm.shutdown();
	}

	static void edt(Runnable r) throws Exception {
		SwingUtilities.invokeAndWait(r);
	}

	static <T> List<T> find(Container c, Class<T> type, List<T> found) {
		for (Component child : c.getComponents()) {
			if (type.isInstance(child))
				found.add(type.cast(child));
			if (child instanceof Container)
				find((Container) child, type, found);
		}
		return found;
	}

	/**
	 * First match in depth-first order; throws if there is none.
	 */
	static <T> T one(Container c, Class<T> type) {
		return find(c, type, new ArrayList<T>()).get(0);
	}

	/** Clicks the File menu item later on the EDT and returns the wizard dialog it opens. */
	static Window menu(String text) throws Exception {
		// Menu 0 is taken to be File; the click is posted so the wizard's dialog can open without
		// blocking.
		for (Component c : ui.getJMenuBar().getMenu(0).getMenuComponents())
			if (c instanceof JMenuItem && text.equals(((JMenuItem) c).getText()))
				later((JMenuItem) c);
		return dialog("Next >");
	}

	static void later(final AbstractButton b) {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				b.doClick();
			}
		});
	}

	/** The showing dialog with a button of that text. */
	static Window dialog(String button) throws Exception {
		// Polls the showing dialogs for up to 30 s.
		for (int i = 0; i < 300; i++) {
			for (Window w : Window.getWindows())
				if (w instanceof Dialog && w.isShowing() && button(w, button) != null)
					return w;
			Thread.sleep(100);
		}
		throw new AssertionError("no dialog with " + button);
	}

	/**
	 * First button with that text in depth-first order, or null.
	 */
	static AbstractButton button(Container w, String text) {
		for (AbstractButton b : find(w, AbstractButton.class, new ArrayList<AbstractButton>()))
			if (text.equals(b.getText()))
				return b;
		return null;
	}

	/** Waits until the button is enabled, then presses it. */
	static void press(Window w, String text) throws Exception {
		AbstractButton b = button(w, text);
		// The button is looked up again on each try, because a wizard page change can replace it;
		// this waits up to 60 s.
		for (int i = 0; i < 600 && (b == null || !b.isEnabled()); i++) {
			Thread.sleep(100);
			b = button(w, text);
		}
		assertTrue(text + " enabled", b != null && b.isEnabled());
		later(b);
		// The empty EDT task returns only after the posted click has run, or once a modal dialog
		// it opened is pumping events.
		edt(new Runnable() {
			public void run() {
			}
		});
	}

	/** Selects, in the list of that name (any list if null), the entry whose name contains text. */
	static void select(Window w, final String name, final String text) throws Exception {
		final List<JList> lists = find(w, JList.class, new ArrayList<JList>());
		edt(new Runnable() {
			public void run() {
				for (JList l : lists)
					if (name == null || name.equals(l.getName()))
						for (int i = 0; i < l.getModel().getSize(); i++) {
							Object e = l.getModel().getElementAt(i);
							// Non-QNode entries are matched on their class name plus toString. For
							// example, CSVMatrixImporter is found inside a fully qualified
							// importer class name. When several entries match, the last one stays
							// selected.
							if ((e instanceof QNode ? ((QNode) e).getName() : e.getClass().getName() + e).contains(text))
								l.setSelectedIndex(i);
						}
			}
		});
	}

	/** Presses Finish, waits for the summary (not a failure) and closes it. */
	static void finish(Window w) throws Exception {
		press(w, "Finish");
		// Waits up to 60 s for the Close button of the final page.
		for (int i = 0; i < 600 && button(w, "Close") == null; i++)
			Thread.sleep(100);
		String texts = "";
		for (JLabel l : find(w, JLabel.class, new ArrayList<JLabel>()))
			texts += l.getText() + "|";
		// The label texts joined with | become the failure message, so a failed wizard's error
		// text shows in the report.
		assertTrue(texts, texts.startsWith("Summary|"));
		press(w, "Close");
		for (int i = 0; i < 100 && w.isShowing(); i++)
			Thread.sleep(100);
	}

	/**
	 * Written with the platform's default charset.
	 */
	static File write(String name, String text) throws Exception {
		File f = new File(dir, name);
		FileWriter out = new FileWriter(f);
		out.write(text);
		out.close();
		return f;
	}

	/**
	 * Adds the file straight to the page's file model instead of going through a file chooser; any
	 * page other than these two types causes a ClassCastException.
	 */
	static void add(final Component page, final File f) throws Exception {
		edt(new Runnable() {
			public void run() {
				if (page instanceof FileSelectPage)
					((FileSelectPage) page).fileModel.addElement(f);
				else
					((MultiFileSavePage) page).fileModel.addElement(f);
			}
		});
	}

	/**
	 * Polls up to 60 s, because the wizard's result may be added under parent after the dialog
	 * closes; the first child with that name is returned.
	 */
	static QNode child(QNode parent, String name) throws Exception {
		for (int i = 0; i < 600; i++) {
			for (int j = 0; j < parent.childCount(); j++)
				if (parent.getChildAt(j).getName().equals(name))
					return parent.getChildAt(j);
			Thread.sleep(100);
		}
		throw new AssertionError("no " + name + " under " + parent.getName());
	}

	/** Answers a JOptionPane input dialog with the given choice. */
	static void choose(final String choice) throws Exception {
		final Window d = dialog(javax.swing.UIManager.getString("OptionPane.okButtonText"));
		edt(new Runnable() {
			public void run() {
				// The first combo box in the input dialog holds the choices.
				one(d, JComboBox.class).setSelectedItem(choice);
			}
		});
		press(d, javax.swing.UIManager.getString("OptionPane.okButtonText"));
	}

	@Test
	public void a_importData() throws Exception {
		// A lower triangle without its diagonal, where row i holds i values. A–B is 1, A–C 2, A–D
		// 3, B–C 4, B–D 5 and C–D 6, the same distances as in the other two files.
		File lower = write("lower.csv", "A\nB\t1\nC\t2\t4\nD\t3\t5\t6\n");
		// a lower triangle with its diagonal
		File diagonal = write("diagonal.csv", "A\t0\nB\t1\t0\nC\t2\t4\t0\nD\t3\t5\t6\t0\n");
		// A complete comma-separated matrix with a header row, a leading empty line and a comment
		// line.
		File full = write("full.csv", "\n,A,B,C,D\nA,0,1,2,3\nB,1,0,4,5\n# comment\nC,2,4,0,6\nD,3,5,6,0\n");
		Window w = menu("Import Data...");
		// Next stays disabled until a project is chosen, and Finish stays disabled, showing the
		// hint, until a file is added.
		assertFalse(button(w, "Next >").isEnabled());
		select(w, "project", "P");
		press(w, "Next >");
		select(w, "importer", "CSVMatrixImporter");
		press(w, "Next >");
		FileSelectPage page = one(w, FileSelectPage.class);
		assertFalse(button(w, "Finish").isEnabled());
		boolean shown = false;
		for (JLabel l : find(w, JLabel.class, new ArrayList<JLabel>()))
			shown |= "Please add at least one file".equals(l.getText());
		assertTrue(shown);
		add(page, lower);
		add(page, diagonal);
		finish(w);

		w = menu("Import Data...");
		select(w, "project", "P");
		press(w, "Next >");
		select(w, "importer", "CSVMatrixImporter");
		// The configuration asks two questions in turn: the layout, answered with Complete, and
		// the separator, answered with a comma.
		press(w, "Configure...");
		choose("Complete");
		choose(",");
		press(w, "Next >");
		add(one(w, FileSelectPage.class), full);
		finish(w);

		// Each imported file becomes a distance matrix node named after the file, and each one
		// must pass assertMatrix.
		for (String name : new String[] { "lower.csv", "diagonal.csv", "full.csv" })
			assertMatrix(((DistanceMatrixQNode) child(project, name)).getDistancematrixModel());
	}

	@Test
	public void b_exportData() throws Exception {
		// Each exporter writes lower.csv to its own .out file. The file is then read back with the
		// matching reader; the QNodeExporter output only needs to contain the node's name.
		String[] exporters = { "QNodeExporter", "DistanceCSVIOExporter", "PairDistanceIOExporter" };
		for (String exporter : exporters) {
			final File out = new File(dir, exporter + ".out");
			Window w = menu("Export Data...");
			select(w, "project", "P");
			press(w, "Next >");
			select(w, "exporter", exporter);
			press(w, "Next >");
			select(w, null, "lower.csv");
			// Moves the selected node into the export selection.
			press(w, "Add");
			press(w, "Next >");
			final JTextField field = one(w, JTextField.class);
			edt(new Runnable() {
				public void run() {
					field.setText(out.getPath());
				}
			});
			finish(w);
			if (exporter.equals("DistanceCSVIOExporter"))
				assertMatrix(DistanceCSVIO.getDistanceMatrixModel(out, DistanceCSVIO.COMPLETE, ","));
			else if (exporter.equals("PairDistanceIOExporter"))
				assertMatrix(PairDistanceIO.getDistanceMatrixModel(out));
			else
				assertTrue(new String(Files.readAllBytes(out.toPath())).contains("lower.csv"));
		}
	}

	@Test
	public void d_exportAndImportProject() throws Exception {
		File file = new File(dir, "project.xml");
		Window w = menu("Export Project...");
		select(w, "project", "P");
		press(w, "Next >");
		// The export target is added as a file on the save page.
		add(one(w, MultiFileSavePage.class), file);
		finish(w);
		assertTrue(file.length() > 0);

		w = menu("Import Project...");
		add(one(w, FileSelectPage.class), file);
		finish(w);
		List<QNode> named = new ArrayList<QNode>();
		// The import adds a second project named P, a different object from project, which must
		// hold the exported lower.csv node.
		for (QNode p : ws.getProjects())
			if (p.getName().equals("P") && p != project)
				named.add(p);
		assertEquals(1, named.size());
		assertTrue(child(named.get(0), "lower.csv") instanceof DistanceMatrixQNode);
	}

	/** The export data page first without an exporter, then again with one: only the selection shows. */
	@Test
	public void e_dataPageAgain() throws Exception {
		final MultiDataSelectionPage page = new MultiDataSelectionPage() {
			protected void recycle() {
				// Simulates an exporter chosen on an earlier page by putting it in the wizard data
				// before the normal recycle.
				getWizardDataMap().put("exporter", new epos.qnode.io.QNodeExporter());
				super.recycle();
			}
		};
		edt(new Runnable() {
			public void run() {
				// The page is first rendered with no exporter in the wizard data, then recycled
				// with one; afterwards only the selection component may remain.
				page.renderingPage();
				page.recycle();
			}
		});
		assertEquals(1, page.getComponentCount());
		assertTrue(page.getComponent(0) instanceof MultiTypeDataSelection);
	}

	/**
	 * Runs the algorithm from Compute... on the named nodes of the project, or of the given runs,
	 * and returns its run once the run has its result.
	 */
	static RunQNode compute(String algorithm, boolean weights, QNode[] runs, String... data) throws Exception {
		// The run is expected to be appended after the project's current children, at index
		// before.
		int before = project.childCount();
		Window w = menu("Compute...");
		select(w, "project", "P");
		press(w, "Next >");
		select(w, "algorithm", algorithm);
		press(w, "Next >");
		for (int i = 0; i < data.length; i++) {
			// For inputs that are results of earlier runs, the selection model is first moved to
			// runs[i]. The matching entry is then selected and added, so the i-th name is picked
			// from the i-th run.
			if (runs != null) {
				final MultiTypeDataSelection s = one(w, MultiTypeDataSelection.class);
				final QNode run = runs[i];
				edt(new Runnable() {
					public void run() {
						s.model.moveTo(run);
					}
				});
			}
			select(w, null, data[i]);
			if (runs != null)
				press(w, "Add");
		}
		press(w, "Next >");
		// The page after the data page shows the chosen algorithm's name.
		assertEquals(algorithm, one(w, JTextField.class).getText());
		if (weights) {
			press(w, "Next >");
			assertTrue(find(w, JSpinner.class, new ArrayList<JSpinner>()).size() > 0);
		}
		finish(w);
		// Waits up to 10 s for the run node, then up to 60 s for its single result child.
		for (int i = 0; i < 100 && project.childCount() == before; i++)
			Thread.sleep(100);
		RunQNode run = (RunQNode) project.getChildAt(before);
		assertEquals(algorithm, run.getName());
		for (int i = 0; i < 600 && run.childCount() == 0; i++)
			Thread.sleep(100);
		assertEquals(algorithm, 1, run.childCount());
		return run;
	}

	@Test
	public void c_compute() throws Exception {
		// The first UPGMA run's source must be the matrix node.
		RunQNode a = compute("UPGMA", false, null, "lower.csv");
		assertTrue(a.getSources().get(0) instanceof DistanceMatrixQNode);
		RunQNode b = compute("UPGMA", false, null, "full.csv");
		compute("Neighbour Joining", false, null, "lower.csv");
		QNode[] runs = { a, b };
		// The two UPGMA runs each hold a result whose name contains Aglomerative; these two
		// results are the inputs of the consensus and supertree algorithms, and MinCut also shows
		// the weights page.
		compute("Adams Consensus", false, runs, "Aglomerative", "Aglomerative");
		compute("BUILD Supertree", false, runs, "Aglomerative", "Aglomerative");
		compute("MinCut Supertree", true, runs, "Aglomerative", "Aglomerative");
	}
}
