package epos.io;

import org.java.plugin.registry.Extension;

/**
 * Name, description and icon of an exporter, from its epos.io@ExporterDescription extension,
 * which has the parameters of an importer's.
 */
public class ExporterDescription extends ImporterDescription {

	/**
	 * Reads name, description and icon exactly as an importer does.
	 */
	public ExporterDescription(Extension ext) {
		super(ext);
	}
}
