package epos.ui.view.treeview.components;

import java.awt.Graphics2D;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;

/** A straight line from the parent to the child. */
public class StraightEdgeRenderer implements EdgeRenderer {

	/**
	 * The root is not used. This is a single segment with no bends.
	 */
	public void paintEdge(Graphics2D g, Point2D parent, Point2D child, Point2D root) {
		g.draw(new Line2D.Double(parent, child));
	}

	public String toString() {
		return "Straight";
	}
}
