package epos.qnode.ui;

import epos.plugin.ManagerPlugin;
import epos.qnode.QInfo;
import epos.qnode.QNode;
import epos.qnode.WorkspaceManager;
import epos.ui.util.ResourceManager;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JList;

/**
 * Shows a node with its name and the icon of its type (from the epos.qnode@QNode extensions), and
 * the "up" entry (Integer -1) of WorkspaceListModel as "..".
 */
public class WorkspaceListCellRenderer extends DefaultListCellRenderer {

	public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected,
			boolean cellHasFocus) {
		JLabel label = (JLabel) super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
		if (value instanceof QNode) {
			label.setText(((QNode) value).getName());
			label.setIcon(getIcon((QNode) value));
		} else if (value instanceof Integer && ((Integer) value).intValue() == -1) {
			label.setText("..");
			label.setIcon(ResourceManager.getIcon("epos.ui.view.workspaceview.upward"));
		}
		return label;
	}

	/** The first icon of the most specific registered type the node belongs to, or null. */
	public static Icon getIcon(QNode node) {
		WorkspaceManager manager = ManagerPlugin.getInstance(WorkspaceManager.class);
		// Until the manager has its type list there is no icon.
		if (manager == null || manager.qinfos == null)
			return null;
		Class best = null;
		String icon = null;
		for (QInfo info : manager.qinfos) {
			// Types whose class cannot be loaded are skipped.
			try {
				Class c = Class.forName(info.getClassName());
				// A later match replaces the best only if it is the same class or a subclass. The
				// most specific type wins whatever the order, and the later entry wins for equal
				// classes. Entries without icons never match.
				if (c.isInstance(node) && (best == null || best.isAssignableFrom(c)) && !info.getIcons().isEmpty()) {
					best = c;
					icon = info.getIcons().get(0);
				}
			} catch (ClassNotFoundException e) {
			}
		}
		return ResourceManager.getIcon(icon);
	}
}
