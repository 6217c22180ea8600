/*
 * Tests that the workspace stores projects in the directory named by WORKSPACE_DIR, keeps them
 * across a plugin restart, deletes whole subtrees, and that a list model keeps its selection when
 * an earlier project is removed. open sets the directory and activates the qnode plugin, which
 * opens the workspace there. beginTransaction returns true only when it starts a new transaction,
 * so nested calls share the outer one.
 */
package epos.qnode;

import static org.junit.Assert.*;

import epos.boot.Boot;
import epos.io.FileUtils;
import epos.plugin.ManagerPlugin;
import epos.qnode.properties.Property;
import epos.qnode.ui.WorkspaceListModel;

import java.io.File;

import javax.persistence.EntityManager;
import javax.swing.JList;
import javax.swing.SwingUtilities;

import org.java.plugin.PluginManager;
import org.junit.After;
import org.junit.Test;

public class WorkspaceManagerTest {
	private PluginManager pm;

	@After
	public void shutdown() {
		pm.shutdown();
	}

	private Workspace open(File dir) throws Exception {
		System.setProperty(WorkspaceManager.WORKSPACE_DIR, dir.getPath());
		pm.activatePlugin("epos.qnode");
		return ManagerPlugin.getInstance(WorkspaceManager.class).getWorkspace();
	}

	/**
	 * A project with a child and a property set survives a restart, also one stopped within a
	 * transaction; deleting it deletes the subtree.
	 */
	@Test
	public void storesReopensAndDeletesProjects() throws Exception {
		// The workspace subdirectory does not exist yet; opening must create the database file and
		// the ddl and config directories.
		File dir = new File(FileUtils.createTempDir("ws"), "workspace");
		pm = Boot.createPluginManager();
		Workspace ws = open(dir);
		assertTrue(new File(dir, "db.mv.db").isFile());
		assertTrue(new File(dir, "db/ddl").isDirectory());
		assertTrue(new File(dir, "config").isDirectory());

		assertTrue(ws.beginTransaction());
		SProjectQNode project = new SProjectQNode();
		project.setName("p");
		ws.persist(project);
		QNode child = new QNode();
		child.setName("c");
		ws.persist(child);
		project.addChild(child);
		// A second begin inside an open transaction returns false and starts nothing new; the
		// endTransaction below ends the outer one.
		assertFalse(ws.beginTransaction());
		child.createPropertySet("scores").addProperty(new Property("k", new String[] { "v" }));
		ws.endTransaction();
		assertEquals(1, ws.getProjects().size());

		// stopping with a transaction active commits it and closes the manager
		EntityManager em = ws.getEntityManager();
		ws.beginTransaction();
		project.setName("p2");
		// Deactivated with a transaction still open; the rename to p2 is read back after
		// reopening.
		pm.deactivatePlugin("epos.qnode");
		assertFalse(em.isOpen());
		ws = open(dir);
		assertEquals(1, ws.getProjects().size());
		project = ws.getProjects().get(0);
		assertEquals("p2", project.getName());
		assertEquals(1, project.childCount());
		child = project.getChildAt(0);
		assertEquals("c", child.getName());
		assertSame(project, child.getParent());
		assertArrayEquals(new String[] { "v" },
				(String[]) child.getPropertySet("scores").getProperty("k").getValue());

		ws.beginTransaction();
		ws.remove(project);
		ws.endTransaction();
		assertTrue(ws.getProjects().isEmpty());
		// Removing the project also removed its child and its property set.
		assertEquals(0L, ws.getEntityManager().createQuery("SELECT COUNT(q) FROM QNode q").getSingleResult());
		assertEquals(0L, ws.getEntityManager().createQuery("SELECT COUNT(s) FROM PropertySet s").getSingleResult());
	}

	/** Deleting a child leaves its parent and siblings. */
	@Test
	public void removesChildFromParent() throws Exception {
		pm = Boot.createPluginManager();
		Workspace ws = open(FileUtils.createTempDir("ws"));
		ws.beginTransaction();
		SProjectQNode project = new SProjectQNode();
		ws.persist(project);
		QNode[] children = { new QNode(), new QNode() };
		for (QNode c : children) {
			ws.persist(c);
			project.addChild(c);
		}
		ws.endTransaction();
		ws.beginTransaction();
		ws.remove(children[0]);
		ws.endTransaction();
		assertEquals(1, project.childCount());
		assertSame(children[1], project.getChildAt(0));
		// Only the second child still refers to the project as its parent.
		assertEquals(1L, ws.getEntityManager().createQuery("SELECT COUNT(q) FROM QNode q WHERE q.parent = :p")
				.setParameter("p", project).getSingleResult());
	}

	/** Deleting a project keeps the list view's selection on the same project. */
	@Test
	public void listKeepsSelectionOnRemove() throws Exception {
		pm = Boot.createPluginManager();
		final Workspace ws = open(FileUtils.createTempDir("ws"));
		final SProjectQNode[] p = new SProjectQNode[3];
		ws.beginTransaction();
		for (int i = 0; i < p.length; i++)
			ws.persist(p[i] = new SProjectQNode());
		ws.endTransaction();
		// The list model is built on the same workspace, so removals reach it.
		final JList list = new JList(new WorkspaceListModel(ws));
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				// Selection and removal run on the event thread; removing p[0] shifts p[2] up one
				// row, and the selection must follow it.
				list.setSelectedValue(p[2], false);
				ws.beginTransaction();
				ws.remove(p[0]);
				ws.endTransaction();
			}
		});
		assertSame(p[2], list.getSelectedValue());
	}
}
