/*
 * Builds a font picker inside a JOptionPane with a family list, a size spinner, bold and italic
 * boxes, and a preview label. Every control reports to this object, which rebuilds the font from
 * the current control states and shows it in the preview. Callers show the dialog, then read
 * getValue for the pressed button and getFont for the choice.
 */
package epos.ui.util;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Font;
import java.awt.GraphicsEnvironment;

import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Lets the user pick a font family, size and style in an OK/Cancel option pane.
 */
public class FontDialog implements ChangeListener, ListSelectionListener {

	protected JList families = new JList(GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames());
	protected JSpinner size = new JSpinner(new SpinnerNumberModel(12, 4, 96, 1));
	protected JCheckBox bold = new JCheckBox("Bold");
	protected JCheckBox italic = new JCheckBox("Italic");
	protected JLabel preview = new JLabel("AaBbCc 0123", JLabel.CENTER);
	protected JOptionPane pane;

	public FontDialog() {
		this(new Font("Dialog", Font.PLAIN, 12));
	}

	public FontDialog(Font font) {
		// If the font's family is not in the list, no family is selected and getFont falls back to
		// Dialog.
		families.setSelectedValue(font.getFamily(), true);
		size.setValue(font.getSize());
		bold.setSelected(font.isBold());
		italic.setSelected(font.isItalic());
		// Listeners are added only after the first values are set, so setting up fires no updates.
		// The stateChanged(null) call at the end then draws the preview once.
		families.addListSelectionListener(this);
		size.addChangeListener(this);
		bold.addChangeListener(this);
		italic.addChangeListener(this);
		JPanel opts = new JPanel();
		opts.add(size);
		opts.add(bold);
		opts.add(italic);
		JPanel p = new JPanel(new BorderLayout(4, 4));
		p.add(new JScrollPane(families), BorderLayout.CENTER);
		p.add(opts, BorderLayout.NORTH);
		p.add(preview, BorderLayout.SOUTH);
		pane = new JOptionPane(p, JOptionPane.PLAIN_MESSAGE, JOptionPane.OK_CANCEL_OPTION);
		stateChanged(null);
	}

	public Font getFont() {
		String f = (String) families.getSelectedValue();
		// The flags combine: bold and italic give Font.BOLD|Font.ITALIC, which is 3, and neither
		// gives PLAIN, which is 0.
		return new Font(f == null ? "Dialog" : f, (bold.isSelected() ? Font.BOLD : 0) | (italic.isSelected() ? Font.ITALIC : 0),
				((Number) size.getValue()).intValue());
	}

	public JDialog getDialog(Component parent) {
		return pane.createDialog(parent, "Select Font");
	}

	/** Shows the modal dialog; afterwards getValue tells which button closed it. */
	public void showDialog(Component parent) {
		JDialog d = getDialog(parent);
		d.setVisible(true);
		// The pane keeps the pressed option after the dialog is disposed, so getValue still works.
		d.dispose();
	}

	public Object getValue() {
		// An Integer such as JOptionPane.OK_OPTION, or null when the window was closed without a
		// button.
		return pane.getValue();
	}

	public void stateChanged(ChangeEvent e) {
		preview.setFont(getFont());
	}

	public void valueChanged(ListSelectionEvent e) {
		// Choosing a family is handled the same way as any other control change.
		stateChanged(null);
	}
}
