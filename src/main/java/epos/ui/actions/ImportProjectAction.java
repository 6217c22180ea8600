package epos.ui.actions;

import epos.ui.util.PPAction;

import java.awt.event.ActionEvent;
import java.util.HashMap;

import org.netbeans.api.wizard.WizardDisplayer;
import org.netbeans.spi.wizard.WizardPage;

/**
 * File menu entry: reads projects written by ExportProjectAction into the workspace.
 */
public class ImportProjectAction extends PPAction {

	public void actionPerformed(ActionEvent e) {
		// A single file page. The wizard starts with a fresh, empty settings map each time.
		WizardDisplayer.showWizard(WizardPage.createWizard(new WizardPage[] { new FileSelectPage() },
				new ImportProjectProgress()), null, null, new HashMap());
	}
}
