package epos.ui.view.treeview;

import java.awt.Color;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

import epos.ui.view.treeview.components.NodeComponent;

/**
 * Holds the colour styles of a tree view and the current one. Styles stored with storeColorSet
 * are kept for the session and offered to every tree view.
 */
public class ColorManager {

	public static enum EdgeColorizations {
		IN_EDGE, OUT_EDGES, SUBTREE
	}

	/**
	 * Shared by every ColorManager and locked on itself.
	 */
	protected static final List<ColorStyle> stored = new ArrayList<ColorStyle>();

	protected TreeView view;
	protected List<ColorStyle> styles = new ArrayList<ColorStyle>();
	protected ColorStyle current;
	protected PropertyChangeSupport support = new PropertyChangeSupport(this);

	public ColorManager(TreeView view) {
		this.view = view;
		styles.add(new ColorStyle("Default", Color.white, Color.black, Color.black, Color.red));
		styles.add(new ColorStyle("Blue", new Color(235, 242, 255), new Color(20, 50, 140), Color.darkGray, new Color(230, 110, 0)));
		styles.add(new ColorStyle("Night", Color.black, new Color(120, 230, 120), Color.white, Color.yellow));
		synchronized (stored) {
			// Stored styles come after the three built-ins.
			styles.addAll(stored);
		}
		// Index 0 is always the built-in "Default".
		current = styles.get(0);
	}

	public ColorStyle getColorStyle() {
		return current;
	}

	public ColorStyle getColorStyle(int i) {
		return styles.get(i);
	}

	public int size() {
		return styles.size();
	}

	/** Makes the style current, adding it to the list if it is new. */
	public void setColorStyle(ColorStyle style) {
		// A null style or the current style changes nothing: no event and no refresh.
		if (style == null || style == current)
			return;
		if (!styles.contains(style))
			styles.add(style);
		ColorStyle old = current;
		current = style;
		// Listeners hear the change before the view refreshes.
		support.firePropertyChange("colorStyle", old, style);
		if (view != null)
			view.refresh();
	}

	/** Makes the style of that name current; a missing one is created as a mutable copy of the current style. */
	public void setColorStyle(String name) {
		// Names match exactly and the first match wins, so a stored style named like a built-in is
		// never chosen by name.
		for (ColorStyle s : styles)
			if (s.getName().equals(name)) {
				setColorStyle(s);
				return;
			}
		// An unknown name adds the copy to the list and makes it current.
		setColorStyle(ColorStyle.createMutableCopy(name, current));
	}

	/** Colours the edge into the node, the edges out of it, or its whole subtree. */
	public void setEdgeColor(NodeComponent nc, Color color, EnumSet<EdgeColorizations> where) throws ImmutableException {
		// The in-edge colour is set on the node itself.
		if (where.contains(EdgeColorizations.IN_EDGE))
			current.setColor(ColorStyle.Colors.edgeColor, color, nc);
		for (NodeComponent c : nc.children()) {
			// The edge into a child is set on that child.
			if (where.contains(EdgeColorizations.OUT_EDGES))
				current.setColor(ColorStyle.Colors.edgeColor, color, c);
			// The recursion colours each child's in-edge and goes on down, so SUBTREE covers every
			// edge below the node.
			if (where.contains(EdgeColorizations.SUBTREE))
				setEdgeColor(c, color, EnumSet.of(EdgeColorizations.IN_EDGE, EdgeColorizations.SUBTREE));
		}
		if (view != null)
			view.refresh();
	}

	/** Keeps the style for this session, so that tree views opened later offer it too. */
	public void storeColorSet(ColorStyle style) {
		synchronized (stored) {
			// A style equal to one already stored is not stored again.
			if (!stored.contains(style))
				stored.add(style);
		}
		if (!styles.contains(style)) {
			styles.add(style);
			// Fired only when this manager gains the style. The null old value makes sure the
			// event is always delivered.
			support.firePropertyChange("styles", null, style);
		}
	}

	public void addPropertyChangeListener(PropertyChangeListener l) {
		support.addPropertyChangeListener(l);
	}
}
