/*
 * Shows a modal pane with a path field and a Browse button that fills the field from a directory
 * chooser. Pressing OK creates the folder and checks it. If the check fails, an error is shown and
 * the same pane, with the text kept, appears again until a usable folder is entered or the user
 * cancels.
 */
package epos.ui;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

/** Asks for the folder of the workspace. */
public class WorkspaceWizard {

	/**
	 * @return the chosen folder, created if needed and writable, or null when cancelled
	 */
	public static File showWorkspaceWizard(Component parent, File suggestedDir) {
		// suggestedDir must not be null, because its absolute path fills the field at the start.
		final JTextField field = new JTextField(suggestedDir.getAbsolutePath(), 30);
		JButton browse = new JButton("Browse...");
		browse.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// The chooser opens at whatever path is typed in the field at that moment.
				JFileChooser fc = new JFileChooser(new File(field.getText()));
				fc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
				if (fc.showOpenDialog(field) == JFileChooser.APPROVE_OPTION)
					field.setText(fc.getSelectedFile().getAbsolutePath());
			}
		});
		JPanel panel = new JPanel(new BorderLayout(4, 4));
		panel.add(new JLabel("Epos stores its data in a workspace folder. Choose the workspace:"), BorderLayout.NORTH);
		panel.add(field, BorderLayout.CENTER);
		panel.add(browse, BorderLayout.EAST);
		// Each rejected entry runs this loop again. Cancel, or closing the pane, ends it and
		// returns null.
		while (JOptionPane.showConfirmDialog(parent, panel, "Workspace", JOptionPane.OK_CANCEL_OPTION,
				JOptionPane.PLAIN_MESSAGE) == JOptionPane.OK_OPTION) {
			File dir = new File(field.getText().trim());
			// The result of mkdirs is ignored because isDirectory below checks the outcome, and
			// that check also accepts a folder that already existed.
			dir.mkdirs();
			// The folder must exist and be writable after mkdirs.
			if (field.getText().trim().length() > 0 && dir.isDirectory() && dir.canWrite())
				return dir;
			JOptionPane.showMessageDialog(parent, "Cannot write to " + dir, "Workspace", JOptionPane.ERROR_MESSAGE);
		}
		return null;
	}
}
