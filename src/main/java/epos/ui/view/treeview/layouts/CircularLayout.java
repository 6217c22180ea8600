package epos.ui.view.treeview.layouts;

import epos.ui.view.treeview.components.NodeComponent;
import epos.ui.view.treeview.components.RadialEdgeRenderer;

/**
 * A radial cladogram or phylogram: the root in the centre, the leaves spread over the maximal
 * angle starting at the rotation, the depth as the radius.
 */
public class CircularLayout extends TreeLayouter {

	protected boolean expandLeaves;
	protected boolean useDistances = true;
	protected double maximalAngle = 2 * Math.PI;
	protected double rotation;
	protected double innerRadius;

	public CircularLayout() {
		// Only this class itself switches to radial edges; a subclass keeps the inherited default
		// unless it sets its own.
		if (getClass() == CircularLayout.class)
			edgeRenderer = RadialEdgeRenderer.class;
	}

	/**
	 * The area is not used here; layout() fits the positions into it afterwards.
	 */
	public void layoutTree(int width, int height, int offx, int offy) {
		oneShotlayout();
	}

	/** Computes the positions in layout space; layout fits them into the view. */
	public void oneShotlayout() {
		int n = layoutCoordinates(useDistances, expandLeaves, innerRadius);
		// A full circle is divided by n so the last leaf does not land on the first. A partial arc
		// is divided by n-1 so the leaves reach both ends. For example, 4 leaves over 2π are π/2
		// apart; over π they are π/3 apart.
		double step = maximalAngle / (maximalAngle >= 2 * Math.PI - 1e-9 ? n : Math.max(1, n - 1));
		for (NodeComponent nc : treePanel.getComponentManager().getNodes()) {
			// Before this, x is the depth (the radius) and y the leaf position, which is
			// fractional for inner nodes.
			double r = nc.getX(), a = rotation + nc.getY() * step;
			nc.setLocation(r * Math.cos(a), r * Math.sin(a));
		}
	}

	public double getLabelAngle(NodeComponent nc) {
		NodeComponent root = treePanel.getComponentManager().getRoot();
		// The root has no direction from the centre. Subclasses use the direction from the parent.
		if (nc == root || getClass() != CircularLayout.class)
			return super.getLabelAngle(nc);
		return Math.atan2(nc.getY() - root.getY(), nc.getX() - root.getX());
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

	/** The angle (radians) the leaves are spread over. */
	public double getMaximalAngle() {
		return maximalAngle;
	}

	public void setMaximalAngle(double maximalAngle) {
		this.maximalAngle = maximalAngle;
		relayout();
	}

	/** The angle (radians) of the first leaf. */
	public double getRotation() {
		return rotation;
	}

	public void setRotation(double rotation) {
		this.rotation = rotation;
		relayout();
	}

	/** The radius (0..1) at which the root's children start. */
	public double getInnerRadius() {
		return innerRadius;
	}

	public void setInnerRadius(double innerRadius) {
		this.innerRadius = innerRadius;
		relayout();
	}
}
