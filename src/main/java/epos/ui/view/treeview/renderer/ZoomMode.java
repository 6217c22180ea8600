package epos.ui.view.treeview.renderer;

import epos.ui.view.ppane.AbstractRenderer;
import epos.ui.view.ppane.Controller;
import epos.ui.view.treeview.TreePP;
import epos.ui.view.treeview.TreeView;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.EnumSet;

import javax.swing.JViewport;
import javax.swing.SwingUtilities;

/**
 * Zoom mode: a rectangle dragged on the view is zoomed to fill the viewport. moveViewport sets the
 * view's scaling (1.0 fits the viewport) and scrolls the viewport.
 */
public class ZoomMode extends AbstractRenderer<TreePP> implements Controller<TreePP> {

	/**
	 * Null when no press is in progress; a drag without a press is then ignored.
	 */
	protected Point start;
	protected Rectangle band;

	protected MouseAdapter mouse = new MouseAdapter() {
		public void mousePressed(MouseEvent e) {
			start = e.getPoint();
			band = null;
		}

		public void mouseDragged(MouseEvent e) {
			if (start == null)
				return;
			band = new Rectangle(start);
			band.add(e.getPoint());
			view().repaint();
		}

		public void mouseReleased(MouseEvent e) {
			// Take the band before clearing it, so the release zooms the rectangle that was last
			// drawn.
			Rectangle r = band;
			start = null;
			band = null;
			// Drags of 3 pixels or less in either direction count as clicks and do not zoom. This
			// also keeps a zero width or height out of the division in zoomTo.
			if (r != null && r.width > 3 && r.height > 3)
				zoomTo(r);
			view().repaint();
		}
	};

	public ZoomMode() {
		setName("Zoom");
		setDescription("Zoom into a dragged rectangle");
		setIcon("epos.ui.view.treeview.zoom");
		setToggable(true);
		setExclusive(true);
		setLayerLevel(10);
	}

	protected TreeView view() {
		return parent.getView();
	}

	/** The viewport that shows the view, or null when the view is not scrolled. */
	public static JViewport getViewport(TreeView view) {
		return (JViewport) SwingUtilities.getAncestorOfClass(JViewport.class, view);
	}

	/** Zooms the view rectangle r (view coordinates) into the viewport, keeping the aspect. */
	public void zoomTo(Rectangle r) {
		JViewport vp = getViewport(view());
		Dimension ext = vp != null ? vp.getExtentSize() : view().getSize();
		// The smaller ratio makes the whole rectangle fit while the aspect is kept. For example,
		// an 800x600 extent and a 200x100 band give min(4, 6) = 4, so the band fills the width.
		double f = Math.min(ext.getWidth() / r.width, ext.getHeight() / r.height);
		// The view grows by f, so the band's corner in the new scale is its old corner times f.
		moveViewport(view().getScaleX() * f, view().getScaleY() * f, new Point((int) (r.x * f), (int) (r.y * f)));
	}

	/**
	 * Scales the view to sx, sy and scrolls the viewport so that topLeft (in the new scale) is its
	 * upper left corner; with null the centre of the visible area stays in place.
	 */
	public void moveViewport(double sx, double sy, Point topLeft) {
		TreeView view = view();
		JViewport vp = getViewport(view);
		if (vp == null) {
			view.setScaling(sx, sy);
			return;
		}
		Rectangle r = vp.getViewRect();
		// Ratios of new to old scale, taken before setScaling changes the current scale.
		double fx = sx / view.getScaleX(), fy = sy / view.getScaleY();
		if (topLeft == null)
			topLeft = new Point((int) (r.getCenterX() * fx - r.width / 2.0), (int) (r.getCenterY() * fy - r.height / 2.0));
		view.setScaling(sx, sy);
		// Validate so the view's size reflects the new scaling before the position is clamped
		// against it.
		vp.getParent().validate();
		Dimension size = view.getSize();
		// Clamp so the viewport never scrolls past the view's right or bottom edge. Max(0, …)
		// keeps the position at 0 when the view is smaller than the extent.
		vp.setViewPosition(new Point(Math.max(0, Math.min(topLeft.x, size.width - r.width)),
				Math.max(0, Math.min(topLeft.y, size.height - r.height))));
		view.repaint();
	}

	public void render(Graphics g) {
		Rectangle r = band;
		if (r == null)
			return;
		g.setColor(new Color(80, 120, 255, 60));
		g.fillRect(r.x, r.y, r.width, r.height);
		g.setColor(new Color(40, 80, 220));
		g.drawRect(r.x, r.y, r.width, r.height);
	}

	public void activateController() {
		view().addMouseListener(mouse);
		view().addMouseMotionListener(mouse);
		view().setCursor(Cursor.getPredefinedCursor(Cursor.CROSSHAIR_CURSOR));
	}

	public void deactivateController() {
		view().removeMouseListener(mouse);
		view().removeMouseMotionListener(mouse);
		view().setCursor(null);
		// Drop the band so no rectangle is left drawn after the mode is switched off.
		band = null;
	}

	public EnumSet<Type> getType() {
		return EnumSet.of(Type.EXCLUSIVE_MOUSE, Type.EXCLUSIVE_MOUSE_MOTION);
	}
}
