/*
 * Tests importing a distance matrix from CSV into a project, as the import wizard does, and
 * exporting and importing the whole project as XML. open creates a temp directory, activates the
 * qnode plugin on it and stores project "p"; importFile writes text to a file, imports it with the
 * chosen format, stores the node and attaches it. The export test then checks that the re-imported
 * project is a second, separate copy with new ids, the same names, matrix and properties.
 */
package epos.model.matrix;

import static org.junit.Assert.*;

import epos.boot.Boot;
import epos.io.Exporter;
import epos.io.IOManager;
import epos.io.FileUtils;
import epos.io.Importer;
import epos.model.matrix.io.DistanceCSVIO;
import epos.model.matrix.qnodes.DistanceMatrixQNode;
import epos.plugin.ManagerPlugin;
import epos.qnode.QNode;
import epos.qnode.SProjectQNode;
import epos.qnode.Workspace;
import epos.qnode.WorkspaceManager;

import java.io.File;
import java.io.FileWriter;
import java.util.List;

import org.java.plugin.PluginManager;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** Project export and import of an imported matrix, joined as the wizards join them. */
public class MatrixWorkspaceTest {
	static final String[] NAMES = {"A", "B", "C", "D"};
	/**
	 * Symmetric with a zero diagonal; the CSV below encodes its lower triangle.
	 */
	static final double[][] D = {{0, 1, 2, 3}, {1, 0, 4, 5}, {2, 4, 0, 6}, {3, 5, 6, 0}};

	private PluginManager pm;
	private File dir;
	private Workspace ws;
	private IOManager iom;
	private SProjectQNode project;

	@Before
	public void open() throws Exception {
		dir = FileUtils.createTempDir("mws");
		pm = Boot.createPluginManager();
		start();
		ws.beginTransaction();
		project = new SProjectQNode();
		project.setName("p");
		ws.persist(project);
		ws.endTransaction();
	}

	/**
	 * The workspace directory is set before the plugin is activated so the workspace opens there.
	 */
	private void start() throws Exception {
		System.setProperty(WorkspaceManager.WORKSPACE_DIR, dir.getPath());
		pm.activatePlugin("epos.qnode");
		ws = ManagerPlugin.getInstance(WorkspaceManager.class).getWorkspace();
		iom = ManagerPlugin.getInstance(IOManager.class);
	}

	@After
	public void close() {
		pm.shutdown();
	}

	/**
	 * Matches on the exact class name and fails the test if none is found.
	 */
	private static <T> T pick(List l, String cls) {
		for (Object o : l)
			if (o != null && o.getClass().getName().equals(cls))
				return (T) o;
		fail("no " + cls);
		return null;
	}

	/** As ImportProgress does: import with the chosen format, persist, attach to the project. */
	private DistanceMatrixQNode importFile(String text, int type, String delim) throws Exception {
		// The file lies in the test's own directory.
		File f = File.createTempFile("matrix", ".csv", dir);
		FileWriter w = new FileWriter(f);
		w.write(text);
		w.close();
		Importer imp = pick(iom.getImporter(File.class, QNode.class), "epos.model.matrix.qnodes.CSVMatrixImporter");
		assertNotNull(iom.getImporterDescription(imp));
		// The chosen format and delimiter go into the importer's configuration before importData.
		imp.getConfiguration().put("type", type);
		imp.getConfiguration().put("delimiter", delim);
		DistanceMatrixQNode node = (DistanceMatrixQNode) imp.importData(f)[0];
		ws.beginTransaction();
		ws.persist(node);
		project.addChild(node);
		ws.endTransaction();
		// The imported node is named after the file.
		assertEquals(f.getName(), node.getName());
		return node;
	}

	/**
	 * Compares names and every row exactly, with zero tolerance.
	 */
	public static void assertMatrix(DistanceMatrixModel m) {
		assertArrayEquals(NAMES, m.getNames());
		for (int i = 0; i < 4; i++)
			assertArrayEquals(D[i], m.getDistances()[i], 0);
	}

	@Test
	public void exportsAndImportsProject() throws Exception {
		// Row i lists distances to the earlier rows: "C,2,4" gives C–A 2 and C–B 4, mirrored into
		// the full matrix D.
		DistanceMatrixQNode node = importFile("A\nB,1\nC,2,4\nD,3,5,6\n", DistanceCSVIO.LOWER_LEFT, ",");
		node.createPropertySet("scores").addProperty(new epos.qnode.properties.Property("k", "v"));
		File xml = new File(dir, "p.xml");
		Exporter<File> e = pick(iom.getExporter(SProjectQNode.class, File.class), "epos.qnode.io.QNodeExporter");
		assertNotNull(e.exportData(project, xml));
		Importer imp = pick(iom.getImporter(File.class, SProjectQNode.class), "epos.qnode.io.ProjectImporter");
		// No importer goes from a project to a project.
		assertTrue(iom.getImporter(SProjectQNode.class, SProjectQNode.class).isEmpty());
		SProjectQNode copy = (SProjectQNode) imp.importData(xml)[0];
		// The import adds a second project beside the original.
		assertEquals(2, ws.getProjects().size());
		assertNotSame(project, copy);
		assertTrue(copy.getId() != project.getId());
		assertEquals("p", copy.getName());
		DistanceMatrixQNode child = (DistanceMatrixQNode) copy.getChildAt(0);
		assertTrue(child.getId() != node.getId());
		assertSame(copy, child.getParent());
		assertEquals(node.getName(), child.getName());
		assertMatrix(child.getDistancematrixModel());
		assertEquals("v", child.getPropertySet("scores").getProperty("k").getValue());
		// Two matrix rows are stored: the original and the copy.
		assertEquals(2L, ws.getEntityManager().createQuery("SELECT COUNT(q) FROM DistanceMatrixQNode q").getSingleResult());
	}
}
