/*
 * Action labelled "New Project..." that opens the new-project dialog through ProjectDialog. Its
 * accelerator is N combined with the shortcut mask from Constants.
 */
package epos.ui.actions;

import epos.ui.Constants;
import epos.ui.QNodeAction;
import epos.ui.util.ResourceManager;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.Action;
import javax.swing.KeyStroke;

public class CreateProjectAction extends QNodeAction {

	public CreateProjectAction(){
		putValue(Action.NAME,"New Project...");
		putValue(Action.SMALL_ICON,ResourceManager.getIcon("/icons/folder_(add)_16x16.gif"));
		putValue(Action.SHORT_DESCRIPTION,"Create a new Project");
		putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_N, Constants.SHORTCUTKEYMASK));
	}
	
	public void actionPerformed(ActionEvent event) {

		ProjectDialog.showNewProjectDialog();
	}

}
