package epos.ui.view.treeview.components;

import java.awt.Graphics2D;
import java.awt.geom.Point2D;

/**
 * Draws one edge of the tree with the graphics' current colour and stroke. toString gives the
 * name shown in the edge style combo box.
 */
public interface EdgeRenderer {

	/**
	 * @param parent the parent's point
	 * @param child the child's point
	 * @param root the root's point (the centre of radial layouts)
	 */
	void paintEdge(Graphics2D g, Point2D parent, Point2D child, Point2D root);
}
