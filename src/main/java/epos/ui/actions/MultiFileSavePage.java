/*
 * Shows a wizard page that collects target files through a save dialog into a list. Every change
 * to the list model goes through checkforUpdate. That publishes the current files as a File array
 * under the wizard key "files", built by valueFrom. validateContents requires at least one file.
 * It also enables the Save button only while no row in the list is selected.
 */
package epos.ui.actions;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import epos.ui.util.FileDialogs;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

import org.netbeans.spi.wizard.WizardPage;

class MultiFileSavePage extends WizardPage {

	JList files;

	DefaultListModel fileModel;

	JButton save;

	public MultiFileSavePage() {
		super("Save File");
		init();
	}

	private void init() {
		fileModel = new DefaultListModel();
		files = new JList(fileModel);
		files.setName("files");
		// Listening on the model rather than the list keeps the wizard data in step with every add
		// or remove, whichever code performs it.
		fileModel.addListDataListener(new ListDataListener() {
			public void contentsChanged(ListDataEvent e) {
				checkforUpdate();
			}

			public void intervalAdded(ListDataEvent e) {
				checkforUpdate();
			}

			public void intervalRemoved(ListDataEvent e) {
				checkforUpdate();
			}

		});

		JLabel title = new JLabel("<html>Save file to the selected location.</html>");

		save = new JButton("Save as...");
		save.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				File f = FileDialogs.showSaveDialog(MultiFileSavePage.this);
				// A null result means the dialog produced no file; a file already in the list is
				// not added again, since contains compares with equals.
				if (f != null && !fileModel.contains(f)) {
					fileModel.addElement(f);
				}
			}
		});

		setLayout(new FormLayout("2dlu, f:p:g,p,p,2dlu", "2dlu, p, 2dlu, f:p:g, 2dlu, p, 2dlu"));
		CellConstraints cc = new CellConstraints();
		add(title, cc.xyw(2, 2, 3));
		add(new JScrollPane(files), cc.xyw(2, 4, 3));

		add(save, cc.xy(4, 6));
		setPreferredSize(new Dimension(450, 300));
	}

	protected void checkforUpdate() {
		// The list's component name "files" doubles as the wizard data key, and the valueFrom
		// override below supplies the array stored under it.
		putWizardData(files.getName(), valueFrom(files));
	}

	@Override
	protected String validateContents(Component compToValidate, Object event) {
		// With an empty list, focus moves to the Save button so the user can add a file right
		// away.
		if (fileModel.getSize() <= 0) {
			save.requestFocusInWindow();
			return "Please choose a folder";
		} else {
			if (files.getSelectedIndex() == -1) {
				save.setEnabled(true);
			} else {
				save.setEnabled(false);
			}
			return null;
		}

	}

	@Override
	protected Object valueFrom(Component comp) {
		if (comp != files) {
			return super.valueFrom(comp);
		} else {
			// Copies the model in list order; two added files give a two-element File array, first
			// added first.
			File[] ret = new File[fileModel.size()];
			for (int i = 0; i < ret.length; i++) {
				ret[i] = (File) fileModel.get(i);
			}
			return ret;
		}
	}
}
