/*
 * Runs the program as a plug-in that is its own Application: initApplication keeps the boot
 * configuration and arguments, and startApplication later passes those arguments to every switch
 * connected to this plug-in's CLISwitch extension point. Each switch's plug-in is activated, its
 * class is loaded and instantiated, handed this object, then asked to parse the arguments. The
 * switch that starts a plug-in is moved to the end of the list. The class also holds a GUI-mode
 * flag that other code can set and read.
 */
package epos.core;

import epos.boot.Application;
import epos.boot.ApplicationPlugin;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

import org.java.plugin.PluginLifecycleException;
import org.java.plugin.registry.Extension;
import org.java.plugin.registry.ExtensionPoint;
import org.java.plugin.registry.PluginDescriptor;
import org.java.plugin.util.ExtendedProperties;

public class Epos extends ApplicationPlugin implements Application {
	/**
	 * Plugin-ID of this plugin
	 */
	public static final String PLUGIN_ID = "epos.core";

	protected boolean guiMode;

	protected Properties config;

	protected File dataFolder;
	
	private String args[];

	@Override
	public File getDataFolder(PluginDescriptor descriptor) throws IOException {
		// Each plug-in gets a subfolder named by its id, e.g. "epos.io" gives dataFolder/epos.io.
		// An existing directory is reused, and a failed mkdirs raises IOException.
		File pluginDataFolder = new File(dataFolder, descriptor.getId());
		if (!pluginDataFolder.isDirectory()) {
			if (!pluginDataFolder.mkdirs()) {
				throw new IOException("can't create data folder "
						+ pluginDataFolder + " for plug-in "
						+ descriptor.getId());
			}
		}
		return pluginDataFolder;
	}

	@Override
	protected Application initApplication(ExtendedProperties config,
			String[] args) throws Exception {
		this.config = config;
		// Kept for startApplication, so this must run first.
		this.args = args;
		return this;
	}

	@Override
	protected void doStart() throws Exception {
	}

	@Override
	protected void doStop() throws Exception {
	}

	/* (non-Javadoc)
	 * @see epos.boot.Application#startApplication()
	 */
	@Override
	public void startApplication() throws Exception {
        ExtensionPoint cliPoint = getManager().getRegistry().getExtensionPoint(getDescriptor().getId(), "CLISwitch");
        // JPF keeps extensions in hash order; the switch that starts a plug-in (the UI) runs last.
        List exts = new ArrayList(cliPoint.getConnectedExtensions());
        Extension starter = cliPoint.getConnectedExtension("epos.core@PluginStarterCLI");
        // remove returns false when the starter is not connected, and the order is then left
        // unchanged.
        if (exts.remove(starter)) exts.add(starter);
        for (Iterator iter = exts.iterator(); iter.hasNext();) {
            Extension ext = (Extension) iter.next();
            // Activation comes before the class loader lookup, so the switch class is loaded
            // through its declaring plug-in's loader.
            getManager().activatePlugin(ext.getDeclaringPluginDescriptor().getId());
            
            ClassLoader cl = getManager().getPluginClassLoader(ext.getDeclaringPluginDescriptor());
			CLISwitch clis = (CLISwitch) cl.loadClass(ext.getParameter("class").valueAsString()).newInstance();
            clis.setEpos(this);
            // A false result is only logged along with the usage text. The loop still runs the
            // remaining switches.
            if (!clis.parseArguments(args)) {
                log.error("Unable to execute cmd line switch " + ext.getId());
                log.error(clis.getUsage());
            }
              
        }
	}
	
    /**
     * is epos running in gui mode
     */
    public boolean isGuiMode(){
        return guiMode;
    }
    
    public void setGuiMode(boolean mode){
        guiMode=mode;
    }
    
    /**
     * activates a Plugin
     */
    public void activatePlugin(String id) throws PluginLifecycleException {
        getManager().activatePlugin(id);
    }
}
