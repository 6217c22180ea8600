package epos.ui.actions;

import epos.qnode.Workspace;
import epos.qnode.WorkspaceManager;
import epos.ui.util.PPAction;

import java.awt.event.ActionEvent;
import java.util.HashMap;

import org.netbeans.api.wizard.WizardDisplayer;
import org.netbeans.spi.wizard.WizardPage;

/**
 * File menu entry: writes a project of the workspace to a file (project page, then file page).
 */
public class ExportProjectAction extends PPAction {

	public void actionPerformed(ActionEvent e) {
		// The same map goes to the project page and to the displayer, so both work on one set of
		// wizard settings.
		HashMap settings = new HashMap();
		Workspace workspace = WorkspaceManager.getInstance(WorkspaceManager.class).getWorkspace();
		WizardDisplayer.showWizard(WizardPage.createWizard(new WizardPage[] {
				new ProjectSelectionSavePage(workspace, settings), new MultiFileSavePage() },
				new ExportProjectProgress()), null, null, settings);
	}
}
