package epos.ui.view.treeview.components;

import epos.model.tree.Tree;
import epos.model.tree.TreeNode;
import epos.ui.view.treeview.TreeView;

import java.awt.BasicStroke;
import java.awt.Font;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Builds and holds the NodeComponents of a tree view and the drawing settings (label font, label
 * clipping, edge strokes, edge labels). Changes lay the tree out again or repaint it.
 */
public class ComponentManager {

	/** The width labels are clipped to when label clipping is on. */
	public static final int CLIP_WIDTH = 100;

	protected TreeView view;
	protected NodeComponent root;
	/**
	 * Both are rebuilt by init. nodes is in preorder.
	 */
	protected List<NodeComponent> nodes = new ArrayList<NodeComponent>();
	protected Map<TreeNode, NodeComponent> map = new HashMap<TreeNode, NodeComponent>();
	protected boolean clipLabels;
	protected boolean dynamicFontResizing = true;
	protected boolean drawEdgeLabels;
	protected Font labelFont = new Font("SansSerif", Font.PLAIN, 12);
	protected int maximumFontSize = 12;
	protected Stroke edgeStroke = new BasicStroke(1f);

	public ComponentManager(TreeView view) {
		this.view = view;
	}

	/** Builds one NodeComponent per node reachable from the root. */
	public void init(Tree tree) {
		// A null tree or root leaves no components and a null root.
		nodes.clear();
		map.clear();
		root = tree == null || tree.getRoot() == null ? null : create(tree.getRoot(), null);
	}

	/**
	 * Recursive, one stack frame per level of tree depth.
	 */
	private NodeComponent create(TreeNode n, NodeComponent parent) {
		NodeComponent nc = new NodeComponent(n, parent);
		nc.setBranchLength(n.getDistanceToParent());
		// Added before its children, which gives preorder. Dynamic font resizing relies on leaves
		// being in order.
		nodes.add(nc);
		map.put(n, nc);
		for (TreeNode c : n.getChildren())
			create(c, nc);
		return nc;
	}

	public NodeComponent getNodesComponent(TreeNode node) {
		return map.get(node);
	}

	public NodeComponent getRoot() {
		return root;
	}

	/** All node components in preorder. */
	public List<NodeComponent> getNodes() {
		return nodes;
	}

	/** The visible node nearest to p within the distance tol (or whose label contains p), or null. */
	public NodeComponent getNodeAt(Point2D p, double tol) {
		NodeComponent best = null;
		double bd = tol;
		for (NodeComponent nc : nodes) {
			if (!nc.isVisible())
				continue;
			double d = p.distance(nc.getX(), nc.getY());
			// Ties go to the node later in preorder.
			if (d <= bd) {
				bd = d;
				best = nc;
			}
		}
		// Labels are only checked when no node lies within tol. The first match in preorder is
		// returned.
		if (best == null)
			for (NodeComponent nc : nodes)
				if (nc.isVisible() && nc.getLabelBounds() != null && nc.getLabelBounds().contains(p))
					return nc;
		return best;
	}

	/** The visible nodes whose position lies inside the shape. */
	public List<NodeComponent> getNodesIn(Shape s) {
		List<NodeComponent> l = new ArrayList<NodeComponent>();
		for (NodeComponent nc : nodes)
			if (nc.isVisible() && s.contains(nc.getX(), nc.getY()))
				l.add(nc);
		return l;
	}

	public boolean isClipNodeLabels() {
		return clipLabels;
	}

	/**
	 * Clipping, font and font size change label widths and insets, so they lay out again. Edge
	 * labels only repaint.
	 */
	public void setClipLabels(boolean clip) {
		clipLabels = clip;
		relayout();
	}

	public boolean isDynamicFontResizing() {
		return dynamicFontResizing;
	}

	public void setDynamicFontResizing(boolean dynamic) {
		dynamicFontResizing = dynamic;
		relayout();
	}

	public Font getLabelFont() {
		return labelFont;
	}

	public void setLabelFont(Font font) {
		labelFont = font;
		relayout();
	}

	public int getMaximumFontSize() {
		return maximumFontSize;
	}

	public void setMaximumFontSize(int size) {
		maximumFontSize = size;
		relayout();
	}

	public boolean isDrawEdgeLabels() {
		return drawEdgeLabels;
	}

	public void setDrawEdgeLabels(boolean draw) {
		drawEdgeLabels = draw;
		refresh();
	}

	public Stroke getEdgeStroke() {
		return edgeStroke;
	}

	/** Sets the stroke of all edges. */
	public void setEdgeStroke(Stroke s) {
		edgeStroke = s;
		// Per-node strokes are cleared, so the new stroke applies to every edge.
		for (NodeComponent nc : nodes)
			nc.setStroke(null);
		refresh();
	}

	/** Sets the stroke of the edges into the given nodes. */
	public void setEdgeStroke(Stroke s, Collection<NodeComponent> nodes) {
		for (NodeComponent nc : nodes)
			nc.setStroke(s);
		refresh();
	}

	/** The stroke of the edge into the node. */
	public Stroke getStroke(NodeComponent nc) {
		return nc.getStroke() != null ? nc.getStroke() : edgeStroke;
	}

	/** Collapses each given node that is expanded and expands each that is collapsed. */
	public void setCollapsed(Collection coll) {
		for (Object o : coll) {
			NodeComponent nc = (NodeComponent) o;
			// Leaves are never collapsed.
			if (!nc.isLeaf())
				nc.setCollapsed(!nc.isCollapsed());
		}
		// Recomputed from the root. Descendants of a collapsed node are hidden, but the node
		// itself stays visible.
		updateVisibility(root, true);
		relayout();
	}

	private void updateVisibility(NodeComponent nc, boolean visible) {
		if (nc == null)
			return;
		nc.setVisible(visible);
		for (NodeComponent c : nc.children())
			updateVisibility(c, visible && !nc.isCollapsed());
	}

	/**
	 * Reverses the order of the node's children.
	 * @param relayout lay the tree out again and repaint
	 */
	public void rotateNode(NodeComponent nc, boolean relayout) {
		Collections.reverse(nc.children());
		if (relayout)
			relayout();
	}

	protected void relayout() {
		// A manager without a view only stores settings.
		if (view != null)
			view.relayout();
	}

	protected void refresh() {
		if (view != null)
			view.refresh();
	}
}
