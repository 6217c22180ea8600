/*
 * Reads the name, description and icon parameters from a plug-in extension; description and icon
 * stay null when the parameter is absent.
 */
package epos.io;

import org.java.plugin.registry.Extension;

/**
 * Name, description and icon of an importer, from its epos.io@ImporterDescription extension.
 */
public class ImporterDescription {
	private String name;
	private String description;
	private String icon;

	public ImporterDescription(Extension ext) {
		// Unlike the other two, name is read without a check, so the extension must have it.
		name = ext.getParameter("name").valueAsString();
		if (ext.getParameter("description") != null)
			description = ext.getParameter("description").valueAsString();
		if (ext.getParameter("icon") != null)
			icon = ext.getParameter("icon").valueAsString();
	}

	public String getName() {
		return name;
	}

	public String getDescription() {
		return description;
	}

	public String getIcon() {
		return icon;
	}
}
