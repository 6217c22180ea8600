package epos.io;

import java.util.Map;

/**
 * 
 *
 * @param <T>
 * plugins which needs to read data from external sourcses should implement
 * this interface.
 * they must registre themself with 
 * <pre>
 * "epos.io.Importer"			
 *   "class"      "epos.io.datalink.SQLImporterplugin}"
 * </pre>
 */
public interface Importer<T> {
	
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
	 * runs the importer plug-in. this function should be considered as time-consuming. do not call it from any GUI thread.
	 * i.e. run it from a kind of import wizard.
	 * @param o objekt to be imported
	 * @return the results
	 * @throws Exception
	 */
	public T[] importData(Object o) throws Exception;
	
	public String toString();

	/**
	 * IOManager creates importers with the no-argument constructor and never calls
	 * setConfiguration. A new instance carries only what its constructor sets.
	 */
	public Map getConfiguration();
	public void setConfiguration(Map config);
}
