package epos.io;

import java.io.File;

/**
 * IOManager finds exporters through the epos.io Exporter extension point and creates the
 * registered class with its no-argument constructor.
 */
public interface Exporter<T> {
	
	/**
	 * gets the supported input types
	 * @return
	 */
	public Class[] getInputType();
	
	/**
	 * gets the outputType
	 * @return
	 */	
	public Class<? extends T> getOutputType();
	
	/**
	 * Checks if this parser is applicable to a data source.
	 * @param o the data source to be checked
	 * @return
	 */
	public boolean isApplicable(Object o);
	
	/**
	 * export data
	 * @param o objekt to be exported
	 * @return the output
	 * @throws Exception
	 */
	public File[] exportData(Object o) throws Exception;
	
	/**
	 * export data
	 * @param o objekt to be exported
	 * @param saveTo the File to witch data should be exported
	 * @return the output
	 * @throws Exception
	 */
	public File[] exportData(Object o, File saveTo) throws Exception;
	
	public String toString();
	
	
}
