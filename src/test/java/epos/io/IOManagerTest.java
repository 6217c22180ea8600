package epos.io;

import static org.junit.Assert.*;

import epos.boot.Boot;
import epos.plugin.ManagerPlugin;
import epos.qnode.QNode;
import epos.qnode.SProjectQNode;
import epos.qnode.Workspace;
import epos.qnode.WorkspaceManager;
import epos.qnode.io.QNodeExporter;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.java.plugin.PluginManager;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class IOManagerTest {
	private PluginManager pm;
	private IOManager io;

	@Before
	public void boot() throws Exception {
		System.setProperty(WorkspaceManager.WORKSPACE_DIR, FileUtils.createTempDir("iotest").getPath());
		pm = Boot.createPluginManager();
		pm.activatePlugin("epos.qnode");
		io = ManagerPlugin.getInstance(IOManager.class);
	}

	@After
	public void shutdown() {
		pm.shutdown();
	}

	/** Export project (J7): the exporter is found by input and output type and writes the node. */
	@Test
	public void exportsProjectToFile() throws Exception {
		Workspace ws = ManagerPlugin.getInstance(WorkspaceManager.class).getWorkspace();
		ws.beginTransaction();
		SProjectQNode project = new SProjectQNode();
		project.setName("exported project");
		ws.persist(project);
		QNode child = new QNode();
		child.setName("exported child");
		ws.persist(child);
		project.addChild(child);
		ws.endTransaction();

		List<Exporter<File>> exporters = io.getExporter(SProjectQNode.class, File.class);
		assertEquals(1, exporters.size());
		Exporter<File> exporter = exporters.get(0);
		assertTrue(exporter instanceof QNodeExporter);
		assertEquals("Epos XML", io.getExporterDescription(exporter).getName());

		File file = new File(FileUtils.createTempDir("export"), "p.xml");
		assertArrayEquals(new File[] { file }, exporter.exportData(project, file));
		String xml = new String(Files.readAllBytes(file.toPath()), "UTF-8");
		assertTrue(xml.contains("exported project"));
		assertTrue(xml.contains("exported child"));
	}

	/** No exporter writes a file from a String; no parser is registered for Void. */
	@Test
	public void unknownTypesGiveNothing() {
		assertTrue(io.getExporter(String.class, File.class).isEmpty());
		assertNull(io.getDataParser(Void.class));
	}
}
