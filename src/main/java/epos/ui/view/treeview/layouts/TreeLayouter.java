package epos.ui.view.treeview.layouts;

import epos.model.tree.Tree;
import epos.ui.view.treeview.TreeView;
import epos.ui.view.treeview.components.EdgeRenderer;
import epos.ui.view.treeview.components.NodeComponent;
import epos.ui.view.treeview.components.StraightEdgeRenderer;

import java.awt.Insets;
import java.util.List;

/**
 * Places the NodeComponents of a tree view. A layout may compute its positions in any unit;
 * {@link #layout} then fits the visible nodes into the given area (keeping the aspect ratio for
 * radial layouts). The view injects itself and its tree with {@link #setView}.
 */
public abstract class TreeLayouter implements Cloneable {

	protected TreeView treePanel;
	protected Tree tree;
	/** Keep the aspect ratio when fitting (radial layouts); dendrograms stretch. */
	protected boolean keepAspect = true;
	/** The edge renderer the view switches to when this layout is chosen. */
	protected Class<? extends EdgeRenderer> edgeRenderer = StraightEdgeRenderer.class;

	public TreeLayouter() {
	}

	public TreeLayouter(TreeView view) {
		setView(view);
	}

	public void setTree(Tree tree) {
		this.tree = tree;
	}

	/** Sets the view and its tree. */
	public void setView(TreeView view) {
		treePanel = view;
		if (view != null)
			tree = view.getTree();
	}

	public Class<? extends EdgeRenderer> getEdgeRendererClass() {
		return edgeRenderer;
	}

	/** Computes the positions of the node components (in any unit). */
	public abstract void layoutTree(int width, int height, int offx, int offy);

	/** Lays the tree out and fits the visible nodes into the area width x height at offx, offy. */
	public void layout(int width, int height, int offx, int offy) {
		// Without a view or a root there is nothing to place.
		if (treePanel == null || treePanel.getComponentManager().getRoot() == null)
			return;
		layoutTree(width, height, offx, offy);
		// The bounds cover only visible nodes. Hidden nodes are moved by the same transform below,
		// so they may fall outside the area.
		double minx = Double.MAX_VALUE, miny = Double.MAX_VALUE, maxx = -Double.MAX_VALUE, maxy = -Double.MAX_VALUE;
		for (NodeComponent nc : treePanel.getComponentManager().getNodes()) {
			if (!nc.isVisible())
				continue;
			minx = Math.min(minx, nc.getX());
			maxx = Math.max(maxx, nc.getX());
			miny = Math.min(miny, nc.getY());
			maxy = Math.max(maxy, nc.getY());
		}
		// A zero extent (one node, or all nodes on one line) gives factor 0, which puts that axis
		// in the middle of the area.
		double fx = maxx > minx ? width / (maxx - minx) : 0;
		double fy = maxy > miny ? height / (maxy - miny) : 0;
		if (keepAspect) {
			// fits at scale 1 and stretches with the view's axis scales
			double sx = treePanel.getScaleX(), sy = treePanel.getScaleY();
			// The smaller scale-1 factor wins, so both axes fit. If both extents are zero, f
			// becomes 0.
			double f = Math.min(fx == 0 ? Double.MAX_VALUE : fx / sx, fy == 0 ? Double.MAX_VALUE : fy / sy);
			if (f == Double.MAX_VALUE)
				f = 0;
			fx = f * sx;
			fy = f * sy;
		}
		// Centres the scaled extent. For example, width 400 with a scaled extent of 300 leaves 50
		// pixels on each side.
		double ox = offx + (width - (maxx - minx) * fx) / 2, oy = offy + (height - (maxy - miny) * fy) / 2;
		for (NodeComponent nc : treePanel.getComponentManager().getNodes())
			nc.setLocation(ox + (nc.getX() - minx) * fx, oy + (nc.getY() - miny) * fy);
	}

	/**
	 * The space to keep free around the fitted nodes for labels.
	 */
	public Insets getLabelInsets(int labelWidth, int labelHeight) {
		return new Insets(labelHeight + 6, labelWidth + 6, labelHeight + 6, labelWidth + 6);
	}

	/** The direction (radians, screen coordinates) in which the node's label is written. */
	public double getLabelAngle(NodeComponent nc) {
		NodeComponent p = nc.getParent();
		return p == null ? 0 : Math.atan2(nc.getY() - p.getY(), nc.getX() - p.getX());
	}

	/**
	 * The coordinates shared by the dendrogram and the circular layout: x is the depth in [0,1]
	 * (root 0, children from inner on), y the position in the order of the visible leaves
	 * (inner nodes midway between their first and last child).
	 * @return the number of visible leaves
	 */
	protected int layoutCoordinates(boolean useDistances, boolean expandLeaves, double inner) {
		NodeComponent root = treePanel.getComponentManager().getRoot();
		// Stores each node's absolute depth in its x.
		double max = depth(root, 0, useDistances);
		// If every branch length is zero or less, edges are counted instead so the tree does not
		// collapse to a point.
		if (max <= 0 && useDistances)
			max = depth(root, 0, false);
		int[] leaves = new int[1];
		order(root, leaves);
		for (NodeComponent nc : treePanel.getComponentManager().getNodes()) {
			double x = nc.getX();
			// Pushes every displayed leaf out to the full depth.
			if (expandLeaves && nc.isDisplayLeaf())
				x = max;
			x = max > 0 ? x / max : 0;
			// The root stays at 0 and the others map into [inner, 1]. For example, inner 0.2 and
			// depth 0.5 give 0.6.
			nc.setX(nc == root ? 0 : inner + (1 - inner) * x);
		}
		return leaves[0];
	}

	private double depth(NodeComponent nc, double d, boolean useDistances) {
		nc.setX(d);
		double max = d;
		for (NodeComponent c : nc.children())
			max = Math.max(max, depth(c, d + (useDistances ? Math.max(0, c.getBranchLength()) : 1), useDistances));
		return max;
	}

	/**
	 * The counter lives in a one-element array so the recursion shares it. A collapsed node takes
	 * one slot, and its hidden children keep their old y.
	 */
	private void order(NodeComponent nc, int[] leaves) {
		if (nc.isDisplayLeaf()) {
			nc.setY(leaves[0]++);
			return;
		}
		for (NodeComponent c : nc.children())
			order(c, leaves);
		List<NodeComponent> ch = nc.children();
		// Depends on the children being in display order.
		nc.setY((ch.get(0).getY() + ch.get(ch.size() - 1).getY()) / 2);
	}

	/** Lays the view out again after an option changed. */
	protected void relayout() {
		if (treePanel != null)
			treePanel.relayout();
	}

	public Object clone() {
		try {
			// This is a shallow copy: the clone shares the view and the tree.
			return super.clone();
		} catch (CloneNotSupportedException e) {
			throw new RuntimeException(e);
		}
	}
}
