package epos.qnode.ui;

import epos.qnode.QNode;

import java.awt.Component;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;

/** Shows a node with its name and the icon of its type; the Workspace root keeps its text. */
public class WorkspaceTreeCellRenderer extends DefaultTreeCellRenderer {

	public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded,
			boolean leaf, int row, boolean hasFocus) {
		JLabel label = (JLabel) super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);
		if (value instanceof QNode) {
			label.setText(((QNode) value).getName());
			Icon icon = WorkspaceListCellRenderer.getIcon((QNode) value);
			// Without a registered icon the leaf or folder icon chosen by the superclass is kept.
			if (icon != null)
				label.setIcon(icon);
		}
		return label;
	}
}
