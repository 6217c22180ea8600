/*
 * Shows search results as a one-column table of node labels. Row selection drives the tree
 * selection: when a selection change settles, the matching NodeComponents replace the view's
 * selection, using the current selection type.
 */
package epos.ui.view.treeview;

import epos.model.tree.TreeNode;
import epos.ui.view.treeview.components.NodeComponent;
import epos.ui.view.treeview.components.SelectionManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumSet;
import java.util.List;

import javax.swing.JMenu;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.table.AbstractTableModel;

/**
 * Lists the nodes found by a search; selecting rows selects the nodes in the view with the current
 * selection type.
 */
public class TreeSearchTable extends JTable {

	protected TreeView view;
	/**
	 * The found TreeNodes, in row order; null shows an empty table.
	 */
	protected List result;
	protected Collection selectedNodes;
	protected EnumSet<SelectionManager.SelectionType> selectionType = EnumSet.of(SelectionManager.SelectionType.NODE);

	public TreeSearchTable(List result, TreeView view) {
		this.view = view;
		this.result = result;
		// The model reads the field on every call, so update only has to swap the list and fire a
		// change.
		setModel(new AbstractTableModel() {
			public int getRowCount() {
				return TreeSearchTable.this.result == null ? 0 : TreeSearchTable.this.result.size();
			}

			public int getColumnCount() {
				return 1;
			}

			public String getColumnName(int c) {
				return "Node";
			}

			public Object getValueAt(int r, int c) {
				return ((TreeNode) TreeSearchTable.this.result.get(r)).getLabel();
			}
		});
		setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
	}

	/**
	 * Intermediate events from an ongoing mouse drag are ignored; the nodes are selected once the
	 * row selection settles.
	 */
	public void valueChanged(ListSelectionEvent e) {
		super.valueChanged(e);
		if (!e.getValueIsAdjusting() && view != null)
			selectNodesInTree();
	}

	/** Selects the nodes of the selected rows in the view (an empty row selection clears it). */
	public void selectNodesInTree() {
		selectedNodes = new ArrayList<NodeComponent>();
		// Rows beyond the list are skipped, in case the list shrank before the selection was
		// updated.
		for (int r : getSelectedRows())
			if (result != null && r < result.size())
				selectedNodes.add(view.getNodesComponent((TreeNode) result.get(r)));
		// The selection is cleared first so the rows replace it instead of adding to it.
		view.getSelectionManager().setSelection(null);
		if (!selectedNodes.isEmpty())
			view.getSelectionManager().addToSelection(selectedNodes, selectionType);
		view.repaint();
	}

	public void update(List result) {
		this.result = result;
		((AbstractTableModel) getModel()).fireTableDataChanged();
	}

	public JMenu[] getMenus() {
		return null;
	}

	/**
	 * A new type is applied at once to the rows that are already selected.
	 */
	public void setSelectionType(EnumSet<SelectionManager.SelectionType> type) {
		selectionType = type;
		if (getSelectedRowCount() > 0)
			selectNodesInTree();
	}
}
