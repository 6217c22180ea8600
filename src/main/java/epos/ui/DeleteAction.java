/*
 * Action bound to the Delete key that asks for confirmation in a modal Yes/No dialog. On Yes it
 * removes each node from getQNodes from the current workspace, one transaction step per node.
 */
package epos.ui;

import epos.qnode.QNode;
import epos.qnode.Workspace;
import epos.qnode.WorkspaceManager;

import java.awt.event.ActionEvent;

import javax.swing.JOptionPane;
import javax.swing.KeyStroke;

/**
 * Removes the selected {@link QNode}s from their {@link Workspace}.
 * 
 */
public class DeleteAction extends QNodeAction {

	public DeleteAction() {
		putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke("DELETE"));
	}

	public void actionPerformed(ActionEvent e) {
		Object[] uiContent = new Object[1];
		uiContent[0] = new String("Do you really want to delete this Node?.");
		Object[] buttons = new Object[2];
		buttons[0] = "Yes";
		buttons[1] = "No";
		JOptionPane pane = new JOptionPane(uiContent, JOptionPane.QUESTION_MESSAGE, JOptionPane.YES_NO_OPTION, null, buttons, buttons[0]);
		pane.createDialog(null, "Remove Node").setVisible(true);
		// getValue holds the chosen button label. Closing the dialog without choosing matches
		// nothing, so nothing is deleted.
		if ("Yes".equals(pane.getValue())) {
			WorkspaceManager manager = WorkspaceManager.getInstance(WorkspaceManager.class);
			Workspace workspace = manager.getWorkspace();
			QNode[] nodes = getQNodes();
			for (int i = 0; i < nodes.length; i++) {
				QNode node = nodes[i];
				// endTransaction is called only when this call's beginTransaction returned true.
				// Each node is removed under its own begin/end pair.
				boolean doTransact = workspace.beginTransaction();
				workspace.remove(node);
				if (doTransact) {
					workspace.endTransaction();
				}
			}
		}
	}
}
