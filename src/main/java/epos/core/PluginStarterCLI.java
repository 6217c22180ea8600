package epos.core;

import jargs.gnu.CmdLineParser;

import java.util.Arrays;

import org.apache.log4j.Logger;

/**
 * Activates one plug-in, chosen with -p or --plugin, or epos.ui when the option is absent. The
 * chosen id is also stored in the system property epos.plugin.
 */
public class PluginStarterCLI implements CLISwitch {

	/**
	 * Logger for class PluginStarterCLI
	 */
	static protected Logger log = Logger.getLogger(PluginStarterCLI.class);
    
    protected Epos epos;
    
    protected static String DEFAULT_PLUGIN = "epos.ui";
    
    /**
     * Defines all supported Options for PluginStarterCLI and
     * the default value for this Options.
     * 
     *
     */
    public enum Option {        
        /**
         * The null default lets parseArguments tell an absent option from a given one.
         */
        PLUGINSTARTER( new CmdLineParser.Option.StringOption('p', "plugin"), null);
        
        private CmdLineParser.Option option;
        
        private Object defaultValue;
        
        Option(CmdLineParser.Option option, Object defaultValue){
            this.option       = option;
            this.defaultValue = defaultValue; 
        }
    }    
		
	public String getUsage() {
        StringBuffer buff = new StringBuffer();
        for (Option o : Option.values()) {
            buff.append("\t");
            buff.append(o.option.shortForm());
            buff.append(" | ");
            buff.append( o.option.longForm());
            buff.append(o.option.wantsValue()? "<value>":"");
        }
        return buff.toString();        
	}

	public boolean parseArguments(String[] args) throws Exception {
        // getOption parses args anew on every call, so the arguments are parsed twice here.
        if (getOption(Option.PLUGINSTARTER,args) != null){
            String plugin = (String) getOption(Option.PLUGINSTARTER,args);
            
            // With no Epos set, nothing is activated and true is still returned.
            if (epos!=null){
                System.setProperty("epos.plugin",plugin);
                log.info("Starting Plugin " + Arrays.toString(args));
                epos.activatePlugin(plugin);
            }
        }else{
            if (epos!=null){
                System.setProperty("epos.plugin",DEFAULT_PLUGIN);
                log.info("Starting Plugin " + DEFAULT_PLUGIN);
                epos.activatePlugin(DEFAULT_PLUGIN);
            }
        }
		// Always true, so this switch never asks the application to exit.
		return true;
	}
	
    /**
     * Read the given option from the command line parser.
     * If Option is not set in the command line its default value will be returned.
     */
	@SuppressWarnings("unchecked")
    private static Object getOption(
    		Option option, String args[]) throws Exception {
        // result Object
        Object result = null;
        
        CmdLineParser parser = new CmdLineParser();
        
        Option[] options = Option.values();
        for (Option o : options) {
            parser.addOption(o.option);
        }
        // known here too, or the parser stops at WorkspaceCLI's switch before reaching -p
        parser.addStringOption('d', "workspace");
        
        try {
            // A parse error is only logged. getOptionValue then returns whatever the parser
            // recorded, or the default.
            parser.parse(args);
        }catch (Exception e) {
            log.warn("Error while parsing argumets " + Arrays.toString(args) );
            // TODO: react on an exception during parsing arguments.
        }
        
        return  parser.getOptionValue(option.option, option.defaultValue);
    }
    
    public Epos getEpos(){
        return epos;
    }
    
    public void setEpos(Epos e){
        epos = e;
    }

}
