/*
 * Starts the application plugin with the switches "-p epos.jobs" and checks that the epos.plugin
 * system property is set and that plugin activated.
 */
package epos.boot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.java.plugin.PluginManager;
import org.junit.Test;

public class BootTest {

	@Test
	public void startRunsTheSwitchesAndActivatesTheRequestedPlugin() throws Exception {
		PluginManager pm = Boot.createPluginManager();
		try {
			ApplicationPlugin core = (ApplicationPlugin) pm.getPlugin(Boot.APPLICATION_PLUGIN);
			// initApplication returns the object whose startApplication is called.
			core.initApplication(null, new String[] { "-p", "epos.jobs" }).startApplication();
			assertEquals("epos.jobs", System.getProperty("epos.plugin"));
			assertTrue(pm.isPluginActivated(pm.getRegistry().getPluginDescriptor("epos.jobs")));
		} finally {
			pm.shutdown();
		}
	}
}
