/*
 * Action that lets the user choose a workspace directory and stores it as the preferred workspace,
 * which takes effect only after Epos is restarted.
 */
package epos.ui.actions;

import epos.ui.WorkspaceWizard;
import epos.ui.util.PPAction;
import epos.ui.util.ResourceManager;
import epos.ui.util.preferences.PreferenceHandler;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.Action;
import javax.swing.JOptionPane;

public class SwitchWorkspaceAction extends PPAction {

    public SwitchWorkspaceAction() {
        putValue(Action.SMALL_ICON, ResourceManager.getIcon("/icons/move_16x16.gif"));
    }
    
    /**
     * Runs the WorkspaceWizard and stores the chosen workspace
     * @param evt the ActionEvent
     */
    public void actionPerformed(ActionEvent evt) {
        // The event source must be a Component, since it parents both the wizard and the message
        // dialog; the wizard starts from the user's home directory.
        File file = WorkspaceWizard.showWorkspaceWizard((Component)evt.getSource(), new File(System.getProperty("user.home")));
        String path = file != null ? file.getAbsolutePath() : null;
        // A null result from the wizard leaves both the file system and the stored preference
        // untouched.
        if (path != null) {
            if (!file.exists()) {
                file.mkdirs();
            }
            JOptionPane.showMessageDialog((Component)evt.getSource(), "Please restart Epos to switch to the new Workspace.");
            PreferenceHandler.getInstance().put("EposWorkspace", path);
        }
    }

}
