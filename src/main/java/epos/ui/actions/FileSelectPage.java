/*
 * Lets the user build a list of files to import with Add and Remove buttons. Every change to the
 * list model rewrites the wizard data under "files" with the current contents as a File array, the
 * key ImportProgress reads. Validation blocks the page while the list is empty and enables Remove
 * only while a row is selected.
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

class FileSelectPage extends WizardPage {

	JList files;

	DefaultListModel fileModel;

	JButton add;

	JButton remove;

	public FileSelectPage() {
		super("Select Files");

		init();
	}

	private void init() {
		fileModel = new DefaultListModel();

		files = new JList(fileModel);
		files.setName("files");

		// Listening on the model rather than on the buttons keeps the wizard data in step with
		// every add and remove, one event per change.
		fileModel.addListDataListener(new ListDataListener() {
			@Override
			public void intervalRemoved(ListDataEvent e) {
				checkforUpdate();
			}

			@Override
			public void intervalAdded(ListDataEvent e) {
				checkforUpdate();
			}

			@Override
			public void contentsChanged(ListDataEvent e) {
				checkforUpdate();
			}
		});

		JLabel info = new JLabel("<html>Select files to import.</html>");

		add = new JButton("Add...");

		add.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				File[] f = FileDialogs.showOpenDialog(FileSelectPage.this);
				// Files already listed are skipped, so choosing the same file twice keeps one
				// entry; contains compares with File.equals, which compares paths.
				if (f != null && f.length > 0) {
					for (File a : f) {
						if (!fileModel.contains(a)) {
							fileModel.addElement(a);
						}
					}
				}
			}
		});

		remove = new JButton("Remove");

		remove.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// All selected rows are removed, and each removal fires intervalRemoved and so
				// rewrites the wizard data.
				Object[] values = files.getSelectedValues();
				if (values != null && values.length > 0) {
					for (Object o : values) {
						fileModel.removeElement(o);
					}
				}
			}
		});

		// The list spans columns 2 to 4 in the growing row 4, with the Add and Remove buttons
		// below it in columns 3 and 4 of row 6.
		setLayout(new FormLayout("2dlu, f:p:g,p,p,2dlu",
				"2dlu, p, 2dlu, f:p:g, 2dlu, p, 2dlu"));
		CellConstraints cc = new CellConstraints();
		add(info, cc.xyw(2, 2, 3));
		add(new JScrollPane(files), cc.xyw(2, 4, 3));
		add(add, cc.xy(3, 6));
		add(remove, cc.xy(4, 6));

		setPreferredSize(new Dimension(450, 300));
	}

	protected void checkforUpdate() {
		putWizardData(files.getName(), valueFrom(files));
	}

	@Override
	protected String validateContents(Component component, Object event) {
		// With an empty list, Remove is disabled and focus moves to Add, the only way to make the
		// page valid.
		if (fileModel.getSize() <= 0) {
			remove.setEnabled(false);
			add.requestFocusInWindow();
			return "Please add at least one file";
		}

		if (files.getSelectedIndex() == -1) {
			remove.setEnabled(false);
		} else {
			remove.setEnabled(true);
		}
		return null;
	}

	@Override
	protected Object valueFrom(Component component) {
		if (component != files) {
			return super.valueFrom(component);
		}

		// Copied in list order; the model holds only the File objects added above, so the cast
		// holds.
		File[] value = new File[fileModel.size()];
		for (int i = 0; i < value.length; i++) {
			value[i] = (File) fileModel.get(i);
		}

		return value;
	}
}
