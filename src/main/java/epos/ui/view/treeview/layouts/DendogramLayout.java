package epos.ui.view.treeview.layouts;

import epos.ui.view.treeview.components.NodeComponent;
import epos.ui.view.treeview.components.RectangularEdgeRenderer;

import java.awt.Insets;

/**
 * A rectangular cladogram or phylogram: the root on the left, the leaves one below the other on
 * the right.
 */
public class DendogramLayout extends TreeLayouter {

	protected boolean expandLeaves;
	protected boolean useDistances = true;
	protected double innerRadius;

	public DendogramLayout() {
		// Stretched to fill both axes of the area independently.
		keepAspect = false;
		edgeRenderer = RectangularEdgeRenderer.class;
	}

	public void layoutTree(int width, int height, int offx, int offy) {
		// x (depth) and y (leaf order) are used as they are; layout() scales them into the view.
		layoutCoordinates(useDistances, expandLeaves, innerRadius);
	}

	public Insets getLabelInsets(int labelWidth, int labelHeight) {
		// Labels are written to the right, so the right side keeps the whole label width. Top and
		// bottom keep half a label height for the first and last leaf.
		return new Insets(labelHeight / 2 + 4, 6, labelHeight / 2 + 4, labelWidth + 10);
	}

	public double getLabelAngle(NodeComponent nc) {
		// Labels are always horizontal.
		return 0;
	}

	public boolean isExpandLeaves() {
		return expandLeaves;
	}

	public void setExpandLeaves(boolean expandLeaves) {
		this.expandLeaves = expandLeaves;
		relayout();
	}

	public boolean isUseDistances() {
		return useDistances;
	}

	public void setUseDistances(boolean useDistances) {
		this.useDistances = useDistances;
		relayout();
	}

	/** The length of the root's stem as a share of the tree's depth, 0..1. */
	public double getInnerRadius() {
		return innerRadius;
	}

	public void setInnerRadius(double innerRadius) {
		this.innerRadius = innerRadius;
		relayout();
	}
}
