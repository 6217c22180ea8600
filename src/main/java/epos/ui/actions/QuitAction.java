/*
 * Swing action labelled Quit, with an icon and an accelerator of Q plus the platform shortcut
 * mask, that closes the application's main UI when triggered.
 */
package epos.ui.actions;

import epos.ui.Constants;
import epos.ui.EposUI;
import epos.ui.UIManager;
import epos.ui.util.PPAction;
import epos.ui.util.ResourceManager;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.Action;
import javax.swing.KeyStroke;

/**
 * Quits the running application
 * 
 */
public class QuitAction extends PPAction {

    public QuitAction() {
        putValue(Action.NAME, "Quit");
        putValue(Action.SMALL_ICON, ResourceManager.getIcon("/icons/error_16x16.gif"));
        putValue(Action.SHORT_DESCRIPTION, "Quit");
        // The modifier comes from Constants.SHORTCUTKEYMASK, so the same code gives the platform's
        // usual shortcut modifier.
        putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_Q, Constants.SHORTCUTKEYMASK ));
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
     */
    public void actionPerformed(ActionEvent e) {
        // If the UIManager returns no EposUI, the action does nothing.
        EposUI ui = UIManager.getInstance(UIManager.class).getEposUI();
        if (ui != null) {
            ui.close();
        }
    }
}
