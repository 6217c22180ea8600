package epos.ui;

import epos.qnode.QNode;

import java.awt.Component;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JList;
import javax.swing.JTree;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.TreePath;

/**
 * The global node selection: the QNodes selected in the controller (a JList or JTree of the
 * workspace view) whose selection changed or that got the focus last.
 */
public class SelectionManager {

	private static SelectionManager instance;

	/**
	 * The controller whose selection changed or that gained focus last. Null until a controller is
	 * added.
	 */
	private Component current;

	/**
	 * Synchronized so that concurrent first calls share one instance.
	 */
	public static synchronized SelectionManager getInstance() {
		if (instance == null)
			instance = new SelectionManager();
		return instance;
	}

	public void addController(final Component c) {
		if (c instanceof JList) {
			((JList) c).addListSelectionListener(new ListSelectionListener() {
				public void valueChanged(ListSelectionEvent e) {
					// A selection change makes this controller current even without focus, so
					// selections set by code count too.
					current = c;
					updateActions();
				}
			});
		} else if (c instanceof JTree) {
			((JTree) c).addTreeSelectionListener(new TreeSelectionListener() {
				public void valueChanged(TreeSelectionEvent e) {
					current = c;
					updateActions();
				}
			});
		}
		// Gaining focus switches the current controller but does not refresh the actions.
		c.addFocusListener(new FocusAdapter() {
			public void focusGained(FocusEvent e) {
				current = c;
			}
		});
		// The newest controller is current until another one's selection or focus changes.
		current = c;
	}

	/** Sets the node actions' enabled states (and so the open action) to the new selection. */
	private void updateActions() {
		QNodeActionManager m = QNodeActionManager.getInstance(QNodeActionManager.class);
		// An empty selection refreshes nothing, so the actions keep their last state.
		if (m != null && getSelectedNodes().length > 0)
			m.getActions();
	}

	/** @return the selected nodes, never null */
	public QNode[] getSelectedNodes() {
		List<QNode> nodes = new ArrayList<QNode>();
		if (current instanceof JList) {
			// Only QNode entries count, so the ".." entry, an Integer, is skipped.
			for (Object o : ((JList) current).getSelectedValues())
				if (o instanceof QNode)
					nodes.add((QNode) o);
		} else if (current instanceof JTree) {
			TreePath[] paths = ((JTree) current).getSelectionPaths();
			// getSelectionPaths is null when nothing is selected.
			for (int i = 0; paths != null && i < paths.length; i++)
				if (paths[i].getLastPathComponent() instanceof QNode)
					nodes.add((QNode) paths[i].getLastPathComponent());
		}
		return nodes.toArray(new QNode[nodes.size()]);
	}

	/** @return the first selected node, or null */
	public QNode getSelectedNode() {
		QNode[] nodes = getSelectedNodes();
		return nodes.length > 0 ? nodes[0] : null;
	}
}
