/*
 * Builds and shows a linear four-page export wizard that asks in turn for the project, exporter,
 * data and target file, and ends in an ExportProgress result. The settings map given to the
 * project page is also the displayer's initial data, so the pages and the result share it.
 */
package epos.ui.actions;

import epos.qnode.Workspace;
import epos.qnode.WorkspaceManager;
import epos.ui.SelectionManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.netbeans.api.wizard.WizardDisplayer;
import org.netbeans.spi.wizard.Wizard;
import org.netbeans.spi.wizard.WizardPage;

public class ExportDataWizard {
	
	public static void showExportDialog(){
		List pages = new ArrayList();
		HashMap settings = new HashMap();
		SelectionManager.getInstance().getSelectedNode();
		Workspace workspace = 
			WorkspaceManager.getInstance(WorkspaceManager.class).getWorkspace();
		
		pages.add(new ProjectSelectionSavePage(workspace,settings));
		pages.add(new ExporterSelectionPage());
		pages.add(new MultiDataSelectionPage());
		pages.add(new FileSavePage());
		
		Wizard wizard = WizardPage.createWizard((WizardPage[]) pages.toArray(new WizardPage[0]),
				                                new ExportProgress());
		WizardDisplayer.showWizard(wizard,null,null,settings);
	}

}
