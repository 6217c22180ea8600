/*
 * Deferred result of the export wizard. It checks the settings for a project, an exporter and at
 * least one file, failing the wizard with a message at the first one missing. It then runs the
 * export and reports a summary. Cancel is always allowed, and finish returns this object.
 */
package epos.ui.actions;

import epos.qnode.SProjectQNode;
import epos.qnode.io.FileExporter;

import java.awt.EventQueue;
import java.io.File;
import java.util.Map;

import org.netbeans.spi.wizard.DeferredWizardResult;
import org.netbeans.spi.wizard.ResultProgressHandle;
import org.netbeans.spi.wizard.Summary;
import org.netbeans.spi.wizard.WizardException;
import org.netbeans.spi.wizard.WizardPage;

class ExportProgress extends DeferredWizardResult implements
		WizardPage.WizardResultProducer {

	public void start(Map map, ResultProgressHandle progress) {
		// The wizard runs start off the event dispatch thread; the assertion checks this only when
		// assertions are enabled.
		assert !EventQueue.isDispatchThread(); // Not on EDT
		
		// Some checks
		SProjectQNode project = null;
		// A value of the wrong type makes the cast throw; that is logged and then treated like a
		// missing value.
		try{
		  project = (SProjectQNode)map.get("project");
		}
		catch(Exception e){
			System.out.println("NoProject-Exception");
		}
		
		if( project == null ){
			progress.failed("No valid Project selected.", true);
			return;
		}
		
		FileExporter exporter = null;
		try{
			exporter = (FileExporter)map.get("exporter");
		}
		catch(Exception e){
			System.out.println("NoExporter-Exception");
		}
		if( exporter == null ){
			progress.failed("No valid exporter selected", true);
			return;
		}
		
		File[] files = null;
		try{
		 files = (File[])map.get("files");
		}
		catch(Exception e){
			System.out.println("NoFiles-Exception");
		}
		// An empty array is rejected the same way as a missing one.
		if( files == null || files.length == 0 ){
			progress.failed("No or no valid files selected", true);
			return;
		}
		
		// Do the real export work
		String[] summary = new String[files.length];
		try{
			// Only the first file receives the export data. Exporters take one node, so a single
			// selected node is handed on alone; a null result means nothing was written.
			Object data = map.get("data");
			if( data instanceof Object[] && ((Object[])data).length == 1 )
				data = ((Object[])data)[0];
			if( exporter.exportData(data, files[0]) == null )
				throw new Exception("Nothing exported");
			progress.finished(Summary.create(files[0] + " [Exportet successfully]",summary));
		}
		catch( Exception e ){
			e.printStackTrace();
			// An export error is reported through finished, with a failure title, rather than
			// through failed.
			progress.finished(Summary.create(" !!! Export Failed",summary));
		}
	}

	public boolean cancel(Map wizardData) {
		return true;
	}

	public Object finish(Map wizardData) throws WizardException {
		return this;
	}


}
