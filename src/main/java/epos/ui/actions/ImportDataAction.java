/*
 * An action labelled "Import Data..." that opens the data import wizard; an exception while
 * loading its icon is ignored, leaving the action without one.
 */
package epos.ui.actions;

import epos.ui.QNodeAction;
import epos.ui.util.ResourceManager;

import java.awt.event.ActionEvent;

public class ImportDataAction extends QNodeAction {

	public ImportDataAction() {
		putValue(NAME, "Import Data...");
		putValue(SHORT_DESCRIPTION, "Import data into a Project");
		try {
			putValue(SMALL_ICON, ResourceManager
					.getIcon("/icons/database_import_16x16.gif"));
		} catch (Exception e) {
		}
	}

	@Override
	public void actionPerformed(ActionEvent event) {

		ImportDataWizard.showImportDialog();
	}

}
