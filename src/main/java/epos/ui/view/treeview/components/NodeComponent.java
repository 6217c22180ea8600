package epos.ui.view.treeview.components;

import epos.model.tree.TreeNode;

import java.awt.Stroke;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;

/**
 * The drawing state of one TreeNode in one TreeView: position in view pixels (after the layout
 * has been fitted to the view), display order of the children, collapse state, edge stroke and
 * the bounds of the label as last painted.
 */
public class NodeComponent {

	protected TreeNode node;
	protected NodeComponent parent;
	protected List<NodeComponent> children = new ArrayList<NodeComponent>();
	/**
	 * During layout x and y first hold layout-space values (depth, leaf index). Only after fitting
	 * are they view pixels.
	 */
	protected double x, y;
	protected double branchLength;
	protected boolean visible = true;
	protected boolean collapsed;
	protected Stroke stroke;
	protected Rectangle2D labelBounds;

	/**
	 * Adds itself to the parent's child list, so construction order sets the initial display
	 * order. Building a node twice with the same parent lists it twice.
	 */
	public NodeComponent(TreeNode node, NodeComponent parent) {
		this.node = node;
		this.parent = parent;
		if (parent != null)
			parent.children.add(this);
	}

	public TreeNode getNode() {
		return node;
	}

	public NodeComponent getParent() {
		return parent;
	}

	/** The children in display order (rotation reverses it). */
	public List<NodeComponent> children() {
		return children;
	}

	public boolean isLeaf() {
		return children.isEmpty();
	}

	/** A node drawn as a leaf: a real leaf or a collapsed subtree. */
	public boolean isDisplayLeaf() {
		// A collapsed node keeps its children but is laid out and drawn as a single leaf.
		return collapsed || children.isEmpty();
	}

	public String getLabel() {
		return node.getLabel();
	}

	/** False inside a collapsed subtree. */
	public boolean isVisible() {
		return visible;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	public boolean isCollapsed() {
		return collapsed;
	}

	public void setCollapsed(boolean collapsed) {
		this.collapsed = collapsed;
	}

	/** Length of the edge from the parent (the edge weight of the tree). */
	public double getBranchLength() {
		return branchLength;
	}

	public void setBranchLength(double branchLength) {
		this.branchLength = branchLength;
	}

	public double getX() {
		return x;
	}

	public double getY() {
		return y;
	}

	public void setX(double x) {
		this.x = x;
	}

	public void setY(double y) {
		this.y = y;
	}

	public void setLocation(double x, double y) {
		this.x = x;
		this.y = y;
	}

	/**
	 * Returns a new point on each call, so changing it does not move the node.
	 */
	public Point2D getLocation() {
		return new Point2D.Double(x, y);
	}

	/** Sets the position in layout space; only the origin of the rectangle is used. */
	public void setRelativeBounds(Rectangle2D r) {
		setLocation(r.getX(), r.getY());
	}

	/** The stroke of the edge to the parent, or null for the view's default stroke. */
	public Stroke getStroke() {
		return stroke;
	}

	public void setStroke(Stroke stroke) {
		this.stroke = stroke;
	}

	/** The bounds of the label as last painted, or null if it has no painted label. */
	public Rectangle2D getLabelBounds() {
		return labelBounds;
	}

	public void setLabelBounds(Rectangle2D labelBounds) {
		this.labelBounds = labelBounds;
	}
}
