package epos.ui.view.treeview.components;

import java.awt.Graphics2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;

/**
 * The circular counterpart of the rectangular edge: an arc around the root at the parent's
 * radius to the child's angle, then a radial line out to the child.
 */
public class RadialEdgeRenderer implements EdgeRenderer {

	public void paintEdge(Graphics2D g, Point2D parent, Point2D child, Point2D root) {
		double r = parent.distance(root);
		GeneralPath p = new GeneralPath();
		p.moveTo((float) parent.getX(), (float) parent.getY());
		// Within half a pixel the parent lies on the root and its angle is undefined, so only the
		// radial line is drawn.
		if (r > 0.5) {
			double a = Math.atan2(parent.getY() - root.getY(), parent.getX() - root.getX());
			double d = Math.atan2(child.getY() - root.getY(), child.getX() - root.getX()) - a;
			// Brings d into [-π, π], so the arc always takes the shorter way round.
			d = Math.IEEEremainder(d, 2 * Math.PI);
			// About one segment per 3 pixels of arc. For example, a quarter turn at radius 120
			// gives π/2·120/3 ≈ 62 steps.
			int steps = Math.max(1, (int) (Math.abs(d) * r / 3));
			for (int i = 1; i <= steps; i++) {
				double t = a + d * i / steps;
				p.lineTo((float) (root.getX() + r * Math.cos(t)), (float) (root.getY() + r * Math.sin(t)));
			}
		}
		p.lineTo((float) child.getX(), (float) child.getY());
		g.draw(p);
	}

	public String toString() {
		return "Radial";
	}
}
