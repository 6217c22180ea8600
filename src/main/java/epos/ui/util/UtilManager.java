/*
 * Plugin manager whose start registers the icon properties resource with ResourceManager and
 * stores the wizard sidebar image in UIManager; stopping does nothing.
 */
package epos.ui.util;

import epos.plugin.ManagerPlugin;

import javax.swing.UIManager;

public class UtilManager extends ManagerPlugin {
	
	protected void startManager() throws Exception {
		log.info("Loading Utility resources...");
		ResourceManager.addProperties(getClass().getResource("/icons/icons.properties"));
		
		UIManager.put("wizard.sidebar.image",ResourceManager.getImage("epos.ui.util.wizardpanel"));
		
	}

	protected void stopManager() throws Exception {

	}

}
