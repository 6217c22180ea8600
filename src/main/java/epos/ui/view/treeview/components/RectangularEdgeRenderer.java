package epos.ui.view.treeview.components;

import java.awt.Graphics2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;

/** An orthogonal edge: along the parent's vertical to the child's height, then across to the child. */
public class RectangularEdgeRenderer implements EdgeRenderer {

	public void paintEdge(Graphics2D g, Point2D parent, Point2D child, Point2D root) {
		GeneralPath p = new GeneralPath();
		p.moveTo((float) parent.getX(), (float) parent.getY());
		// Goes vertical at the parent's x first, so siblings share one vertical line. The root is
		// not used.
		p.lineTo((float) parent.getX(), (float) child.getY());
		p.lineTo((float) child.getX(), (float) child.getY());
		g.draw(p);
	}

	public String toString() {
		return "Rectangular";
	}
}
