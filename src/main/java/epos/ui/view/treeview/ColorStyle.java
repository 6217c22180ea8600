package epos.ui.view.treeview;

import epos.ui.view.treeview.components.NodeComponent;

import java.awt.Color;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;

/**
 * A named colour scheme: one colour per kind, plus per-node colours keyed by the node index (so
 * a stored style fits every view of the same tree). Predefined styles are immutable.
 */
public class ColorStyle {

	/**
	 * Each constant is a key in both the style colours and the per-node colour maps.
	 */
	public static enum Colors {
		edgeColor, labelColor, nodeColor, selectionColor, temporarySelectionColor, backgroundColor
	}

	protected String name;
	protected boolean immutable;
	protected EnumMap<Colors, Color> colors = new EnumMap<Colors, Color>(Colors.class);
	protected EnumMap<Colors, Map<Integer, Color>> nodeColors = new EnumMap<Colors, Map<Integer, Color>>(Colors.class);

	/**
	 * Builds a predefined style, which is immutable. Nodes take the edge colour.
	 */
	public ColorStyle(String name, Color background, Color edges, Color labels, Color selection) {
		this.name = name;
		colors.put(Colors.backgroundColor, background);
		colors.put(Colors.edgeColor, edges);
		colors.put(Colors.nodeColor, edges);
		colors.put(Colors.labelColor, labels);
		colors.put(Colors.selectionColor, selection);
		// The temporary selection colour is derived as a brighter shade of the selection colour.
		colors.put(Colors.temporarySelectionColor, selection.brighter());
		immutable = true;
	}

	/**
	 * Starts with no colours and stays mutable. Used by createMutableCopy.
	 */
	protected ColorStyle(String name) {
		this.name = name;
	}

	/** A mutable copy of src (colours and per-node colours) under a new name. */
	public static ColorStyle createMutableCopy(String name, ColorStyle src) {
		ColorStyle c = new ColorStyle(name);
		c.colors.putAll(src.colors);
		// Each per-node map is copied, so colouring nodes in the copy leaves src unchanged.
		for (Map.Entry<Colors, Map<Integer, Color>> e : src.nodeColors.entrySet())
			c.nodeColors.put(e.getKey(), new HashMap<Integer, Color>(e.getValue()));
		return c;
	}

	public String getName() {
		return name;
	}

	public boolean isImmutable() {
		return immutable;
	}

	public void setImmutable(boolean immutable) {
		this.immutable = immutable;
	}

	public Color getColor(Colors c) {
		return colors.get(c);
	}

	/** The colour of the node, or the style's colour when the node has none. */
	public Color getColor(Colors c, NodeComponent nc) {
		Map<Integer, Color> m = nodeColors.get(c);
		// Falls back to the style colour for a null node, a kind with no per-node map, or a node
		// with no entry.
		Color col = m == null || nc == null ? null : m.get(nc.getNode().getIndex());
		return col != null ? col : colors.get(c);
	}

	/**
	 * Throws on immutable styles. nc must not be null.
	 */
	public void setColor(Colors c, Color color, NodeComponent nc) throws ImmutableException {
		check();
		Map<Integer, Color> m = nodeColors.get(c);
		if (m == null)
			nodeColors.put(c, m = new HashMap<Integer, Color>());
		// Keyed by the node's index, not the component, so the colour follows the tree node into
		// other views.
		m.put(nc.getNode().getIndex(), color);
	}

	private void check() throws ImmutableException {
		if (immutable)
			throw new ImmutableException("The colour style " + name + " can not be changed");
	}

	public String toString() {
		return name;
	}
}
