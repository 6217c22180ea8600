/*
 * Boots the program in this JVM with a temporary workspace and a temporary Java preferences root,
 * then drives it only through Swing. Helpers find windows by title, components by type and menu
 * items by text, and poll with short sleeps until what they wait for shows or a time limit fails
 * the test. Clicks that may open a modal dialog are posted to the EDT, and the test thread answers
 * the dialog and then flushes the queue. The static fields hold the running window and its plug-in
 * manager, so each test relies on what earlier ones left behind. For example, Alpha is renamed
 * Beta and later expected in the new start of main.
 */
package epos.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import epos.boot.Boot;
import epos.gui.util.components.Screener;
import epos.plugin.ManagerPlugin;
import epos.qnode.QNode;
import epos.qnode.Workspace;
import epos.qnode.WorkspaceManager;
import epos.ui.docking.DockViewManager;
import epos.ui.util.preferences.PreferenceHandler;
import epos.ui.view.workspaceview.listview.WorkspaceList;
import epos.ui.view.workspaceview.treeview.WorkspaceTree;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;
import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.swing.AbstractButton;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.ListModel;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreeModel;

import org.java.plugin.PluginManager;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * Starts the program's UI through the plug-in manager and drives its menus, dialogs and the
 * workspace view. The methods run in name order on one window; the last one quits it and starts
 * the program again in a new JVM, which quits through File > Quit.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class EposUITest {
	/**
	 * The temporary root and its two subdirectories; prefs becomes the preferences user root, so
	 * stored settings land under the test directory and z_quit can read them from disk.
	 */
	static File dir, ws, prefs;
	static PluginManager pm;
	static EposUI ui;
	/**
	 * The look and feel's own OK text, so option dialogs are matched whatever the locale.
	 */
	static final String OK = javax.swing.UIManager.getString("OptionPane.okButtonText");

	@BeforeClass
	public static void start() throws Exception {
		dir = Files.createTempDirectory("eposui").toFile();
		ws = new File(dir, "ws");
		prefs = new File(dir, "prefs");
		// Set before the first start, so every preference read or written by the program uses the
		// temporary root.
		System.setProperty("java.util.prefs.userRoot", prefs.getPath());
		ui = startUI(ws);
	}

	/**
	 * Creates the workspace directory and sets the properties naming it and the plug-in before the
	 * plug-in manager is built. It then replaces pm, activates the UI plug-in and waits up to 600
	 * × 100 ms = 60 s for the main window to show.
	 */
	static EposUI startUI(File workspace) throws Exception {
		workspace.mkdirs();
		System.setProperty("epos.workspace.dir", workspace.getPath());
		System.setProperty("epos.plugin", "epos.ui");
		pm = Boot.createPluginManager();
		pm.activatePlugin("epos.ui");
		EposUI ui = ManagerPlugin.getInstance(UIManager.class).getEposUI();
		for (int i = 0; i < 600 && !ui.isShowing(); i++)
			Thread.sleep(100);
		assertTrue(ui.isShowing());
		// Lets startup work already queued on the EDT finish before a test touches the window.
		flush();
		return ui;
	}

	/** Waits until the events queued so far (and what a closed modal dialog returned to) are done. */
	static void flush() throws Exception {
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
			}
		});
	}

	/**
	 * Looks only at the direct entries of the top-level menu with that text, returning the first
	 * entry whose text matches, or null when the menu or entry is absent.
	 */
	static JMenuItem item(EposUI ui, String menu, String text) {
		JMenuBar bar = ui.getJMenuBar();
		for (int i = 0; i < bar.getMenuCount(); i++)
			if (bar.getMenu(i).getText().equals(menu))
				for (Component c : bar.getMenu(i).getMenuComponents())
					if (c instanceof JMenuItem && text.equals(((JMenuItem) c).getText()))
						return (JMenuItem) c;
		return null;
	}

	/** Clicks later on the EDT, so a modal dialog it opens does not block the test. */
	static void click(final AbstractButton b) {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				b.doClick();
			}
		});
	}

	/**
	 * Depth-first, parent before children, adding every match to found and returning that same
	 * list, so the first element is the topmost match.
	 */
	public static <T> List<T> find(Container c, Class<T> type, List<T> found) {
		for (Component child : c.getComponents()) {
			if (type.isInstance(child))
				found.add(type.cast(child));
			if (child instanceof Container)
				find((Container) child, type, found);
		}
		return found;
	}

	/**
	 * Polls up to 60 s and returns the first match in depth-first order.
	 */
	static <T> T waitFor(Container c, Class<T> type) throws Exception {
		for (int i = 0; i < 600; i++) {
			List<T> l = find(c, type, new ArrayList<T>());
			if (!l.isEmpty())
				return l.get(0);
			Thread.sleep(100);
		}
		throw new AssertionError("no " + type.getSimpleName());
	}

	/**
	 * Polls the showing dialogs and frames for up to 30 s; the title must match exactly.
	 */
	static Window window(String title) throws Exception {
		for (int i = 0; i < 300; i++) {
			for (Window w : Window.getWindows())
				if (w.isShowing() && (w instanceof Dialog && title.equals(((Dialog) w).getTitle())
						|| w instanceof Frame && title.equals(((Frame) w).getTitle())))
					return w;
			Thread.sleep(100);
		}
		throw new AssertionError("no window " + title);
	}

	/** Types the text (if any) into the dialog's text field and presses the button. */
	static void answer(String title, final String text, String button) throws Exception {
		final Window w = window(title);
		// The fields are collected on the test thread, and only the first is filled, so the dialog
		// is expected to have a single input.
		final List<JTextField> fields = find(w, JTextField.class, new ArrayList<JTextField>());
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				if (text != null)
					fields.get(0).setText(text);
			}
		});
		// Every button with that text gets a posted click, not just the first.
		for (AbstractButton b : find(w, AbstractButton.class, new ArrayList<AbstractButton>()))
			if (button.equals(b.getText()))
				click(b);
		// Waits up to 10 s for the dialog to close before flushing what it returned to.
		for (int i = 0; i < 100 && w.isShowing(); i++)
			Thread.sleep(100);
		flush();
	}

	/**
	 * Reads the model on the EDT into a list the caller can use afterwards; entries that are not
	 * QNodes are skipped.
	 */
	static List<String> names(final ListModel m) throws Exception {
		final List<String> l = new ArrayList<String>();
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				for (int i = 0; i < m.getSize(); i++)
					if (m.getElementAt(i) instanceof QNode)
						l.add(((QNode) m.getElementAt(i)).getName());
			}
		});
		return l;
	}

	/**
	 * Polls up to 10 s until the name's presence equals present, then returns the names as they
	 * are, so the caller's assertion reports a timeout.
	 */
	static List<String> waitNames(ListModel m, String name, boolean present) throws Exception {
		for (int i = 0; i < 100 && names(m).contains(name) != present; i++)
			Thread.sleep(100);
		return names(m);
	}

	/**
	 * Only direct JMenuItem children count, so separators are skipped and the order is the menu's
	 * order.
	 */
	static List<String> texts(JPopupMenu p) {
		List<String> l = new ArrayList<String>();
		for (Component c : p.getComponents())
			if (c instanceof JMenuItem)
				l.add(((JMenuItem) c).getText());
		return l;
	}

	/**
	 * Builds a new popup on the EDT from the current selection: workspace true gives the workspace
	 * popup, false the node popup. The last item with that text wins, and the assertion names the
	 * missing text.
	 */
	static JMenuItem popupItem(final boolean workspace, final String text) throws Exception {
		final JMenuItem[] item = new JMenuItem[1];
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				QNodeActionManager m = ManagerPlugin.getInstance(QNodeActionManager.class);
				JPopupMenu p = workspace ? m.createWorkspacePopupMenu() : m.createPopupMenu();
				for (Component c : p.getComponents())
					if (c instanceof JMenuItem && text.equals(((JMenuItem) c).getText()))
						item[0] = (JMenuItem) c;
			}
		});
		assertNotNull(text, item[0]);
		return item[0];
	}

	/**
	 * When several entries share the name, the last one stays selected, because each
	 * setSelectedIndex replaces the selection.
	 */
	static void select(final WorkspaceList list, final String name) throws Exception {
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				for (int i = 0; i < list.getModel().getSize(); i++)
					if (list.getModel().getElementAt(i) instanceof QNode
							&& name.equals(((QNode) list.getModel().getElementAt(i)).getName()))
						list.setSelectedIndex(i);
			}
		});
	}

	@Test
	public void a_mainWindow() throws Exception {
		assertNotNull(item(ui, "File", "New Project..."));
		assertNotNull(item(ui, "File", "Switch Workspace..."));
		assertNotNull(item(ui, "File", "Quit"));
		assertNotNull(item(ui, "View", "Workspace"));
		assertNotNull(item(ui, "Help", "About"));
		// File must come first and Help last in the menu bar.
		assertEquals("File", ui.getJMenuBar().getMenu(0).getText());
		assertEquals("Help", ui.getJMenuBar().getMenu(ui.getJMenuBar().getMenuCount() - 1).getText());
		// Identity check: the docking desktop itself is the content pane.
		assertTrue(ui.getContentPane() == ManagerPlugin.getInstance(DockViewManager.class).getDesktop());
		// By the time the window shows, no splash window may still be visible.
		for (Window w : Window.getWindows())
			assertFalse("splash still open", w instanceof Screener && w.isShowing());
	}

	@Test
	public void b_about() throws Exception {
		click(item(ui, "Help", "About"));
		final Window about = window("About Epos");
		// The window titled About Epos must be the program's own About class, not just any window
		// with that title.
		assertTrue(about instanceof About);
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				about.dispose();
			}
		});
	}

	@Test
	public void c_switchWorkspace() throws Exception {
		// The directory does not exist yet and its name contains a space; the switch must create
		// it.
		File other = new File(dir, "other ws");
		click(item(ui, "File", "Switch Workspace..."));
		answer("Workspace", other.getPath(), OK);
		// After the path is accepted, a plain message dialog with the look and feel's default
		// title is confirmed.
		answer(javax.swing.UIManager.getString("OptionPane.messageDialogTitle"), null, OK);
		assertTrue(other.isDirectory());
		// The preference may be written after the dialogs close, so this polls up to 5 s for the
		// absolute path.
		for (int i = 0; i < 50 && !other.getAbsolutePath().equals(PreferenceHandler.getInstance().get("EposWorkspace", null)); i++)
			Thread.sleep(100);
		assertEquals(other.getAbsolutePath(), PreferenceHandler.getInstance().get("EposWorkspace", null));
		// Points the stored workspace back at the test workspace so the other directory is not
		// kept for later starts.
		PreferenceHandler.getInstance().put("EposWorkspace", ws.getPath());
	}

	@Test
	public void d_newProject() throws Exception {
		WorkspaceList list = waitFor(ui, WorkspaceList.class);
		Workspace w = ManagerPlugin.getInstance(WorkspaceManager.class).getWorkspace();
		int before = w.getProjects().size();
		click(item(ui, "File", "New Project..."));
		// A blank name must be refused; the count is checked right away because answer has already
		// flushed the EDT.
		answer("New Project", " ", OK);
		assertEquals(before, w.getProjects().size());

		click(item(ui, "File", "New Project..."));
		answer("New Project", "Alpha", OK);
		assertTrue(waitNames(list.getModel(), "Alpha", true).contains("Alpha"));
	}

	@Test
	public void e_renameAndDelete() throws Exception {
		WorkspaceList list = waitFor(ui, WorkspaceList.class);
		select(list, "Alpha");
		// With a project selected, the node popup starts with View and offers Rename and Delete,
		// while New Project stays in the workspace popup.
		List<String> popup = texts(ManagerPlugin.getInstance(QNodeActionManager.class).createPopupMenu());
		assertEquals("View", popup.get(0));
		assertTrue(popup.contains("Rename...") && popup.contains("Delete") && !popup.contains("New Project..."));
		click(popupItem(false, "Rename..."));
		// This dialog's button reads Ok, its own text rather than the look and feel's OK.
		answer("Set name", "Beta", "Ok");
		List<String> names = waitNames(list.getModel(), "Beta", true);
		assertTrue(names.contains("Beta") && !names.contains("Alpha"));

		// a second project, with a child node, from the workspace popup; Delete removes both
		click(popupItem(true, "New Project..."));
		answer("New Project", "Gamma", OK);
		waitNames(list.getModel(), "Gamma", true);
		// Adding Gamma must leave exactly one entry selected.
		assertEquals(1, list.getSelectedIndices().length);
		Workspace w = ManagerPlugin.getInstance(WorkspaceManager.class).getWorkspace();
		QNode gamma = null;
		for (QNode p : w.getProjects())
			if (p.getName().equals("Gamma"))
				gamma = p;
		QNode leaf = new QNode();
		leaf.setName("Leaf");
		// The child is persisted and linked inside one transaction so Gamma has a stored
		// descendant for the delete to remove.
		w.beginTransaction();
		w.persist(leaf);
		gamma.addChild(leaf);
		w.endTransaction();
		// a mixed selection (project and plain node) still gets Delete (one, more, any)
		for (QNodeAction a : ManagerPlugin.getInstance(QNodeActionManager.class).getActionsFor(new Object[] { gamma, leaf }))
			if (a instanceof DeleteAction)
				assertTrue(a.isEnabled());
		// the tree (shown from here on) drops the deleted project's row
		click(find(ui, JToggleButton.class, new ArrayList<JToggleButton>()).get(0));
		WorkspaceTree wt = waitFor(ui, WorkspaceTree.class);
		select(list, "Gamma");
		click(popupItem(false, "Delete"));
		// Confirming the removal must delete Gamma from the list and also delete its stored child
		// from the entity manager.
		answer("Remove Node", null, "Yes");
		assertFalse(waitNames(list.getModel(), "Gamma", false).contains("Gamma"));
		assertNull(w.getEntityManager().find(QNode.class, leaf.getId()));

		// The tree's visible rows must match the number of projects left, and its top level must
		// hold Beta but not Gamma.
		assertEquals(w.getProjects().size(), wt.getRowCount());
		TreeModel tree = wt.getModel();
		List<String> top = new ArrayList<String>();
		for (int i = 0; i < tree.getChildCount(tree.getRoot()); i++)
			top.add(((QNode) tree.getChild(tree.getRoot(), i)).getName());
		assertTrue(top.contains("Beta") && !top.contains("Gamma"));
	}

	@Test
	public void f_viewMenu() throws Exception {
		final JMenuItem view = item(ui, "View", "Workspace");
		WorkspaceTree tree = waitFor(ui, WorkspaceTree.class);
		Runnable toggle = new Runnable() {
			public void run() {
				view.doClick();
			}
		};
		// Each click runs and returns on the EDT, so visibility is checked only after the toggle
		// has happened.
		SwingUtilities.invokeAndWait(toggle);
		assertFalse(tree.isShowing());
		SwingUtilities.invokeAndWait(toggle);
		assertTrue(tree.isShowing());
	}

	@Test
	public void g_preferences() throws Exception {
		// Posted for the same reason as click: the Configure dialog must not block the test
		// thread.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				ui.showPreferences();
			}
		});
		answer("Configure", null, "Cancel");
	}

	/** Stops the managers the way Quit does (without exit), then quits a new start with File > Quit. */
	@Test
	public void z_quit() throws Exception {
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				// 640 is the width the stop below must store as ScreenWidth.
				ui.setSize(640, 480);
			}
		});
		ui.cleanUp(false);
		// Polls up to 30 s for the UI plug-in to deactivate; the workspace plug-in must then be
		// stopped as well.
		for (int i = 0; i < 300 && pm.isPluginActivated(pm.getRegistry().getPluginDescriptor("epos.ui")); i++)
			Thread.sleep(100);
		assertFalse(pm.isPluginActivated(pm.getRegistry().getPluginDescriptor("epos.ui")));
		assertFalse(pm.isPluginActivated(pm.getRegistry().getPluginDescriptor("epos.qnode")));
		// Gives the preference write half a second before it is read back.
		Thread.sleep(500);
		assertEquals(640, PreferenceHandler.getInstance().getInt("ScreenWidth", 0));
		// Writes the preferences to disk so the child JVM, sharing the same root, starts from
		// them.
		PreferenceHandler.getInstance().getPreferences().flush();
		ui.dispose();

		// Same Java and class path, with main as entry point; args[0] is the workspace and args[1]
		// the preference root. Stderr is merged into stdout so reading one stream drains all
		// output and the child cannot stall on a full pipe.
		Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
				"--add-opens", "java.base/java.util=ALL-UNNAMED", "-cp", System.getProperty("java.class.path"),
				EposUITest.class.getName(), ws.getPath(), prefs.getPath()).redirectErrorStream(true).start();
		BufferedReader in = new BufferedReader(new InputStreamReader(p.getInputStream()));
		List<String> projects = new ArrayList<String>();
		for (String line; (line = in.readLine()) != null;)
			if (line.startsWith("PROJECT "))
				projects.add(line.substring(8));
		assertTrue(p.waitFor(120, TimeUnit.SECONDS));
		// Exit code 0 shows Quit ended the child; main's own fallback exits with 3.
		assertEquals(0, p.exitValue());
		assertTrue(projects.contains("Beta") && !projects.contains("Gamma"));
		// The file where Java's file-based preferences keep the epos/ui/util/preferences node; it
		// must hold the 700 width the child set before quitting.
		File stored = new File(prefs, ".java/.userPrefs/epos/ui/util/preferences/prefs.xml");
		assertTrue(new String(Files.readAllBytes(stored.toPath()), "UTF-8").contains("key=\"ScreenWidth\" value=\"700\""));
	}

	/** The new start of z_quit: lists the projects of the workspace view, resizes, quits. */
	public static void main(String[] args) throws Exception {
		// The preference root must be set before startUI so the restarted program sees what z_quit
		// stored.
		System.setProperty("java.util.prefs.userRoot", args[1]);
		final EposUI ui = startUI(new File(args[0]));
		for (String name : names(waitFor(ui, WorkspaceList.class).getModel()))
			System.out.println("PROJECT " + name);
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				// Quit is expected to store this width; z_quit reads 700 back from disk.
				ui.setSize(700, 500);
			}
		});
		click(item(ui, "File", "Quit"));
		// If Quit does not end the JVM within 60 s, exit with 3 so z_quit fails on the exit code.
		Thread.sleep(60000);
		System.exit(3);
	}
}
