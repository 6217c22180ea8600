/*
 * Plugin manager that reads the extensions of the "Algorithm" extension point and turns them into
 * AlgorithmDescription objects or live Algorithm and config panel instances. Before it loads an
 * extension's class by reflection, it activates the plugin that declares that extension. Callers
 * usually list descriptions first, then pass a chosen description to getAlgorithmInstance or
 * getConfigpanel.
 */
package epos.algo;

import epos.plugin.ManagerPlugin;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;

import org.apache.log4j.Logger;
import org.java.plugin.PluginLifecycleException;
import org.java.plugin.registry.Extension;
import org.java.plugin.registry.ExtensionPoint;

public class AlgorithmManager extends ManagerPlugin
	{

	private static Logger log = Logger.getLogger(AlgorithmManager.class);

	/** Starts the manager */
	protected void startManager() throws Exception
		{
		log.info("Starting Algorithm-Manager");
		}

	/** Stops the manager */
	protected void stopManager() throws Exception
		{
		log.info("Stopping Algorithm-Manager");
		}

	/** Create an instance of every registered Algorithm */
	public List<Algorithm> getAlgorithms()
		{
		List<Algorithm> algo = new ArrayList<Algorithm>();
		// This point is looked up under this plugin's own descriptor id, while
		// getAlgorithmInstance and getConfigpanel use the literal id "epos.algo".
		ExtensionPoint ep = getManager().getRegistry().getExtensionPoint(
				getDescriptor().getId(), "Algorithm");
		Extension extensions[] = new Extension[ep.getAvailableExtensions().size()];
		extensions = ep.getAvailableExtensions().toArray(extensions);
		for (Extension extension : extensions)
			{
			//activate the plugin!
				try
					{
					// An activation failure is swallowed here. The class load below then fails and
					// is logged instead.
					getManager().activatePlugin(
							extension.getDeclaringPluginDescriptor().getId());
					} catch (PluginLifecycleException e1)
					{
					// ignored, instantiation below reports the failure
					}
			Extension.Parameter algoClass = extension.getParameter("class");
			try
				{
				// The one-argument forName loads through this manager's class loader.
				Class algC = Class.forName(algoClass.valueAsString());
				Algorithm algoInstance  = (Algorithm) algC.newInstance();
				algo.add(algoInstance);
				} catch (Exception e)
				{
				// A failing extension is skipped, so the list can be shorter than the number of
				// extensions. The cause is not logged.
				log.error("Error while initializing instance for Algorithm "+extension);
				}
			}
		return algo;
		}

	/**
	 * Get all Descriptions of Algorithms
	 * */
	public List<AlgorithmDescription> getAlgorithmDescriptions()
		{
		List<AlgorithmDescription> algo = new ArrayList<AlgorithmDescription>();
		ExtensionPoint ep = getManager().getRegistry().getExtensionPoint(
				getDescriptor().getId(), "Algorithm");
		Extension extensions[] = new Extension[ep.getAvailableExtensions().size()];
		extensions = ep.getAvailableExtensions().toArray(extensions);
		for (Extension extension : extensions)
			{
			Extension.Parameter algoClass = extension.getParameter("class");
			try
				{
				// The constructor fails when a required parameter is missing. That extension is
				// logged with its stack trace and left out.
				AlgorithmDescription ad = new AlgorithmDescription(extension);
				algo.add(ad);
				} catch (Exception e)
				{
				log.error("Error while initializing instance for AlgorithmDescription "+extension,e);
				}
			}
		return algo;
		}

	/**
	 * Create an Instance of the algorithm
	 * */
	public Algorithm getAlgorithmInstance(AlgorithmDescription algorithmDescription ) throws Exception
		{
		//find the Extension we need to activate
		Extension extension = getManager().getRegistry().getExtensionPoint("epos.algo", "Algorithm").getAvailableExtension(algorithmDescription.getExtensionID());
		//lazy activate this extension
		if (extension != null) {
			// Activation happens only when the stored extension id is found. Otherwise the class
			// is still loaded below and may fail.
			getManager().activatePlugin(extension.getDeclaringPluginDescriptor().getId());
		}
		
		// The class is initialized and loaded with this manager's class loader. It must have a
		// public no-argument constructor and implement Algorithm. Any failure is thrown to the
		// caller.
		return (Algorithm) Class.forName(algorithmDescription.getAlgorithmClass(),true,this.getClass().getClassLoader()).newInstance();
		}
	
	public JComponent getConfigpanel(AlgorithmDescription ad) throws Exception
		{
		// Returns null without touching the registry when no panel class is declared.
		if (ad.getConfigPanelClass() == null) return null;
		
		//find the Extension we need to activate
				Extension extension = getManager().getRegistry().getExtensionPoint("epos.algo", "Algorithm").getAvailableExtension(ad.getExtensionID());
				//lazy activate this extension
				if (extension != null) {
					getManager().activatePlugin(extension.getDeclaringPluginDescriptor().getId());
				}
		
				// Unlike AlgorithmDescription.getConfigPanel, failures here are thrown to the
				// caller rather than printed.
				return (JComponent) Class.forName(ad.getConfigPanelClass(),true,this.getClass().getClassLoader()).newInstance();
		}
		
	}
