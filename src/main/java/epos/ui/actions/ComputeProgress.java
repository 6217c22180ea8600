package epos.ui.actions;

import epos.algo.AlgorithmDescription;
import epos.algo.RunQNode;
import epos.qnode.QNode;
import epos.qnode.SProjectQNode;
import epos.qnode.Workspace;
import epos.qnode.WorkspaceManager;

import java.awt.EventQueue;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.netbeans.spi.wizard.DeferredWizardResult;
import org.netbeans.spi.wizard.ResultProgressHandle;
import org.netbeans.spi.wizard.Summary;
import org.netbeans.spi.wizard.WizardException;
import org.netbeans.spi.wizard.WizardPage;

/**
 * The deferred result that is called to compute the output of the wizard
 * and to start the corresponding job.
 * 
 */
public class ComputeProgress extends DeferredWizardResult implements WizardPage.WizardResultProducer {

	@Override
	public void start(Map map, ResultProgressHandle progress) {
		// Runs off the event dispatch thread, so the persisting and job submission below do not
		// block the UI.
		assert !EventQueue.isDispatchThread(); // Not on EDT
		
		SProjectQNode project = null;
		try{
		  // A missing or wrongly typed "project" entry ends in the same failure message.
		  project = (SProjectQNode)map.get("project");
		}
		catch(Exception e){
		}
		
		if( project == null ){
			progress.failed("No valid Project selected.", true);
			return;
		}
		
		AlgorithmDescription algo = null;
		try{
		  algo = (AlgorithmDescription)map.get("algorithm");
		}
		catch(Exception e){
		}
		if( algo == null ){
			progress.failed("No valid algorithm selected", true);
			return;
		}
		
		QNode[] data = null;
		try{
		  data = (QNode[])map.get("data");
		}
		catch( Exception e){
			progress.failed("No valid data selected", true);
			return;
		}
		
		if( data == null ){
			progress.failed("No valid data selected", true);
			return;
		}
		
		// Build the RunQNode
		List sources = new ArrayList();
		// Copies the selected data nodes in order into the run's source list.
		for(int i = 0; i < data.length; i++ )
			sources.add(data[i]);
		
		RunQNode runNode;
		runNode = new RunQNode();
		// Assumes the settings contain "name"; a missing name throws NullPointerException here.
		runNode.setName(map.get("name").toString());
		runNode.setAlgorithmDescription(algo);
		runNode.setSources(sources);
		// The whole settings map, including the algorithm's config values, is stored as the run
		// configuration.
		runNode.setConfiguration(map);
		// Persist the RunNode
		Workspace workspace = 
			WorkspaceManager.getInstance(WorkspaceManager.class).getWorkspace();
		// Persisting the run and attaching it to the project share one transaction.
		workspace.beginTransaction();
		workspace.persist(runNode);
		// Attach the run to the project
		project.addChild(runNode);
		workspace.endTransaction();
		
		// Start the computation
		try{
			runNode.setJob(runNode.submitAndStartJob());
		}
		catch(Exception e){
			// The run stays persisted in the project even when job submission fails.
			progress.failed("Error while submitting Job",false);
			return;
		}
		
		progress.finished(Summary.create("Job submitted and started","Job successfully created"));
	}

	/**
	 * This wizard can always be cancelled
	 */
	public boolean cancel(Map settings) {
		return true;
	}

	/**
	 * The wizard already did the main work. In order to enable the
	 * finish button this method is only used to return a valid value.
	 */
	public Object finish(Map map) throws WizardException {
		return this;
	}

	

}
