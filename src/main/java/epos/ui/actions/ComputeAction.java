/*
 * Toolbar or menu action that opens the compute wizard. It builds a fresh settings map, a project
 * selection page over the current workspace and an AlgorithmDialog that starts with that page,
 * then shows the resulting wizard. The same map goes to the page and to the displayer as initial
 * data.
 */
package epos.ui.actions;

import epos.algo.AlgorithmDescription;
import epos.qnode.Workspace;
import epos.qnode.WorkspaceManager;
import epos.ui.QNodeAction;
import epos.ui.util.ResourceManager;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.swing.Action;

import org.netbeans.api.wizard.WizardDisplayer;
import org.netbeans.spi.wizard.Wizard;

public class ComputeAction extends QNodeAction {

	/**
	 * Explanatory text shown on the project selection page.
	 */
	private static final String PROJECT_TEXT = 
		"<html>Please select one of the Projects contained in the Workspace." +
		"The selected Project will be used as the container for any resulting data" +
		" and should hold your input data.</html>";

	public ComputeAction(){
		super();
		putValue(Action.NAME,"Compute...");
		putValue(Action.SMALL_ICON,ResourceManager.getIcon("icon.app.run"));
		putValue(Action.SHORT_DESCRIPTION,"Select an Algorithm");
	}
	
	public void actionPerformed(ActionEvent event){
		List<AlgorithmDescription> matchingAlgorithms = new ArrayList<AlgorithmDescription>();
			
		HashMap data = new HashMap();
		Workspace workspace = WorkspaceManager.getInstance(WorkspaceManager.class).getWorkspace();
		ProjectSelectionPage projectPage = new ProjectSelectionPage(workspace, data, PROJECT_TEXT);
		
		Wizard wizard = new AlgorithmDialog(projectPage).createWizard();
		WizardDisplayer.showWizard(wizard,null,null,data);
	}
}
