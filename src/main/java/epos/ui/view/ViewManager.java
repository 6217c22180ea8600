/*
 * Turns plugin extensions into UI objects. startManager groups the connected Registrable
 * extensions by the plugin id named in their targetPane parameter, and createTool(pane, toolId)
 * later searches that grouping. QNodeView extensions become QNodeViewFactory objects, optionally
 * filtered by input type, and View extensions become ViewInfo objects cached in views.
 * createToolsFor and getAvaliableToolsFor skip the grouping and scan the available Registrable
 * extensions of "epos.ui.view" directly, matching the raw targetPane string.
 */
package epos.ui.view;

import epos.plugin.ManagerPlugin;
import epos.qnode.QNode;
import epos.qnode.QNodeView;
import epos.ui.util.ResourceManager;
import epos.ui.view.ppane.Tool;
import epos.ui.view.qnodes.QNodeViewFactory;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.java.plugin.registry.Extension;
import org.java.plugin.registry.ExtensionPoint;

/**
 * The view manager is fetching the views from all plugins. 
 * 
 *
 */
public class ViewManager extends ManagerPlugin {

	private static Logger log = Logger.getLogger(ViewManager.class);
	
	/**
	 * Registrable extensions keyed by resolved target plugin id, in connection order; filled only
	 * by startManager, so createTool(pane, toolId) finds nothing before the manager starts.
	 */
	protected Map<String,List<Extension>> tools;
	/**
	 * ViewInfo cache keyed by extension unique id; createView adds entries and nothing removes
	 * them.
	 */
	protected Map<String,ViewInfo> views;
	
	public ViewManager() {
		super();
		tools = new HashMap<String, List<Extension>>();
		views = new HashMap<String, ViewInfo>();
	}

	/**
	 * Parsing all the registrable extensions.
	 */
	protected void startManager() throws Exception {
		log.info("Starting ViewManager...");
		
		ResourceManager.addProperties(getClass().getResource("/icons/view.properties"));

		ExtensionPoint extp = getManager().getRegistry().getExtensionPoint(
				getDescriptor().getId(), "Registrable");
		// targetPane and name are read without null checks, so every connected extension must
		// declare both.
		for (Extension extension : extp.getConnectedExtensions()) {
			String tp = extension.getParameter("targetPane").valueAsPluginDescriptor().getId();
			List l = tools.get(tp);
			if (l == null) {
				l = new ArrayList();
				tools.put(tp,l);
			}
			l.add(extension);
			log.debug("Adding registrable "+tp+" : "+extension.getParameter("name").valueAsString()+
					" extended point id "+extension.getExtendedPluginId());
		}
	}

	protected void stopManager() throws Exception {
		
	}

	/**
	 * Keeps each QNodeView extension that declares an inputType class assignable from inputType,
	 * meaning the same class or a supertype or interface of it. Empty inputType values are
	 * skipped, and a failure is printed before the next inputType is tried.
	 */
	public List<QNodeViewFactory> getViewFactoriesFor(Class inputType) {
		List<QNodeViewFactory> factories = new ArrayList<QNodeViewFactory>();
		
		ExtensionPoint point = getManager().getRegistry().getExtensionPoint(getDescriptor().getId(),"QNodeView");
		for (Extension extension : point.getAvailableExtensions()) {
			
			extension.getParameter("factoryClass").valueAsString();
			
			Collection<Extension.Parameter> c = extension.getParameters("inputType");
			for (Extension.Parameter parameter : c) {
				String p = parameter.valueAsString();
				if (p == null || p.length() == 0)
					continue;
				Class inClass = null;
				try {
					inClass = Class.forName(p);
					// For example, an extension declaring java.lang.Object matches any input
					// class; the break stops at the first match so an extension is never added
					// twice.
					if (inClass.isAssignableFrom(inputType)) {
						factories.add(QNodeViewFactory.initFromExtension(extension));
						break;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				
			}
		}
		return factories;
	}
	
	/**
	 * Same scan as getViewFactoriesFor without the type test: an extension whose inputType values
	 * are all empty or absent is left out.
	 */
	public List<QNodeViewFactory> getViewFactories() {
		List<QNodeViewFactory> factories = new ArrayList<QNodeViewFactory>();
		
		ExtensionPoint point = getManager().getRegistry().getExtensionPoint(getDescriptor().getId(),"QNodeView");
		for (Extension extension : point.getAvailableExtensions()) {
			
			String factoryClass = extension.getParameter("factoryClass").valueAsString();
			
			Collection<Extension.Parameter> c = extension.getParameters("inputType");
			for (Extension.Parameter parameter : c) {
				String p = parameter.valueAsString();
				if (p == null || p.length() == 0)
					continue;
				try {
						// Adds the factory once, at the first non empty inputType.
						factories.add(QNodeViewFactory.initFromExtension(extension));
						break;
				} catch (Exception e) {
					log.error("Error while initializing QNodefactory : "+factoryClass,e);
				}
				
			}
		}
		return factories;
	}
	
	/**
	 * Keeps the node's views whose factory id equals the factory's id, in their list order; a node
	 * without a view list yields an empty list.
	 */
	public List<QNodeView> getViewsFor(QNode node, QNodeViewFactory factory) {
		String factoryId = factory.getFactoryID();
		List vs = node.getViews();
		List<QNodeView> list = new ArrayList<QNodeView>();
		if (vs == null)
			return list;
		for (QNodeView view : (List<QNodeView>) vs) {
			if (view.getFactoryID().equals(factoryId))
				list.add(view);
		}
		return list;
	}
	
	/**
	 * Finds the extension whose id (not unique id) equals toolId in the group that startManager
	 * built for pane; returns null when the pane or id is unknown. Each call creates a new Tool.
	 */
	public Tool createTool(String pane, String toolId) throws Exception {
		List l = tools.get(pane);
		if (l == null)
			return null;
		for (Extension e : (List<Extension>) l) {
			if (e.getId().equals(toolId))
				return createTool(e);
		}
		return null;
	}
	
	/**
	 * Instantiates registrableClass through its no-argument constructor; loading and instantiation
	 * errors propagate to the caller. The unique id and name are always copied, while icon,
	 * toggable and description are set only when present.
	 */
	public Tool createTool(Extension extension) throws Exception {
		
		Extension.Parameter name = extension.getParameter("name");
		Extension.Parameter registrableClass = extension.getParameter("registrableClass");
		extension.getParameter("hasComponent");
		Extension.Parameter tog = extension.getParameter("toggable");
		Extension.Parameter icon = extension.getParameter("icon");
		Extension.Parameter desc = extension.getParameter("description");
		Tool t = (Tool) Class.forName(registrableClass.valueAsString()).newInstance();
		t.setExtension(extension.getUniqueId());
		t.setName(name.valueAsString());
		if (icon != null)
			t.setIcon(icon.valueAsString());
		if (tog != null)
			t.setToggable(tog.valueAsBoolean());
		if (desc != null)
			t.setDescription(desc.valueAsString());
		return t;
	}
	
	/**
	 * Rescans the registry on each call instead of using tools; a tool that fails to load is
	 * logged and skipped.
	 */
	public List<Tool> createToolsFor(String targetPane) {
		ExtensionPoint extp = getManager().getRegistry().getExtensionPoint(
				"epos.ui.view", "Registrable");
		List<Tool> list = new ArrayList<Tool>();
		for (Extension extension : extp.getAvailableExtensions()) {
			Extension.Parameter param = extension.getParameter("targetPane");
			if (param != null && param.rawValue().equals(targetPane)) {
				try {
					list.add(createTool(extension));
				} catch (Exception e) {
					log.error("faild to load tool "+extension);
					e.printStackTrace();
				}
			}
		}
		return list;
	}
	
	/**
	 * Each call goes through createView, so repeated calls return the cached ViewInfo objects; an
	 * extension that fails, such as one lacking a title, is printed and left out.
	 */
	public List<ViewInfo> getViews() {
		ExtensionPoint extp = getManager().getRegistry().getExtensionPoint(
				getDescriptor().getId(), "View");
		List<ViewInfo> list = new ArrayList<ViewInfo>();
		for (Extension extension : extp.getConnectedExtensions()) {
			try {
				list.add(createView(extension));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return list;
	}
	
	protected ViewInfo createView(Extension extension) throws Exception {
		// Views are cached by the extension's unique id (plugin and extension id), which is also
		// the ViewInfo id, so later calls return the same ViewInfo.
		ViewInfo bv = views.get(extension.getUniqueId());
		if (bv != null)
			return bv;
		Extension.Parameter factoryClass = extension.getParameter("factoryClass");
		Extension.Parameter title = extension.getParameter("title");
		Extension.Parameter icon = extension.getParameter("icon");
		Extension.Parameter dock = extension.getParameter("dockGroup");
		bv = new ViewInfo(extension.getUniqueId(),title.valueAsString(), factoryClass.valueAsString());
		// ViewInfo.getFactory activates this plugin before it loads the factory class.
		bv.setPluginID(extension.getDeclaringPluginDescriptor().getId());
		
		if (icon != null)
			bv.setIcon(icon.valueAsString());
		if (dock != null)
			bv.setDockGroup(dock.valueAsString());
		views.put(extension.getUniqueId(), bv);
		
		return bv;
	}
	
	/**
	 * Create a list of tools registered for the given target pane.
	 * @param targetPane
	 * @return
	 */
	public List<Tool> getAvaliableToolsFor(String targetPane) {
		List<Tool> list = new ArrayList<Tool>();
		for (Extension extension : getManager().getRegistry().getExtensionPoint(
				"epos.ui.view", "Registrable").getAvailableExtensions()) {
			Extension.Parameter param = extension.getParameter("targetPane");
			if (param != null && param.rawValue().equals(targetPane)) {
				try {
					list.add(createTool(extension));
				} catch (Exception e) {
					log.error("Error creating tool from extension "+extension,e);
				}
			}
		}
		return list;
	}
	
}
