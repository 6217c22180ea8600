package epos.qnode.io;

import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.security.AnyTypePermission;

import epos.plugin.ManagerPlugin;
import epos.qnode.QNode;
import epos.qnode.SProjectQNode;
import epos.qnode.Workspace;
import epos.qnode.WorkspaceManager;
import epos.qnode.properties.Property;
import epos.qnode.properties.PropertySet;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JComponent;

/**
 * Reads a project from the XML file {@link QNodeExporter} wrote and stores it in the workspace as
 * a new project: the stored ids are dropped, so every node gets a new one.
 */
public class ProjectImporter implements QNodeImporter<SProjectQNode> {

	protected Map configuration = new HashMap();

	public Class[] getInputType() {
		return new Class[]{File.class};
	}

	public Class<? extends SProjectQNode> getOutputType() {
		return SProjectQNode.class;
	}

	public boolean isApplicable(Object o) {
		return o instanceof File;
	}

	public SProjectQNode[] importData(Object o) throws Exception {
		XStream xstream = new XStream();
		xstream.addPermission(AnyTypePermission.ANY);
		// Without their stored ids the read objects get fresh generated ids on persist, so an
		// import never reuses the ids of nodes already stored.
		xstream.omitField(QNode.class, "id");
		xstream.omitField(PropertySet.class, "id");
		xstream.omitField(Property.class, "id");
		// The file's root object must be an SProjectQNode, else this cast throws
		// ClassCastException.
		SProjectQNode project = (SProjectQNode) xstream.fromXML((File) o);
		Workspace ws = ManagerPlugin.getInstance(WorkspaceManager.class).getWorkspace();
		// Joins a transaction the caller already opened and commits only one it began itself.
		boolean began = ws.beginTransaction();
		ws.persist(project);
		if (began)
			ws.endTransaction();
		return new SProjectQNode[]{project};
	}

	public Map getConfiguration() {
		return configuration;
	}

	public void setConfiguration(Map config) {
		configuration = config;
	}

	public void configure(JComponent parent) {
	}
}
