/*
 * Holds the descriptive data of one view (id, title, icon name, dock group, factory class name,
 * declaring plugin id) and builds its ViewFactory lazily. getFactory first asks the ViewManager's
 * plugin manager to activate the declaring plugin, then loads the factory class by name and keeps
 * the instance for later calls.
 */
package epos.ui.view;

import epos.ui.util.PPAction;

import org.apache.log4j.Logger;
import org.java.plugin.PluginLifecycleException;

/**
 * Describes a view for display in in the preferences 
 * views panel.
 * 
 *
 */
public class ViewInfo {
	
	protected Logger log = Logger.getLogger(this.getClass());
	
	protected String title;
	protected String icon;
	private String factoryClass;
	protected String dockGroup;
	protected ViewFactory factory;
	protected PPAction action;
	protected String id;
	private String pluginID;
	
	public ViewInfo(String id, String title, String factoryClass) {
		super();
		this.id = id;
		this.title = title;
		this.factoryClass = factoryClass;
	}
	
	public String getIcon() {
		return icon;
	}
	public void setIcon(String icon) {
		this.icon = icon;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getFactoryClass() {
		return this.factoryClass;
	}
	public void setFactoryClass(String factoryClass) {
		this.factoryClass = factoryClass;
	}

	public String getDockGroup() {
		return dockGroup;
	}

	public void setDockGroup(String dockGroup) {
		this.dockGroup = dockGroup;
	}

	/**
	 * Returns null when no factory class name is set. A failed plugin activation is only logged
	 * and loading is still tried; if loading fails, null is returned and factory stays null, so
	 * the next call tries again.
	 */
	public ViewFactory getFactory() {
		if (factory == null) {
			if (getFactoryClass() == null)
				return null;
			ViewManager plugin = ViewManager.getInstance(ViewManager.class);
			try {
				plugin.getManager().activatePlugin(getPluginID());
			} catch (PluginLifecycleException e) {
				log.warn("Unable to reslove plugin for view "+getId());
			}
			try {
				factory = (ViewFactory) Class.forName(getFactoryClass()).newInstance();
			} catch (Exception e) {
				log.error("unable to load factory class "+getFactoryClass(),e);
			}
		}
		return factory;
	}
	
	public String getPluginID() {
		return pluginID;
	}

	public void setPluginID(String pluginID) {
		this.pluginID = pluginID;
	}

	public String getId() {
		return id;
	}

	
	
}
