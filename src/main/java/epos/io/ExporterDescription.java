package epos.io;

import org.java.plugin.registry.Extension;

/**
 * Name, description and icon of an exporter, from its epos.io@ExporterDescription extension.
 */
public class ExporterDescription {
	private String name;
	private String description;
	private String icon;

	public ExporterDescription(Extension ext) {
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
