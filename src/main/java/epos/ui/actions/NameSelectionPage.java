/*
 * Shows a wizard page with a single text field, named "name", for naming a result. Both
 * renderingPage and recycle prefill the field when the wizard data holds no non-blank "name". They
 * use the name from the "algorithm" description, selected so typing replaces it, or "resultname"
 * when there is none. They then give the field focus. validateContents rejects a blank name.
 */
package epos.ui.actions;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import epos.algo.AlgorithmDescription;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTextField;

import org.netbeans.spi.wizard.WizardPage;

/**
 * Name selection wizard page, handles the result name inside the dialog.
 */
public class NameSelectionPage extends WizardPage {

	/**
	 * Text field to enter name.
	 */
	protected JTextField nameField;

	/**
	 * Default constructor.
	 */
	public NameSelectionPage() {
		super("Name", "Name the Result");
		init();
	}

	@Override
	protected void renderingPage() {
		// The trim means a value of only spaces counts as missing and is replaced.
		if (getWizardDataMap().get("name") == null || getWizardDataMap().get("name").toString().trim().length() == 0) {
			AlgorithmDescription desc = (AlgorithmDescription) getWizardDataMap().get("algorithm");

			if (desc != null) {
				nameField.setText(desc.getName());
				// Selecting the whole prefilled text lets the first keystroke replace it.
				nameField.setSelectionStart(0);
				nameField.setSelectionEnd(nameField.getText().length());
			} else {
				nameField.setText("resultname");
			}
		}
		// The superclass call comes after the prefill; the field gets focus last.
		super.renderingPage();
		nameField.requestFocusInWindow();
	}

	/**
	 * Initialize graphical user interface.
	 */
	private void init() {
		nameField = new JTextField();
		nameField.setName("name");

		setLayout(new FormLayout("2dlu,f:d:g, 2dlu", "2dlu,p,10dlu,d,f:p:g"));
		CellConstraints cc = new CellConstraints();

		add(new JLabel("Please select a name for the result set."), cc.xy(2, 2));
		add(nameField, cc.xy(2, 4));
	}

	@Override
	protected String validateContents(Component compToValidate, Object event) {

		// A null component means the whole page is being checked; events from other components
		// pass.
		if (compToValidate != null && compToValidate != nameField) {
			return null;
		}

		if (nameField.getText().trim().length() > 0) {
			return null;
		} else {
			return "An empty name is not permitted.";
		}

	}

	@Override
	protected void recycle() {
		// Unlike renderingPage, recycle calls the superclass first and then applies the same
		// prefill rule.
		super.recycle();
		if (getWizardDataMap().get("name") == null || getWizardDataMap().get("name").toString().trim().length() == 0) {
			AlgorithmDescription desc = (AlgorithmDescription) getWizardDataMap().get("algorithm");

			if (desc != null) {
				nameField.setText(desc.getName());
				nameField.setSelectionStart(0);
				nameField.setSelectionEnd(nameField.getText().length());
			} else {
				nameField.setText("resultname");
			}
		}
		nameField.requestFocusInWindow();
	}

}
