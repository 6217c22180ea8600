/*
 * Boots the UI plugin on a temporary workspace and persists a project p with a matrix child m. It
 * builds the workspace view panel and polls until its WorkspaceList appears. On the event thread
 * it counts contentsChanged events while clicking the refresh button, then enters the project with
 * a single click followed by ENTER.
 */
package epos.ui.view.workspaceview;

import static org.junit.Assert.*;
import static epos.ui.EposUITest.find;

import epos.boot.Boot;
import epos.io.FileUtils;
import epos.model.matrix.qnodes.DistanceMatrixQNode;
import epos.plugin.ManagerPlugin;
import epos.qnode.SProjectQNode;
import epos.qnode.Workspace;
import epos.qnode.WorkspaceManager;
import epos.ui.view.workspaceview.listview.WorkspaceList;

import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

import org.java.plugin.PluginManager;
import org.junit.After;
import org.junit.Test;

public class WorkspaceViewTest {
	private PluginManager pm;
	int changes;

	@After
	public void shutdown() {
		pm.shutdown();
	}

	/** Refresh right after loading refreshes the list; ENTER after a single click enters the entry. */
	@Test
	public void refreshesAndEnters() throws Exception {
		// A fresh temporary directory, so the workspace holds only what this test persists.
		System.setProperty(WorkspaceManager.WORKSPACE_DIR, FileUtils.createTempDir("ws").getPath());
		pm = Boot.createPluginManager();
		pm.activatePlugin("epos.ui");
		Workspace ws = ManagerPlugin.getInstance(WorkspaceManager.class).getWorkspace();
		SProjectQNode project = new SProjectQNode();
		DistanceMatrixQNode child = new DistanceMatrixQNode();
		project.setName("p");
		child.setName("m");
		ws.beginTransaction();
		ws.persist(project);
		ws.persist(child);
		project.addChild(child);
		ws.endTransaction();
		final JComponent panel = new WorkspaceviewFactory().createView();
		// Polls at most 100 times, 100 ms apart, about 10 seconds in all. If the list never
		// appears, get(0) below throws.
		for (int i = 0; i < 100 && find(panel, WorkspaceList.class, new ArrayList<WorkspaceList>()).isEmpty(); i++)
			Thread.sleep(100);
		// Final copies for the anonymous Runnable.
		final Object p = project, c = child;
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				final WorkspaceList list = find(panel, WorkspaceList.class, new ArrayList<WorkspaceList>()).get(0);
				list.getModel().addListDataListener(new ListDataListener() {
					public void intervalAdded(ListDataEvent e) {
					}

					public void intervalRemoved(ListDataEvent e) {
					}

					public void contentsChanged(ListDataEvent e) {
						changes++;
					}
				});
				// open, refresh, upward
				find(panel, JButton.class, new ArrayList<JButton>()).get(1).doClick();
				// One refresh fires exactly one contentsChanged event.
				assertEquals(1, changes);

				// Finds p's row by identity, since its position in the list is not fixed.
				int row = 0;
				while (list.getModel().getElementAt(row) != p)
					row++;
				Rectangle r = list.getCellBounds(row, row);
				list.setSelectedIndex(row);
				// A button-1 press 2 pixels inside p's cell, acting as the single click.
				list.dispatchEvent(new MouseEvent(list, MouseEvent.MOUSE_PRESSED, 0, InputEvent.BUTTON1_DOWN_MASK,
						r.x + 2, r.y + 2, 1, false, MouseEvent.BUTTON1));
				// ENTER is resolved through the list's input map to its bound action, then fired
				// directly.
				list.getActionMap().get(list.getInputMap().get(KeyStroke.getKeyStroke("ENTER")))
						.actionPerformed(new ActionEvent(list, ActionEvent.ACTION_PERFORMED, "enter"));
				// After entering, the model lists the project's contents, with m at index 1.
				assertSame(c, list.getModel().getElementAt(1));
			}
		});
	}
}
