/*
 * Action labelled "Export Data..." that opens the export wizard through
 * ExportDataWizard.showExportDialog.
 */
package epos.ui.actions;

import epos.ui.QNodeAction;
import epos.ui.util.ResourceManager;

import java.awt.event.ActionEvent;

import javax.swing.Action;

public class ExportDataAction extends QNodeAction {

	public ExportDataAction(){
		super();
		
		putValue(Action.NAME,"Export Data...");
		putValue(Action.SHORT_DESCRIPTION,"Export data from a Project");
		putValue(Action.SMALL_ICON, ResourceManager.getIcon("/icons/database_export_16x16.gif"));
	}
	
	public void actionPerformed(ActionEvent e) {
		ExportDataWizard.showExportDialog();
	}

}
