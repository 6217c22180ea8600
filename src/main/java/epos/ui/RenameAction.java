/*
 * Asks the user for a new name for the selected node, pre-filled with its current name, and
 * applies it only when Ok is pressed, wrapped in a transaction on the node's workspace.
 */
package epos.ui;

import epos.qnode.Workspace;

import java.awt.event.ActionEvent;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

public class RenameAction extends QNodeAction {
	public void actionPerformed(ActionEvent event) {
		JTextField textField = new JTextField(10);
		textField.setText(getQNode().getName());
		
		Object[] message = {"Enter a name.", textField};
		Object[] options = {"Ok", "Cancel" };
		
		// dialog without parent component
		JOptionPane jop = new JOptionPane(message, JOptionPane.QUESTION_MESSAGE, JOptionPane.YES_NO_OPTION, null, options, options[0]);
		JDialog dialog = jop.createDialog(null, "Set name");
		dialog.setVisible(true);
		
		// getValue holds the chosen option object, so Cancel or closing the dialog leaves the name
		// unchanged.
		if ("Ok".equals(jop.getValue())) {
			Workspace workspace = getQNode().getWorksapce();
			workspace.beginTransaction();
			getQNode().setName(textField.getText());
			workspace.endTransaction();
		}
	}
}
