package epos.qnode;

import static org.junit.Assert.*;

import epos.boot.Boot;
import epos.io.FileUtils;
import epos.plugin.ManagerPlugin;
import epos.qnode.properties.Property;

import java.io.File;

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

	/** A project with a child and a property set survives a restart; deleting it deletes the subtree. */
	@Test
	public void storesReopensAndDeletesProjects() throws Exception {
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
		assertFalse(ws.beginTransaction());
		child.createPropertySet("scores").addProperty(new Property("k", new String[] { "v" }));
		ws.endTransaction();
		assertEquals(1, ws.getProjects().size());

		pm.deactivatePlugin("epos.qnode");
		ws = open(dir);
		assertEquals(1, ws.getProjects().size());
		project = ws.getProjects().get(0);
		assertEquals("p", project.getName());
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
		assertEquals(1L, ws.getEntityManager().createQuery("SELECT COUNT(q) FROM QNode q WHERE q.parent = :p")
				.setParameter("p", project).getSingleResult());
	}
}
