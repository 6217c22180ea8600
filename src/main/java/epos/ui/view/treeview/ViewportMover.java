/*
 * Pans the tree's scroll viewport by dragging. The mouse adapter is attached to the view only
 * while the controller is active; press records a screen point, each drag scrolls by the
 * difference, and release ends the drag.
 */
package epos.ui.view.treeview;

import epos.ui.view.ppane.AbstractTool;
import epos.ui.view.ppane.Controller;
import epos.ui.view.treeview.renderer.ZoomMode;

import java.awt.Cursor;
import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.EnumSet;

import javax.swing.JViewport;

/**
 * Move mode: dragging the view pans the viewport.
 */
public class ViewportMover extends AbstractTool<TreePP> implements Controller<TreePP> {

	/**
	 * The last screen position during a drag; null when no drag is in progress.
	 */
	protected Point last;

	protected MouseAdapter mouse = new MouseAdapter() {
		public void mousePressed(MouseEvent e) {
			// Screen coordinates are used because the view moves under the mouse while panning,
			// which would skew view-relative points.
			last = e.getLocationOnScreen();
		}

		public void mouseDragged(MouseEvent e) {
			if (last == null)
				return;
			Point p = e.getLocationOnScreen();
			// Dragging right by 10 pixels moves the view position 10 to the left, so the content
			// follows the mouse.
			pan(last.x - p.x, last.y - p.y);
			last = p;
		}

		public void mouseReleased(MouseEvent e) {
			last = null;
		}
	};

	public ViewportMover() {
		setName("Move");
		setDescription("Move the view");
		setIcon("epos.ui.view.treeview.move");
		setToggable(true);
		setExclusive(true);
	}

	/** Scrolls the viewport by dx, dy pixels, within the view. */
	public void pan(int dx, int dy) {
		TreeView view = parent.getView();
		JViewport vp = ZoomMode.getViewport(view);
		if (vp == null)
			return;
		Point p = vp.getViewPosition();
		p.translate(dx, dy);
		// For example, with a view 800 wide and an extent 500 wide, x stays between 0 and 300; if
		// the view is narrower than the extent, x stays at 0.
		p.x = Math.max(0, Math.min(p.x, view.getWidth() - vp.getExtentSize().width));
		p.y = Math.max(0, Math.min(p.y, view.getHeight() - vp.getExtentSize().height));
		vp.setViewPosition(p);
	}

	public void activateController() {
		TreeView view = parent.getView();
		view.addMouseListener(mouse);
		view.addMouseMotionListener(mouse);
		// The move cursor shows that the mode is active until deactivateController resets it.
		view.setCursor(Cursor.getPredefinedCursor(Cursor.MOVE_CURSOR));
	}

	public void deactivateController() {
		TreeView view = parent.getView();
		view.removeMouseListener(mouse);
		view.removeMouseMotionListener(mouse);
		view.setCursor(null);
	}

	public EnumSet<Type> getType() {
		return EnumSet.of(Type.EXCLUSIVE_MOUSE, Type.EXCLUSIVE_MOUSE_MOTION);
	}
}
