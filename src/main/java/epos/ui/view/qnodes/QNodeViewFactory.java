package epos.ui.view.qnodes;

import epos.qnode.QNode;
import epos.qnode.QNodeView;
import epos.ui.view.ppane.PowerPane;
import epos.ui.view.ppane.Tool;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JComponent;

import org.java.plugin.registry.Extension;

/**
 * Builds the component of a node view. One instance per QNodeView extension (parameters
 * factoryClass, inputType, name, icon), kept in a registry by the extension's unique id; a view's
 * key id starts with that id, so its factory can be found again.
 */
public abstract class QNodeViewFactory {

	private static final Map<String, QNodeViewFactory> factories = new HashMap<String, QNodeViewFactory>();

	private static final String SEPARATOR = "#";

	protected String factoryID;
	protected String name;
	protected String icon;
	protected List<String> inputTypes = new ArrayList<String>();

	public static synchronized QNodeViewFactory initFromExtension(Extension extension) throws Exception {
		// One factory per extension; a later call returns the first instance and does not read the
		// parameters again.
		QNodeViewFactory f = factories.get(extension.getUniqueId());
		if (f != null)
			return f;
		// factoryClass must name a QNodeViewFactory subclass with a public no-argument
		// constructor.
		f = (QNodeViewFactory) Class.forName(extension.getParameter("factoryClass").valueAsString()).newInstance();
		f.factoryID = extension.getUniqueId();
		// Without a name parameter, the extension id is used.
		f.name = extension.getParameter("name") != null ? extension.getParameter("name").valueAsString() : extension.getId();
		if (extension.getParameter("icon") != null)
			f.icon = extension.getParameter("icon").valueAsString();
		// Each inputType parameter adds one type; with none, the list stays empty.
		for (Extension.Parameter p : extension.getParameters("inputType"))
			f.inputTypes.add(p.valueAsString());
		// Stored under the unique id, which is the key-id prefix that resloveFactory looks up.
		factories.put(f.factoryID, f);
		return f;
	}

	/** The factory of a view, from the view's key id. */
	public static synchronized QNodeViewFactory resloveFactory(String keyID) {
		int i = keyID.indexOf(SEPARATOR);
		// Key ids look like factoryID#nodeId#n; the part before the first "#" selects the factory,
		// and an id without "#" is used whole.
		return factories.get(i < 0 ? keyID : keyID.substring(0, i));
	}

	public String getFactoryID() {
		return factoryID;
	}

	public String getName() {
		return name;
	}

	public Collection<String> getInputTypes() {
		return inputTypes;
	}

	/** A new view of the node, added to the node's views. */
	public QNodeView createQNodeView(QNode node) {
		// For example, factory f and node 7 with 2 views already give the key id "f#7#2".
		QNodeView view = new QNodeView(factoryID, factoryID + SEPARATOR + node.getId() + SEPARATOR + node.getViews().size(),
				node.getName(), icon, node);
		// Added only after the key is built, so the number in it counts the earlier views.
		node.getViews().add(view);
		return view;
	}

	public abstract JComponent createComponent(QNodeView view);

	/** Registers the tools (and their sub-tools) with the pane; returns the tools. */
	protected List<Tool> registerTools(PowerPane pane, List<Tool> tools) {
		for (Tool t : tools)
			pane.registerTool(t);
		return tools;
	}

	/** Puts a toolbar with a button per tool on the pane. */
	protected void buildDefaultToolbar(List<Tool> tools, PowerPane pane) {
		pane.setToolbarTools(tools);
	}
}
