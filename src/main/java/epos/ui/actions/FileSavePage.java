/*
 * A wizard page with a text field and a Browse button for choosing one file to save to. The path
 * must have an existing, writable parent directory before the page validates. valueFrom turns the
 * path into a one-element File array, the shape the progress classes read under the field's name
 * "files".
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

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JTextField;

import org.netbeans.spi.wizard.WizardPage;

public class FileSavePage extends WizardPage {

	JTextField fileField;
	JButton save;

	public FileSavePage(){
		
		super("Save File");
		
		init();
	}
	
	
	private void init(){
		fileField = new JTextField();
		fileField.setName("files");
		
		JLabel info = new JLabel("<html>Save file to the selected location.</html>");

		save = new JButton("Browse...");
		
		save.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// A null result means the dialog was dismissed, leaving the current text
				// unchanged.
				File f =FileDialogs.showSaveDialog(FileSavePage.this);
				if (f!=null){
					fileField.setText(f.getAbsolutePath());
				}
			}
		});

		setLayout(new FormLayout("2dlu, f:p:g, 4dlu, p, 2dlu","2dlu, f:p, 10dlu, d, 2dlu"));
		CellConstraints cc = new CellConstraints();
		add(info, cc.xyw(2, 2, 3));
		add(fileField, cc.xy(2, 4));
		add(save, cc.xy(4, 4));
		
		setPreferredSize(new Dimension(450, 300));
	}
	
	protected void checkforUpdate() {
		// Stores the one-element array from valueFrom under the key "files".
		putWizardData(fileField.getName(), valueFrom(fileField));
	}
	
	@Override
	protected String validateContents(Component component, Object event) {
		
		// An empty field gives new File(""), whose parent is null, so the directory message below
		// is returned.
		File selected = new File(fileField.getText());
		File parent = selected.getParentFile();
		
		if (selected == null){
			return "Please select a directory and choose a file name";
		}
		
		if (parent == null ||!parent.exists()){
			return "Please select a valid directory";
		}
		
		if (!parent.canWrite()){
			return "Can't write on the selected directory"; 
		}
		
		// An existing file is accepted only if writable; a new file needs only the writable parent
		// checked above.
		if (selected.exists()){
			if (!selected.canWrite()){
				return "Can't write on the selected file";
			}
		}
		
		File out;
		if (!selected.getName().endsWith(".xml")){
			out = new File(selected.getAbsolutePath()+".xml");
		} else {
			out = selected;
		}
		
		return null;
	}
	
	
	@Override
	protected Object valueFrom(Component component) {
		// Components other than the path field get the framework's default value.
		if (component != fileField){
			return super.valueFrom(component);
		}
		
		File[] files = new File[1];
		// The field text is wrapped as typed, without being made absolute.
		files[0] = new File(fileField.getText());
		
		return files;
	}
	
	
}
