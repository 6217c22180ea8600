package epos.ui.view.treeview.components;

import epos.ui.view.treeview.TreeView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumSet;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * The node selection of one tree view (not the global epos.ui.SelectionManager). The temporary
 * selection is the one a tool shows while it is still being made (e.g. a rubber band); it is
 * null when there is none.
 */
public class SelectionManager {

	public static enum SelectionType {
		NODE, PATH_TO_ROOT, SUBTREE
	}

	protected TreeView view;
	/**
	 * A LinkedHashSet keeps the order of selection and ignores duplicates.
	 */
	protected Set<NodeComponent> selected = new LinkedHashSet<NodeComponent>();
	protected Collection<NodeComponent> temporary;

	public SelectionManager(TreeView view) {
		this.view = view;
	}

	/** The selected nodes, never null. */
	public Collection<NodeComponent> getSelectedNodes() {
		// This is the live set, not a copy; changing it directly does not refresh the view.
		return selected;
	}

	/** The temporary selection, or null when there is none. */
	public Collection<NodeComponent> getTemporarySelection() {
		return temporary;
	}

	/** Sets the temporary selection; null clears it. */
	public void setTemporarySelection(Collection<NodeComponent> nodes) {
		// Copied so that later changes to the caller's collection do not alter what is shown.
		temporary = nodes == null ? null : new ArrayList<NodeComponent>(nodes);
		changed();
	}

	/** Replaces the selection; null clears it. */
	public void setSelection(Collection<NodeComponent> nodes) {
		selected.clear();
		if (nodes != null)
			selected.addAll(nodes);
		changed();
	}

	/** Adds the nodes, with their path to the root and/or their subtree as the type says. */
	public void addToSelection(Collection<NodeComponent> nodes, EnumSet<SelectionType> type) {
		selected.addAll(expand(nodes, type));
		changed();
	}

	public boolean isSelected(NodeComponent nc) {
		return selected.contains(nc);
	}

	public boolean isTemporarySelected(NodeComponent nc) {
		return temporary != null && temporary.contains(nc);
	}

	/** The nodes plus, as the type says, their paths to the root and their subtrees. */
	public static Collection<NodeComponent> expand(Collection<NodeComponent> nodes, EnumSet<SelectionType> type) {
		Set<NodeComponent> set = new LinkedHashSet<NodeComponent>();
		if (nodes == null)
			return set;
		for (NodeComponent nc : nodes) {
			if (nc == null)
				continue;
			// A null type counts as NODE only.
			if (type == null || type.contains(SelectionType.NODE))
				set.add(nc);
			// The node itself is only added if NODE is also in the type.
			if (type != null && type.contains(SelectionType.PATH_TO_ROOT))
				for (NodeComponent p = nc.getParent(); p != null; p = p.getParent())
					set.add(p);
			// SUBTREE always includes the node itself, even without NODE.
			if (type != null && type.contains(SelectionType.SUBTREE))
				addSubtree(nc, set);
		}
		return set;
	}

	/**
	 * Recurses once per tree level.
	 */
	private static void addSubtree(NodeComponent nc, Set<NodeComponent> set) {
		set.add(nc);
		for (NodeComponent c : nc.children())
			addSubtree(c, set);
	}

	/**
	 * Every change refreshes the view. Without a view nothing happens.
	 */
	protected void changed() {
		if (view != null)
			view.refresh();
	}
}
