/*
 * A thumbnail of the whole tree view, with the visible part framed in red. It listens to the
 * view's viewport, so scrolling or resizing repaints it, and pressing or dragging in it scrolls
 * the viewport. Thumbnail coordinates map to view coordinates through a single scale factor that
 * fits the whole view into the component.
 */
package epos.ui.view.treeview;

import epos.ui.view.treeview.renderer.ZoomMode;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;
import javax.swing.JViewport;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Overview of the whole tree with the visible part framed; pressing or dragging moves the
 * viewport's centre to the mouse.
 */
public class ZoomBox extends JComponent implements ChangeListener {

	protected TreeView view;
	protected JViewport viewport;

	public ZoomBox() {
		setPreferredSize(new Dimension(160, 120));
		MouseAdapter m = new MouseAdapter() {
			public void mousePressed(MouseEvent e) {
				center(e.getPoint());
			}

			public void mouseDragged(MouseEvent e) {
				center(e.getPoint());
			}
		};
		addMouseListener(m);
		addMouseMotionListener(m);
	}

	/** Shows the given view, or detaches with null. */
	public void setView(TreeView view) {
		// The listener on the previous viewport is removed so the old view stops repainting this
		// box.
		if (viewport != null)
			viewport.removeChangeListener(this);
		this.view = view;
		viewport = view == null ? null : ZoomMode.getViewport(view);
		if (viewport != null)
			viewport.addChangeListener(this);
		repaint();
	}

	/** The thumbnail's scale: the whole view fits into this component. */
	protected double scale() {
		// The smaller ratio keeps the aspect ratio. For example, a 160x120 box on an 800x400 view
		// gives min(0.2, 0.3) = 0.2.
		return Math.min(getWidth() / (double) Math.max(1, view.getWidth()), getHeight() / (double) Math.max(1, view.getHeight()));
	}

	/** The visible part of the view in thumbnail coordinates. */
	public Rectangle getViewportFrame() {
		// Without a viewport, the frame covers the whole view.
		Rectangle r = viewport != null ? viewport.getViewRect() : new Rectangle(view.getSize());
		double s = scale();
		return new Rectangle((int) (r.x * s), (int) (r.y * s), (int) (r.width * s), (int) (r.height * s));
	}

	protected void center(Point p) {
		if (viewport == null)
			return;
		double s = scale();
		Dimension ext = viewport.getExtentSize();
		// For example, a click at (80, 40) with scale 0.2 is view point (400, 200); with a 500x300
		// extent, the position becomes (150, 50).
		int x = (int) (p.x / s - ext.width / 2.0), y = (int) (p.y / s - ext.height / 2.0);
		// The position is kept inside the view, as in ViewportMover.pan, so the frame never leaves
		// the thumbnail.
		viewport.setViewPosition(new Point(Math.max(0, Math.min(x, view.getWidth() - ext.width)),
				Math.max(0, Math.min(y, view.getHeight() - ext.height))));
	}

	protected void paintComponent(Graphics g) {
		g.setColor(Color.white);
		g.fillRect(0, 0, getWidth(), getHeight());
		if (view == null || view.getWidth() <= 0)
			return;
		Graphics2D g2 = (Graphics2D) g.create();
		double s = scale();
		g2.scale(s, s);
		// The clip keeps the tree's background fill inside the scaled view's area.
		g2.clipRect(0, 0, view.getWidth(), view.getHeight());
		// The tree is painted again on every repaint, with the view's current layout and no
		// buffer.
		view.paintTree(g2);
		g2.dispose();
		Rectangle f = getViewportFrame();
		g.setColor(new Color(255, 0, 0, 40));
		g.fillRect(f.x, f.y, f.width, f.height);
		g.setColor(Color.red);
		// The outline is one pixel smaller so it stays inside the filled frame.
		g.drawRect(f.x, f.y, f.width - 1, f.height - 1);
	}

	/**
	 * Viewport changes such as scrolling move the frame, so the box repaints.
	 */
	public void stateChanged(ChangeEvent e) {
		repaint();
	}
}
