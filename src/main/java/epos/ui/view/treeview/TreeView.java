/*
 * Draws a tree and keeps two caches: relayout marks both the layout and the paint buffer stale,
 * while refresh marks only the buffer. validateLayout positions the NodeComponents through the
 * TreeLayouter and picks the label font. paintTree then draws edges with the EdgeRenderer,
 * selection markers and leaf labels, and records each label's bounds for hit testing. renderView
 * keeps the result in an image that is reused while the size and options stay the same. The scales
 * set the preferred size relative to the viewport, so scale 1 fills it and larger scales make the
 * view scroll.
 */
package epos.ui.view.treeview;

import epos.model.tree.Tree;
import epos.model.tree.TreeNode;
import epos.ui.view.ppane.AbstractView;
import epos.ui.view.ppane.View;
import epos.ui.view.treeview.components.ComponentManager;
import epos.ui.view.treeview.components.EdgeRenderer;
import epos.ui.view.treeview.components.NodeComponent;
import epos.ui.view.treeview.components.RadialEdgeRenderer;
import epos.ui.view.treeview.components.RectangularEdgeRenderer;
import epos.ui.view.treeview.components.SelectionManager;
import epos.ui.view.treeview.components.StraightEdgeRenderer;
import epos.ui.view.treeview.layouts.DendogramLayout;
import epos.ui.view.treeview.layouts.TreeLayouter;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

import javax.swing.JViewport;
import javax.swing.Scrollable;

/**
 * Draws a tree: lays out the NodeComponents with the current TreeLayouter to the view's size and
 * paints edges (with the current EdgeRenderer), selection and leaf labels into an off-screen
 * buffer that is reused until something changes. Scale 1 fits the viewport; larger scales grow
 * the view inside its scroll pane.
 */
public class TreeView extends AbstractView<TreePP> implements Scrollable {

	protected Tree tree;
	protected ComponentManager componentManager = new ComponentManager(this);
	protected SelectionManager selectionManager = new SelectionManager(this);
	protected ColorManager colorManager = new ColorManager(this);
	protected TreeLayouter layout;
	protected ArrayList<EdgeRenderer> edgeRenderers = new ArrayList<EdgeRenderer>();
	protected EdgeRenderer edgeRenderer;
	protected EnumSet<View.Antialiasing> antialiasing = EnumSet.of(View.Antialiasing.AA_ON, View.Antialiasing.AA_TEXT_ON);
	protected double scaleX = 1, scaleY = 1;
	/**
	 * The layout is redone when this is false or when the component size differs from layoutSize.
	 */
	protected boolean layoutValid;
	protected Dimension layoutSize;
	protected BufferedImage buffer;
	protected boolean bufferValid;
	/** The label font after dynamic resizing. */
	protected Font nodeFont;

	/**
	 * setLayout later chooses among these renderers by class, so a layout can only use one of the
	 * three.
	 */
	public TreeView() {
		setOpaque(true);
		edgeRenderers.add(new StraightEdgeRenderer());
		edgeRenderers.add(new RectangularEdgeRenderer());
		edgeRenderers.add(new RadialEdgeRenderer());
		edgeRenderer = edgeRenderers.get(0);
	}

	public void setParentPane(TreePP parent) {
		super.setParentPane(parent);
		if (parent != null)
			setTree(parent.getContent().getTree());
	}

	/** Shows the tree, with the current layout (a dendrogram if none is set). */
	public void setTree(Tree tree) {
		// The components are rebuilt before the layout runs, because the layouter works on them,
		// and the old selection refers to components that no longer exist.
		this.tree = tree;
		componentManager.init(tree);
		selectionManager.setSelection(null);
		setLayout(layout != null ? layout : new DendogramLayout());
	}

	public Tree getTree() {
		return tree;
	}

	public ComponentManager getComponentManager() {
		return componentManager;
	}

	public SelectionManager getSelectionManager() {
		return selectionManager;
	}

	public ColorManager getColorManager() {
		return colorManager;
	}

	public NodeComponent getNodesComponent(TreeNode node) {
		return componentManager.getNodesComponent(node);
	}

	public TreeLayouter getTreeLayout() {
		return layout;
	}

	/** Uses the layout (injecting this view and its tree), switches to its edge renderer and lays out again. */
	public void setLayout(TreeLayouter layout) {
		this.layout = layout;
		layout.setView(this);
		// Only a renderer of exactly the layout's class matches; if none does, the current
		// renderer stays.
		for (EdgeRenderer r : edgeRenderers)
			if (r.getClass() == layout.getEdgeRendererClass())
				setEdgeRenderer(r);
		relayout();
	}

	public ArrayList<EdgeRenderer> getAvailableEdgeRenderer() {
		return edgeRenderers;
	}

	public EdgeRenderer getEdgeRenderer() {
		return edgeRenderer;
	}

	/** Sets the edge renderer and fires the property "edgeRenderer". */
	public void setEdgeRenderer(EdgeRenderer renderer) {
		EdgeRenderer old = edgeRenderer;
		edgeRenderer = renderer;
		firePropertyChange("edgeRenderer", old, renderer);
		refresh();
	}

	public EnumSet<View.Antialiasing> getAntialiasing() {
		return antialiasing;
	}

	public void setAntialiasing(EnumSet<View.Antialiasing> aa) {
		antialiasing = EnumSet.copyOf(aa);
		refresh();
	}

	/** With true, the next paint draws the tree again instead of reusing the buffer. */
	public void setForceBufferRefresh(boolean force) {
		if (force)
			bufferValid = false;
	}

	public double getScaleX() {
		return scaleX;
	}

	public double getScaleY() {
		return scaleY;
	}

	/** Sets the axis scales; 1 fits the viewport, smaller values are taken as 1. */
	public void setScaling(double sx, double sy) {
		// For example, setScaling(0.5, 2) gives scaleX 1 and scaleY 2: the view keeps the
		// viewport's width and gets twice its height.
		scaleX = Math.max(1, sx);
		scaleY = Math.max(1, sy);
		// revalidate makes the scroll pane ask getPreferredSize again for the new scales.
		revalidate();
		relayout();
	}

	/** Lays the tree out again on the next paint (or validateLayout) and repaints. */
	public void relayout() {
		layoutValid = false;
		refresh();
	}

	/** Paints the tree again on the next paint. */
	public void refresh() {
		bufferValid = false;
		repaint();
	}

	/** Lays the tree out if an option or the size changed since the last layout. */
	public void validateLayout() {
		// The check skips work when (the layout is valid and the size is unchanged), when there is
		// no layout, or when the tree is empty.
		if (layoutValid && getSize().equals(layoutSize) || layout == null || componentManager.getRoot() == null)
			return;
		layoutValid = true;
		layoutSize = getSize();
		// Labels start at the label font's face, set to the maximum font size.
		Font font = componentManager.getLabelFont().deriveFont((float) componentManager.getMaximumFontSize());
		FontMetrics fm = getFontMetrics(font);
		int lw = 0;
		// The widest visible leaf label, after clipping, decides how much room the layout leaves
		// for labels.
		for (NodeComponent nc : componentManager.getNodes())
			if (nc.isVisible() && nc.isDisplayLeaf())
				lw = Math.max(lw, fm.stringWidth(label(nc, fm)));
		Insets in = layout.getLabelInsets(lw, fm.getHeight());
		// The drawing area never drops below 10x10 pixels, even in a tiny or unsized view.
		int w = Math.max(10, getWidth() - in.left - in.right), h = Math.max(10, getHeight() - in.top - in.bottom);
		layout.layout(w, h, in.left, in.top);
		nodeFont = font;
		if (componentManager.isDynamicFontResizing()) {
			// the font follows the distance between neighbouring leaves
			double d = Double.MAX_VALUE;
			NodeComponent last = null;
			// This needs the positions from the layout call above. Neighbours are consecutive
			// visible leaves in preorder, and only the closest pair counts.
			for (NodeComponent nc : componentManager.getNodes())
				if (nc.isVisible() && nc.isDisplayLeaf()) {
					if (last != null)
						d = Math.min(d, last.getLocation().distance(nc.getLocation()));
					last = nc;
				}
			// For example, with a 12 point font and leaves 8.7 pixels apart, the font becomes 8
			// points; at 3 pixels it stops at the minimum of 5.
			if (d < font.getSize())
				nodeFont = font.deriveFont((float) Math.max(5, Math.floor(d)));
		}
	}

	public void renderView(Graphics g) {
		validateLayout();
		// The buffer is replaced whenever the component size changes. Opaque RGB is enough because
		// paintTree fills the background.
		if (buffer == null || buffer.getWidth() != getWidth() || buffer.getHeight() != getHeight()) {
			buffer = new BufferedImage(Math.max(1, getWidth()), Math.max(1, getHeight()), BufferedImage.TYPE_INT_RGB);
			bufferValid = false;
		}
		if (!bufferValid) {
			Graphics2D bg = buffer.createGraphics();
			paintTree(bg);
			bg.dispose();
			bufferValid = true;
		}
		g.drawImage(buffer, 0, 0, null);
	}

	/** Paints background, edges, selection and labels. */
	public void paintTree(Graphics2D g) {
		// paintTree validates the layout itself, so exporters and the overview can call it without
		// renderView.
		validateLayout();
		ColorStyle cs = colorManager.getColorStyle();
		g.setColor(cs.getColor(ColorStyle.Colors.backgroundColor));
		g.fillRect(0, 0, getWidth(), getHeight());
		NodeComponent root = componentManager.getRoot();
		if (root == null)
			return;
		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, antialiasing.contains(View.Antialiasing.AA_ON)
				? RenderingHints.VALUE_ANTIALIAS_ON : RenderingHints.VALUE_ANTIALIAS_OFF);
		g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, antialiasing.contains(View.Antialiasing.AA_TEXT_ON)
				? RenderingHints.VALUE_TEXT_ANTIALIAS_ON : RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);
		// Edge labels are two points smaller than node labels, and at least 5 points.
		Font edgeFont = nodeFont.deriveFont(Math.max(5f, nodeFont.getSize2D() - 2));
		Point2D rp = root.getLocation();
		List<NodeComponent> nodes = componentManager.getNodes();
		for (NodeComponent nc : nodes) {
			// Each edge is drawn at its child node, so the root, which has no parent, draws no
			// edge.
			if (!nc.isVisible() || nc.getParent() == null)
				continue;
			g.setStroke(componentManager.getStroke(nc));
			g.setColor(color(nc, ColorStyle.Colors.edgeColor));
			Point2D a = nc.getParent().getLocation(), b = nc.getLocation();
			edgeRenderer.paintEdge(g, a, b, rp);
			if (componentManager.isDrawEdgeLabels()) {
				g.setFont(edgeFont);
				// %.3g keeps three significant digits, e.g. 0.012345 becomes 0.0123, drawn near
				// the edge's midpoint, shifted 2 pixels right and up.
				g.drawString(String.format("%.3g", nc.getBranchLength()), (float) ((a.getX() + b.getX()) / 2 + 2),
						(float) ((a.getY() + b.getY()) / 2 - 2));
			}
		}
		g.setFont(nodeFont);
		FontMetrics fm = g.getFontMetrics();
		for (NodeComponent nc : nodes) {
			if (!nc.isVisible())
				continue;
			boolean sel = selectionManager.isSelected(nc) || selectionManager.isTemporarySelected(nc);
			if (sel) {
				g.setColor(color(nc, ColorStyle.Colors.nodeColor));
				// Selected nodes get a 5x5 square centred on their position.
				g.fill(new Rectangle2D.Double(nc.getX() - 2.5, nc.getY() - 2.5, 5, 5));
			}
			if (nc.isCollapsed()) {
				g.setColor(color(nc, ColorStyle.Colors.nodeColor));
				// A collapsed node gets a triangle with its tip on the node, 8 pixels wide and 10
				// high, opening to the right.
				g.fillPolygon(new int[] { (int) nc.getX(), (int) nc.getX() + 8, (int) nc.getX() + 8 },
						new int[] { (int) nc.getY(), (int) nc.getY() - 5, (int) nc.getY() + 5 }, 3);
			}
			// Bounds are cleared for every node first, so inner nodes and unlabelled nodes never
			// keep stale hit areas for getNodeAt.
			nc.setLabelBounds(null);
			if (!nc.isDisplayLeaf())
				continue;
			String s = label(nc, fm);
			// The label is placed along the layout's angle. At angle 0 it starts off pixels right
			// of the node and is centred vertically. At π/2 (c 0, sn 1) it is centred horizontally
			// below the node. At π (c -1) it ends off pixels left of the node.
			double ang = layout.getLabelAngle(nc), c = Math.cos(ang), sn = Math.sin(ang);
			// A collapsed node's label starts 11 pixels away so it clears the 8 pixel triangle.
			double off = nc.isCollapsed() ? 11 : 4, w = fm.stringWidth(s);
			double x = nc.getX() + off * c - w * (1 - c) / 2;
			double y = nc.getY() + off * sn + sn * fm.getHeight() / 2 + (fm.getAscent() - fm.getDescent()) / 2.0;
			g.setColor(sel ? color(nc, ColorStyle.Colors.nodeColor) : cs.getColor(ColorStyle.Colors.labelColor, nc));
			g.drawString(s, (float) x, (float) y);
			// The stored bounds let getNodeAt pick a node by clicking its label.
			nc.setLabelBounds(new Rectangle2D.Double(x, y - fm.getAscent(), w, fm.getHeight()));
		}
	}

	/** The colour of a node's edge or marker: selection colours for selected nodes. */
	protected Color color(NodeComponent nc, ColorStyle.Colors c) {
		// The temporary selection colour wins over the selection colour, which wins over the
		// node's own or the style's colour.
		ColorStyle cs = colorManager.getColorStyle();
		if (selectionManager.isTemporarySelected(nc))
			return cs.getColor(ColorStyle.Colors.temporarySelectionColor);
		if (selectionManager.isSelected(nc))
			return cs.getColor(ColorStyle.Colors.selectionColor);
		return cs.getColor(c, nc);
	}

	/** The node's label, clipped to ComponentManager.CLIP_WIDTH when clipping is on. */
	protected String label(NodeComponent nc, FontMetrics fm) {
		String s = nc.getLabel();
		// An unlabelled collapsed node shows its leaf count in brackets, e.g. [12].
		if (s == null)
			s = nc.isCollapsed() ? "[" + nc.getNode().leafCount() + "]" : "";
		if (componentManager.isClipNodeLabels() && fm.stringWidth(s) > ComponentManager.CLIP_WIDTH) {
			// Characters are dropped from the end until the text plus "..." fits the clip width;
			// at least one character is always kept.
			while (s.length() > 1 && fm.stringWidth(s + "...") > ComponentManager.CLIP_WIDTH)
				s = s.substring(0, s.length() - 1);
			s += "...";
		}
		return s;
	}

	/** The viewport's size times the scales. */
	public Dimension getPreferredSize() {
		// An explicit preferred size, or a parent that is not a viewport, falls back to the
		// standard behaviour.
		if (isPreferredSizeSet() || !(getParent() instanceof JViewport))
			return super.getPreferredSize();
		Dimension d = ((JViewport) getParent()).getExtentSize();
		// For example, a 400x300 extent with scales 2 and 1 gives 800x300, so only horizontal
		// scrolling appears.
		return new Dimension((int) (d.width * scaleX), (int) (d.height * scaleY));
	}

	public Dimension getPreferredScrollableViewportSize() {
		return new Dimension(500, 400);
	}

	public int getScrollableUnitIncrement(Rectangle visibleRect, int orientation, int direction) {
		return 16;
	}

	public int getScrollableBlockIncrement(Rectangle visibleRect, int orientation, int direction) {
		// A block scroll moves by one visible page in that direction.
		return orientation == javax.swing.SwingConstants.VERTICAL ? visibleRect.height : visibleRect.width;
	}

	/**
	 * At scale 1 the view is stretched to the viewport's width, so no horizontal scroll bar
	 * appears.
	 */
	public boolean getScrollableTracksViewportWidth() {
		return scaleX <= 1;
	}

	public boolean getScrollableTracksViewportHeight() {
		return scaleY <= 1;
	}
}
