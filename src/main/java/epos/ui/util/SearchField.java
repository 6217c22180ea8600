/*
 * Wraps one twelve-column text field and reports each document edit as a "text" property change
 * with old and new text, so listeners need not watch the document.
 */
package epos.ui.util;

import java.awt.BorderLayout;

import javax.swing.JComponent;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * A text field that fires the bound property "text" on every edit.
 */
public class SearchField extends JComponent implements DocumentListener {

	protected JTextField field = new JTextField(12);
	/**
	 * The last reported text; it starts empty, so the first edit fires from "" to the new text.
	 */
	protected String text = "";

	public SearchField() {
		setLayout(new BorderLayout());
		add(field, BorderLayout.CENTER);
		field.getDocument().addDocumentListener(this);
	}

	public String getText() {
		return field.getText();
	}

	public void focusOnTextfield() {
		field.requestFocusInWindow();
	}

	protected void textChanged() {
		String old = text;
		text = field.getText();
		// Property change support skips equal old and new values, so attribute-only edits report
		// nothing.
		firePropertyChange("text", old, text);
	}

	public void insertUpdate(DocumentEvent e) {
		textChanged();
	}

	public void removeUpdate(DocumentEvent e) {
		textChanged();
	}

	public void changedUpdate(DocumentEvent e) {
		textChanged();
	}
}
