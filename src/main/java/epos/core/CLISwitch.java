package epos.core;

/**
 * Interface for all plugins, that will needs to handle command line
 * switches.
 * 
 * A plugin implementing this interface must register it with the 
 * extension point epos.CLISwitch
 * <pre>
 * Example:
 * "epos.CLISwitch"		
 *	"class" 		"epos.io.IOCLISwitch"
 * </pre>
 * 
 *
 */
public interface CLISwitch {
	/**
	 * Parse the given command line arguments.
	 * 
	 * Ignore all not supported arguments.
	 * 
	 * The method must return as soon as possible to the calling
	 * plugin. Therefore a plugin needs to implement itself als thread
	 * when necessary. 
	 * 
	 * If this plugin initiates an exit of the application (e.g. 
	 * because the user ask for help with the command line argument <i>--help</i>
	 * the method must return false.
	 * <br>
	 * Other errors will be handled by throwing an exception.
	 * <br>
	 * An empty command line can't be seen as an error !!
	 * 
	 * @param args array with all command line arguments
	 * @return true if all arguments could successful parsed and the application can start normally
	 * 			false otherwise
	 * @throws Exception in case of an error
	 */
	public boolean parseArguments(String[] args) throws Exception;

    /**
     * Returns a String with a description of the supported options
     */
	public String getUsage();
    
    /**
     * Returns the reference to the Epos class
     */
    public Epos getEpos();
    /**
     * Epos.startApplication calls this before parseArguments, so an implementation can reach Epos
     * while it parses.
     */
    public void setEpos(Epos e);

}
