/*
 * Builds a plug-in manager from the system properties, publishes the locations that findPlugins
 * gathers from class path folders and jars, and logs each error of the registry's integrity check
 * without stopping. main registers a shutdown hook before it fetches the application plug-in, so
 * the manager is shut down even if start-up fails later. The application receives the properties
 * whose keys start with the plug-in id and a dot, plus the command line arguments. The public
 * no-argument createPluginManager gives other code the same setup.
 */
package epos.boot;

import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import org.apache.log4j.Logger;
import org.java.plugin.ObjectFactory;
import org.java.plugin.PluginManager;
import org.java.plugin.PluginManager.PluginLocation;
import org.java.plugin.registry.IntegrityCheckReport;
import org.java.plugin.standard.StandardPluginLocation;
import org.java.plugin.util.ExtendedProperties;

/**
 * Starts the program: publishes every plug-in manifest (plugins/&lt;id&gt;/plugin.xml) found on the
 * class path, checks the registry and starts the application of plug-in epos.core.
 */
public class Boot {
	private static final Logger log = Logger.getLogger(Boot.class);

	public static final String APPLICATION_PLUGIN = "epos.core";

	public static void main(String[] args) throws Exception {
		ExtendedProperties config = new ExtendedProperties(System.getProperties());
		final PluginManager pm = createPluginManager(config);
		Runtime.getRuntime().addShutdownHook(new Thread() {
			public void run() {
				// an exit during a plug-in's start holds the manager's lock, so shutdown may wait for ever
				Thread shutdown = new Thread() {
					public void run() {
						pm.shutdown();
					}
				};
				// As a daemon, the shutdown thread cannot keep the JVM alive, and join waits at
				// most 10000 ms, so exit goes on after ten seconds even if pm.shutdown blocks.
				shutdown.setDaemon(true);
				shutdown.start();
				try {
					shutdown.join(10000);
				} catch (InterruptedException e) {
					log.warn("shutdown interrupted", e);
				}
			}
		});
		// The cast throws ClassCastException if the plug-in epos.core is not an ApplicationPlugin.
		ApplicationPlugin plugin = (ApplicationPlugin) pm.getPlugin(APPLICATION_PLUGIN);
		// Only properties starting with "epos.core." reach the application.
		Application app = plugin.initApplication(config.getSubset(APPLICATION_PLUGIN + "."), args);
		app.startApplication();
	}

	/**
	 * Creates the plug-in manager with every manifest on the class path published.
	 */
	public static PluginManager createPluginManager() throws Exception {
		return createPluginManager(new ExtendedProperties(System.getProperties()));
	}

	static PluginManager createPluginManager(ExtendedProperties config) throws Exception {
		PluginManager pm = ObjectFactory.newInstance(config).createManager();
		pm.publishPlugins(findPlugins().toArray(new PluginLocation[0]));
		IntegrityCheckReport report = pm.getRegistry().checkIntegrity(pm.getPathResolver());
		for (Iterator it = report.getItems().iterator(); it.hasNext();) {
			IntegrityCheckReport.ReportItem item = (IntegrityCheckReport.ReportItem) it.next();
			// Only ERROR items are logged; other severities are dropped, and errors do not stop
			// start-up.
			if (item.getSeverity() == IntegrityCheckReport.Severity.ERROR) {
				log.error(item.getMessage());
			}
		}
		return pm;
	}

	/**
	 * Every plugins/&lt;id&gt;/plugin.xml in the folders and jars of the class path.
	 */
	private static List<PluginLocation> findPlugins() throws Exception {
		List<PluginLocation> locations = new ArrayList<PluginLocation>();
		for (String entry : System.getProperty("java.class.path").split(File.pathSeparator)) {
			File file = new File(entry);
			if (file.isDirectory()) {
				// listFiles gives null when a class path folder has no plugins folder, which the
				// loop condition handles.
				File[] dirs = new File(file, "plugins").listFiles();
				for (int i = 0; dirs != null && i < dirs.length; i++) {
					if (new File(dirs[i], "plugin.xml").isFile()) {
						locations.add(StandardPluginLocation.create(dirs[i]));
					}
				}
			} else if (file.getName().endsWith(".jar") && file.isFile()) {
				JarFile jar = new JarFile(file);
				for (Enumeration<JarEntry> e = jar.entries(); e.hasMoreElements();) {
					String name = e.nextElement().getName();
					if (name.startsWith("plugins/") && name.endsWith("/plugin.xml")) {
						// The context URL is the manifest path with plugin.xml cut off, so for the
						// entry plugins/a/plugin.xml it ends in !/plugins/a/, the plug-in's own
						// folder.
						URL manifest = new URL("jar:" + file.toURI().toURL() + "!/" + name);
						URL context = new URL("jar:" + file.toURI().toURL() + "!/"
								+ name.substring(0, name.length() - "plugin.xml".length()));
						locations.add(new StandardPluginLocation(context, manifest));
					}
				}
				// Locations hold only URLs, so the jar can be closed once its entries are listed.
				jar.close();
			}
		}
		return locations;
	}
}
