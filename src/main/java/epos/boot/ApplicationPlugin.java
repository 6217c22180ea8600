package epos.boot;

import java.io.File;
import java.io.IOException;

import org.java.plugin.Plugin;
import org.java.plugin.registry.PluginDescriptor;
import org.java.plugin.util.ExtendedProperties;

/**
 * The plug-in that {@link Boot} asks for the {@link Application}.
 */
public abstract class ApplicationPlugin extends Plugin {

	/**
	 * config holds the system properties under the prefix "epos.core."; args is the command line.
	 */
	protected abstract Application initApplication(ExtendedProperties config,
			String[] args) throws Exception;

	/**
	 * The folder for the data of the given plug-in.
	 */
	public abstract File getDataFolder(PluginDescriptor descriptor)
			throws IOException;
}
