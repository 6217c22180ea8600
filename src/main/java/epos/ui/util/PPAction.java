package epos.ui.util;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenuItem;
import javax.swing.JToggleButton;

/**
 * An action that may be a toggle (value "Toggle Action" = Boolean.TRUE); its selected state is kept
 * under SELECTED_KEY, which toggle buttons and check box menu items follow.
 */
public abstract class PPAction extends AbstractAction {

	/**
	 * Key of the action value that marks a toggle; only Boolean.TRUE counts.
	 */
	public static final String TOGGLE = "Toggle Action";

	public boolean isSelected() {
		// A missing or non-Boolean value counts as not selected.
		return Boolean.TRUE.equals(getValue(SELECTED_KEY));
	}

	public void setSelected(boolean selected) {
		putValue(SELECTED_KEY, selected);
	}

	protected boolean isToggle() {
		return Boolean.TRUE.equals(getValue(TOGGLE));
	}

	public static JMenuItem createMenuItem(PPAction action) {
		if (action.isToggle()) {
			// Writes the state back as a Boolean, so a missing SELECTED_KEY becomes false before
			// the check box reads it.
			action.setSelected(action.isSelected());
			return new JCheckBoxMenuItem(action);
		}
		return new JMenuItem(action);
	}

	public static AbstractButton createButton(PPAction action) {
		if (action.isToggle()) {
			// As in createMenuItem, the toggle button starts from a defined state.
			action.setSelected(action.isSelected());
			return new JToggleButton(action);
		}
		return new JButton(action);
	}
}
