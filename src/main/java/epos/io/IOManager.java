package epos.io;

import epos.io.dataparser.DataParser;
import epos.plugin.ManagerPlugin;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.java.plugin.registry.Extension;

/**
 * Maps data types to DataParser classes and builds Importers and Exporters from the epos.io
 * extension points. Lookups query the registry on every call and return new instances, except
 * DataParsers, which are cached per type.
 */
public class IOManager extends ManagerPlugin{

    /**
     * Logger for this class
     */
    private static Logger log = Logger.getLogger(IOManager.class);

    /**
     * a Map Class->Dataparser
     */
    private Map<Class,Class> parserMap = new HashMap<Class,Class>();
    /**
     * One parser instance per data type, filled lazily by getDataParser(Class).
     */
    private Map<Class,DataParser> dataparser = new HashMap<Class,DataParser>();

    protected void startManager() throws Exception {
        log.info("Starting IOManager");
        // collect all Dataparser
        log.info("Collecting Dataparser");
        // A later extension for the same type replaces an earlier one in parserMap. A class name
        // that cannot be loaded throws and aborts startManager.
        for (Iterator it = getManager().getRegistry().getExtensionPoint(getDescriptor().getId(),"Dataparser").getConnectedExtensions().iterator(); it.hasNext();) {
            Extension ext = (Extension) it.next();
            Extension.Parameter classParam = ext.getParameter("class");
            Extension.Parameter typeParam = ext.getParameter("type");
            log.debug("Found Dataparser for "+typeParam);
            parserMap.put(Class.forName(typeParam.valueAsString()),Class.forName(classParam.valueAsString()));
        }
    }
    /**
     * get a DataParser for a class (cn)
     */
    public DataParser getDataParser(String cn){
        try{
            // A type name that cannot be loaded gives null, the same as having no parser.
            return getDataParser(Class.forName(cn)) ;
        }catch (ClassNotFoundException e){
            log.error("No Dataparser available for " + cn);
            return null;
        }
    }

    public DataParser getDataParser(Class cn){
        DataParser dp = dataparser.get(cn);
        if (dp==null){
            Class dpc = parserMap.get(cn);
            if (dpc == null) return null;
            try {
                dp =(DataParser) dpc.newInstance();
            } catch (InstantiationException e) {
                log.error("Unable to instanciate Dataparser " + dpc );
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                log.error("Access to  Dataparser " + dpc + " not permitted" );
                e.printStackTrace();
            }

            // Only a successful instance is cached, so a failed creation is tried again on the
            // next call.
            if (dp!=null) {
                dataparser.put(cn,dp);
            }
        }
        return dp;
    }

    protected void stopManager() throws Exception {
        log.info("Stopping IO Manager");
        
    }
    
    /**
     * Returns an List of all Importer, which are registered as
     * Extension to epos.io.Importer
     * 
     * @return all Importers
     */
    public List<Importer> getRegisteredImporter(){
        List<Importer> l = new ArrayList<Importer>();
        
        // Lists available extensions, not only connected ones. An entry whose class cannot be
        // created appears as null.
        Collection epExtensions = getManager().getRegistry().getExtensionPoint("epos.io", "Importer").getAvailableExtensions();
        for (Iterator it = epExtensions.iterator(); it.hasNext();) {
            Extension ext = (Extension) it.next();
            l.add(createImporterFromExtension(ext));            
        }        
        return l;
    }
    
    /**
     * Returns a List of Importers, which are applicable, i.e. are
     * able to handle incoming data, of the given type.
     * 
     * The caller is reponsible for calling the <code>isApplicable()</code>
     * method on the given Importer to be sure, that the Importer is 
     * applicable.
     * @param forType name of the Class we are looking for
     * 
     * @return all Importers applicable
     */
    public  List<Importer> getImporterFor(Class forType) {
        return getImporterFor(forType.getName());
    }

    public  List<Importer> getImporterFor(String forType){
        List<Importer> l = new ArrayList<Importer>();
        
        Collection epExtensions = getManager().getRegistry().getExtensionPoint("epos.io", "Importer").getAvailableExtensions();
        for (Iterator it = epExtensions.iterator(); it.hasNext();) {
            Extension ext = (Extension) it.next();
            
            // Matches only an exact class name in the inputType parameters, so subclasses do not
            // match. The break adds each extension once, even if it lists the type twice.
            for (Iterator it1 = ext.getParameters("inputType").iterator(); it1.hasNext();) {
                Extension.Parameter param = (Extension.Parameter) it1.next();
                if (param.valueAsString().equals(forType)){
                    l.add(createImporterFromExtension(ext));
                    break;
                }                
            }            
        }        
        return l;
    }
    
    /**
     * 
     * Returns a List of Importers, which import incoming data to 
     * the given type.
     * 
     * @param type ther type of the outgoing data
     * @return all Importers applicable
     */
    public <T> List<Importer<T>> getImporter(Class<T> type){
        List<Importer<T>> l = new ArrayList<Importer<T>>();
    
        Collection epExtensions = getManager().getRegistry().getExtensionPoint("epos.io", "Importer").getAvailableExtensions();
        for (Iterator it = epExtensions.iterator(); it.hasNext();) {
            Extension ext = (Extension) it.next();                
            Extension.Parameter param = ext.getParameter("outputType");

            // An exact name match needs no class loading. Otherwise the declared output type must
            // be a subtype of type; asking for Object matches every importer whose output class
            // loads.
            if (param.valueAsString().equals(type.getName())){
                l.add(createImporterFromExtension(ext));
            } else {
                String outputTyp = param.valueAsString();
                try{
                    Class paramType = Class.forName(outputTyp);                    
                    if (type.isAssignableFrom(paramType)){
                        l.add(createImporterFromExtension(ext) );
                    }
                }catch( ClassNotFoundException e){
                    // An output type that cannot be loaded only prints a trace, and that importer
                    // is left out.
                    e.printStackTrace();
                }
            }
        }
        return l;
    }
    
    /**
     * Returns a List of Importers, which handle incoming data of the
     * given input and out type.
     * 
     * the out type should be thinkes as beeing more generic then the
     * input type.
     * 
     * @param in the type of the incoming data
     * @param out the type of the outgoing data
     * @return all Importers applicable
     */
    @SuppressWarnings("unchecked")
	public <T> List<Importer<T>> getImporter(Class in,Class<T> out){
        List<Importer<T>> l = getImporter(out);
        List<Importer<T>> retV = new ArrayList<Importer<T>>();

        for (Iterator iter = l.iterator(); iter.hasNext();) {
            Importer importer = (Importer) iter.next();
            // createImporterFromExtension returns null on failure, so null entries are skipped
            // here.
            if (importer == null) continue;
            for (int i = 0; i < importer.getInputType().length; i++) {
                Class type = importer.getInputType()[i];
                // As in getExporter(Class,Class): one of its input types must be a supertype of in.
                if (type.isAssignableFrom(in)){
                    retV.add(importer);
                    break;
                }
            }
        }        
        return retV;
    }
    
    /**
     * gets a list of importer for the class with the given name
     * @param forType
     */
    public List<?> getImporter(String forType){
        try{
            return getImporter(Class.forName(forType));
        }catch( ClassNotFoundException e){
            e.printStackTrace();
        }
        // An unknown class name gives an empty list rather than null.
        return new ArrayList<Importer>();
    }
    
    /**
     * creates an Importer corresponding to the given extension
     * @param ext the Extension representing the Importer to create
     * @return the importer itself or <code>null</code> in case of error
     */
    private Importer createImporterFromExtension(Extension ext){
        Importer retV = null;
        String importerClass = ext.getParameter("class").valueAsString();
        try {            
            // Class.forName here uses this class's loader, not the declaring plug-in's. Any
            // failure, including a missing no-argument constructor or a wrong type, is logged and
            // gives null.
            retV = (Importer) Class.forName(importerClass).newInstance();
        }
        catch (Exception e){
            log.error("Unable to create instence of Importer from extensiono " +ext,e );
        }        
        return retV;
    }
    
    /**
     * returns an ImporterDescription idendifieng the given importer.
     * 
     * @param importer the importer we search for
     * @return the ImporterDescription or <code>null</code> if there is no description
     */
    public ImporterDescription getImporterDescription(Importer importer) {
        if (importer==null){
            return null;
        }
        
        // Matched by the runtime class name, so a subclass needs its own ImporterDescription
        // extension. The first matching extension wins.
        String importerClass = importer.getClass().getName();
        
        for (Iterator it = getManager().getRegistry().getExtensionPoint("epos.io", "ImporterDescription").getAvailableExtensions().iterator(); it.hasNext();) {
            Extension ext = (Extension) it.next();
            if (ext.getParameter("importer").valueAsString().equals(importerClass)){
                return new ImporterDescription(ext);
            }
        }
        
        return null;
    }
    
    /**
     * gets a List of all registered Exporter
     * @return
     */
    public List<Exporter> getRegisteredExporter() {
    	
    	List<Exporter> list = new ArrayList<Exporter>();
    	
        // As with importers, a failed creation adds null to the list.
        Collection epExtensions = getManager().getRegistry().getExtensionPoint("epos.io", "Exporter").getAvailableExtensions();
        for (Iterator it = epExtensions.iterator(); it.hasNext();) {
            Extension ext = (Extension) it.next();
            list.add(createExporterFromExtension(ext));            
        }        
        return list;
	}


    /**
     * returns a list of Exporters, which export data of type forTyp
     * @param forType name of the Class we are looking for
     * 
     * @return all Exporter applicable
     */
	public List<Exporter> getExporterFor(Class forType) {
		return getExporterFor(forType.getName());
	}

    /**
     * returns a list of Exporters, which export data of type forTyp
     * @param forType name of the Class we are looking for
     * @return all Exporter applicable
     */

	public List<Exporter> getExporterFor(String forType) {
        List<Exporter> list = new ArrayList<Exporter>();
        
        Collection epExtensions = getManager().getRegistry().getExtensionPoint("epos.io", "Exporter").getAvailableExtensions();
        for (Iterator it = epExtensions.iterator(); it.hasNext();) {
            Extension ext = (Extension) it.next();
            
            // Exact class name match only, and each extension is added at most once.
            for (Iterator it1 = ext.getParameters("inputType").iterator(); it1.hasNext();) {
                Extension.Parameter param = (Extension.Parameter) it1.next();
                if (param.valueAsString().equals(forType)){
                    list.add(createExporterFromExtension(ext));
                    break;
                }                
            }            
        }        
        return list;
	}
	
    /**
     * Returns a List of Exporters, which export data  to the given type
     * 
     * @param type ther type of the outgoing data
     * @return all Exporters applicable
     */
    public <T> List<Exporter<T>>  getExporter(Class<T> type) {
        List<Exporter<T>> l = new ArrayList<Exporter<T>>();
    
        Collection epExtensions = getManager().getRegistry().getExtensionPoint("epos.io", "Exporter").getAvailableExtensions();
        for (Iterator it = epExtensions.iterator(); it.hasNext();) {
            Extension ext = (Extension) it.next();                
            Extension.Parameter param = ext.getParameter("outputType");

            // The same rule as getImporter(Class): an exact name, or an output class assignable to
            // type.
            if (param.valueAsString().equals(type.getName())){
                l.add(createExporterFromExtension(ext));
            } else {
                String outputTyp = param.valueAsString();
                try{
                    Class paramType = Class.forName(outputTyp);                    
                    if (type.isAssignableFrom(paramType)){
                        l.add(createExporterFromExtension(ext) );
                    }
                }catch( ClassNotFoundException e){
                    e.printStackTrace();
                }
            }
        }
        return l;
    }
    
    /**
     * Returns a List of Exporters, which handle incoming data of the
     * given input and out type.
     * 
     * the out type should be thinkes as beeing more generic then the
     * input type.
     * 
     * @param in the type of the incoming data
     * @param out the type of the outgoing data
     * @return all Exporter applicable
     */
    public <T> List<Exporter<T>> getExporter(Class in,Class<T> out){
        List<Exporter<T>> l = getExporter(out);
        List<Exporter<T>> retV = new ArrayList<Exporter<T>>();
        for (Iterator iter = l.iterator(); iter.hasNext();) {
            Exporter exporter = (Exporter) iter.next();
            // Null entries from failed creation, and exporters without input types, are skipped.
            if (exporter == null || exporter.getInputType() == null) continue;
            Class[] cls = exporter.getInputType();
            for (int i = 0; i < cls.length; i++) {
                Class type = cls[i];
                // An exporter qualifies when one of its input types is a supertype of in; one that
                // takes Object accepts any in.
                if (type.isAssignableFrom(in)){
                    retV.add(exporter);
                    break;
                }
            }
        }        
        return retV;
    }
     /**
     * gets a list of exporter for the class with the given name
     * @param forType
     */
    public List<?> getExporter(String forType){
        try{
            return getExporter(Class.forName(forType));
        }catch( ClassNotFoundException e){
            e.printStackTrace();
        }
        // An unknown class name gives an empty list rather than null.
        return new ArrayList<Exporter>();
    }
       
    /**
     * creates an Exporter corresponding to the given extension
     * @param ext the Extension representing the Exporter to create
     * @return the exporter itself or <code>null</code> in case of error
     */
    private Exporter createExporterFromExtension(Extension ext){
        Exporter retV = null;
        String exporterClass = ext.getParameter("class").valueAsString();
        try {            
            // Same rules as createImporterFromExtension: this class's loader, and null on any
            // failure.
            retV = (Exporter) Class.forName(exporterClass).newInstance();
        }
        catch (Exception e){
            log.error("Unable to create instance of Exporter from extension " +ext,e );
        }        
        return retV;
    }
    
    /**
     * returns an ExporterDescription idendifieng the given exporter.
     * 
     * @param exporter the exporter we search for
     * @return the ExporterDescription or <code>null</code> if there is no description
     */
    public ExporterDescription getExporterDescription(Exporter exporter) {
        if (exporter==null){
            return null;
        }
        
        // Matched by the runtime class name, and the first matching ExporterDescription wins.
        String exporterClass = exporter.getClass().getName();
        
        for (Iterator it = getManager().getRegistry().getExtensionPoint("epos.io", "ExporterDescription").getAvailableExtensions().iterator(); it.hasNext();) {
            Extension ext = (Extension) it.next();
            
            Extension.Parameter param = ext.getParameter("exporter");
            System.out.println("checking parameter "+param);
            if (param.valueAsString().equals(exporterClass)){
                return new ExporterDescription(ext);
            }
        }
        
        return null;
    }
    
}
