/*
 * Assembles and shows the import wizard. If the selected node is a project, it goes straight into
 * the wizard data; otherwise a project selection page comes first. Importer and file selection
 * pages follow, and ImportProgress performs the import with the collected data.
 */
package epos.ui.actions;

import epos.qnode.QNode;
import epos.qnode.SProjectQNode;
import epos.qnode.Workspace;
import epos.qnode.WorkspaceManager;
import epos.ui.SelectionManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.netbeans.api.wizard.WizardDisplayer;
import org.netbeans.spi.wizard.Wizard;
import org.netbeans.spi.wizard.WizardPage;

public class ImportDataWizard {

	public static void showImportDialog() {

		List<WizardPage> pages = new ArrayList<WizardPage>();

		Map wizardData = new HashMap();

		QNode selected = SelectionManager.getInstance().getSelectedNode();
		if (selected != null && selected instanceof SProjectQNode) {
			wizardData.put("project", selected);
		} else {
			Workspace ws = WorkspaceManager
					.getInstance(WorkspaceManager.class).getWorkspace();
			pages.add(new ProjectSelectionPage(ws, wizardData));
		}

		pages.add(new ImporterSelectionPage());
		pages.add(new FileSelectPage());

		WizardPage[] pagearray = pages.toArray(new WizardPage[0]);

		// The same wizardData map given to ProjectSelectionPage is passed to showWizard, so a
		// pre-set "project" entry reaches the pages and ImportProgress.
		Wizard w = WizardPage.createWizard(pagearray, new ImportProgress());
		WizardDisplayer.showWizard(w, null, null, wizardData);
	}
}
