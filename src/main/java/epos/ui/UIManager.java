/*
 * Plugin manager for the user interface: on start it adds ui.properties to the ResourceManager,
 * names QNodeActionManager and MenuActionManager as its sub-managers, and may build the main
 * EposUI window. On stop it saves that window's position and size as preferences.
 */
package epos.ui;

import epos.gui.util.components.Screener;
import epos.plugin.ManagerPlugin;
import epos.ui.menu.MenuActionManager;
import epos.ui.util.ResourceManager;
import epos.ui.util.preferences.PreferenceHandler;

import java.awt.Rectangle;

import org.apache.log4j.Logger;

public class UIManager extends ManagerPlugin {
	protected Class[] subs = { QNodeActionManager.class,
			MenuActionManager.class };

	protected Logger log = Logger.getLogger(UIManager.class);

	protected ApplicationHandler applicationHandler;

	protected EposUI eposUI;

	protected void startManager() throws Exception {
		log.info("Starting User Interface");
		ResourceManager.addProperties(this.getClass().getResource("/ui.properties"));
	}

	/**
	 * The window is built once the sub-managers it uses have started, and only when the
	 * epos.plugin system property equals "epos.ui".
	 */
	protected void doStart() throws Exception {
		super.doStart();
		if ("epos.ui".equals(System.getProperty("epos.plugin"))) {
			eposUI = new epos.ui.EposUI(Screener.getInstance());
		}
	}

	protected void stopManager() throws Exception {
		log.info("Stopping UI");
		
		// eposUI stays null when the epos.plugin property did not select the UI, so no bounds are
		// stored then.
		if (eposUI != null) {
			Rectangle bounds = eposUI.getBounds();
			PreferenceHandler.getInstance().putInt("ScreenX", bounds.x);
			PreferenceHandler.getInstance().putInt("ScreenY", bounds.y);
			PreferenceHandler.getInstance().putInt("ScreenWidth", bounds.width);
			PreferenceHandler.getInstance().putInt("ScreenHeight", bounds.height);
		}
	}

	public Class[] getSubManager() {
		return subs;
	}
	
	public ApplicationHandler getApplicationHandler() {
		// Created on the first request and the same instance returned afterwards.
		if (applicationHandler == null) {
			applicationHandler = new EposApplicationHandler();
		}
		return applicationHandler;
	}
	
	public EposUI getEposUI() {
		return eposUI;
	}
}
