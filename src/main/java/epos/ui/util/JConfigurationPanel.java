package epos.ui.util;

import java.util.prefs.Preferences;

import javax.swing.Icon;
import javax.swing.JPanel;
import javax.swing.tree.TreeNode;

/** A panel of the preferences dialog; its tree node holds it (and sub panels) as user objects. */
public abstract class JConfigurationPanel extends JPanel {

	public abstract void load(Preferences preferences);

	public abstract void save(Preferences preferences);

	public abstract TreeNode getTreeNode();

	/**
	 * No icon by default; panels that have one override this.
	 */
	public Icon getIcon() {
		return null;
	}
}
