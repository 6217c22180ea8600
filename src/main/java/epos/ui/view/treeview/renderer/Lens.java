package epos.ui.view.treeview.renderer;

import epos.ui.view.ppane.AbstractRenderer;
import epos.ui.view.ppane.Controller;
import epos.ui.view.treeview.TreePP;
import epos.ui.view.treeview.TreeView;
import epos.ui.view.treeview.components.NodeComponent;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.geom.Point2D;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.util.EnumSet;

/**
 * A lens around the mouse. Style bits: 1 = the whole view is distorted (else only the nodes are
 * drawn again at their distorted places), 2 = hyperbolic (fisheye), 4 = magnifying glass.
 */
public class Lens extends AbstractRenderer<TreePP> implements Controller<TreePP> {

	/** Maps distances from the lens centre, in units of the lens radius. */
	public static class Transformer {
		protected double magnification = 0.5;
		protected boolean hyperbolic = true;

		public void setMagnification(double magnification) {
			this.magnification = magnification;
		}

		/**
		 * Maps magnification 0..1 to a factor of 1..10. For example, 0.5 gives 5.5.
		 */
		protected double d() {
			return 1 + magnification * 9;
		}

		/** Where a point at distance x (0..1) is shown; values above 1 leave the lens. */
		public double transform(double x) {
			double d = d();
			// The hyperbolic mapping keeps 0 and 1 fixed and enlarges the centre. With d = 5.5 and
			// x = 0.2 it gives 1.3/2.1 ≈ 0.62. The linear mapping reaches 1 already at x =
			// 1/(1+d).
			return hyperbolic ? (d + 1) * x / (d * x + 1) : (1 + d) * x;
		}

		/** Which distance is shown at distance u (0..1): the inverse of transform. */
		public double inverse(double u) {
			double d = d();
			// For example, with d = 5.5, u = 0.62 maps back to 0.62/3.1 ≈ 0.2.
			return hyperbolic ? u / (d + 1 - d * u) : u / (1 + d);
		}
	}

	/**
	 * By default the whole view is distorted and the mapping is hyperbolic.
	 */
	protected int style = 1 | 2;
	protected double radius = 0.5;
	protected Transformer transformer = new Transformer();
	protected Point mouse;

	protected MouseAdapter mouseListener = new MouseAdapter() {
		public void mouseMoved(MouseEvent e) {
			mouse = e.getPoint();
			view().repaint();
		}

		public void mouseDragged(MouseEvent e) {
			mouseMoved(e);
		}

		public void mouseExited(MouseEvent e) {
			mouse = null;
			view().repaint();
		}
	};

	public Lens() {
		setName("Lens");
		setDescription("Distort the view around the mouse");
		setIcon("epos.ui.view.treeview.lens");
		setToggable(true);
		setLayerLevel(5);
	}

	protected TreeView view() {
		return parent.getView();
	}

	public int getStyle() {
		return style;
	}

	public void setStyle(int style) {
		this.style = style;
		// The mapping is hyperbolic unless bit 4 is set.
		transformer.hyperbolic = (style & 4) == 0;
		// Before the lens is attached there is no parent, and view() would fail.
		if (parent != null)
			view().repaint();
	}

	public void setRadius(double radius) {
		this.radius = radius;
		if (parent != null)
			view().repaint();
	}

	public Transformer getTransformer() {
		return transformer;
	}

	/** Sets the lens centre (view coordinates), or null for none. */
	public void setCenter(Point p) {
		mouse = p;
	}

	public boolean isExclusiveRenderer() {
		return (style & 1) == 1;
	}

	/** The lens radius in pixels: radius 1 covers the visible area. */
	protected double pixelRadius(Rectangle vis) {
		// For example, radius 0.5 on a 600×400 area gives 100 pixels. The result is never below 2.
		return Math.max(2, radius * Math.min(vis.width, vis.height) / 2.0);
	}

	public void render(Graphics g) {
		Rectangle vis = view().getVisibleRect();
		// A zero-sized BufferedImage cannot be created.
		if (vis.isEmpty())
			return;
		if ((style & 1) == 1)
			renderWholeView((Graphics2D) g, vis);
		else if (mouse != null)
			renderNodes((Graphics2D) g, vis);
	}

	/** Paints the view into an image and draws it with the lens area resampled. */
	protected void renderWholeView(Graphics2D g, Rectangle vis) {
		BufferedImage src = new BufferedImage(vis.width, vis.height, BufferedImage.TYPE_INT_RGB);
		Graphics2D sg = src.createGraphics();
		sg.setColor(view().getBackground() != null ? view().getBackground() : Color.white);
		sg.fillRect(0, 0, vis.width, vis.height);
		// Shifts the visible area to the image origin and paints only within it.
		sg.translate(-vis.x, -vis.y);
		sg.setClip(vis);
		view().renderView(sg);
		sg.dispose();
		if (mouse == null) {
			g.drawImage(src, vis.x, vis.y, null);
			return;
		}
		BufferedImage dst = new BufferedImage(vis.width, vis.height, BufferedImage.TYPE_INT_RGB);
		// Copied so pixels outside the lens stay unchanged while lookups still read the
		// undistorted source.
		dst.setData(src.getData());
		double r = pixelRadius(vis);
		int cx = mouse.x - vis.x, cy = mouse.y - vis.y;
		// Only the bounding square of the lens, clipped to the image, is visited.
		for (int y = Math.max(0, (int) (cy - r)); y < Math.min(vis.height, cy + r); y++)
			for (int x = Math.max(0, (int) (cx - r)); x < Math.min(vis.width, cx + r); x++) {
				double dx = x - cx, dy = y - cy, u = Math.sqrt(dx * dx + dy * dy) / r;
				// Pixels outside the circle keep the copy. The centre pixel maps to itself and
				// would divide by zero.
				if (u >= 1 || u == 0)
					continue;
				// Each target pixel looks up its source pixel through the inverse, so the enlarged
				// area has no holes.
				double f = transformer.inverse(u) / u;
				int sx = (int) Math.round(cx + dx * f), sy = (int) Math.round(cy + dy * f);
				if (sx >= 0 && sy >= 0 && sx < vis.width && sy < vis.height)
					dst.setRGB(x, y, src.getRGB(sx, sy));
			}
		g.drawImage(dst, vis.x, vis.y, null);
		g.setColor(Color.gray);
		g.drawOval((int) (mouse.x - r), (int) (mouse.y - r), (int) (2 * r), (int) (2 * r));
	}

	/** Draws the nodes inside the lens again, at their distorted places and with their labels. */
	protected void renderNodes(Graphics2D g, Rectangle vis) {
		double r = pixelRadius(vis);
		g.setColor(new Color(255, 255, 255, 200));
		g.fillOval((int) (mouse.x - r), (int) (mouse.y - r), (int) (2 * r), (int) (2 * r));
		g.setColor(Color.gray);
		g.drawOval((int) (mouse.x - r), (int) (mouse.y - r), (int) (2 * r), (int) (2 * r));
		for (NodeComponent nc : view().getComponentManager().getNodes()) {
			if (!nc.isVisible())
				continue;
			// Nodes are drawn again at their distorted places over the normal view.
			Point p = transform(nc.getLocation(), r);
			if (p == null)
				continue;
			g.setColor(Color.black);
			g.fillOval(p.x - 2, p.y - 2, 5, 5);
			if (nc.getLabel() != null)
				g.drawString(nc.getLabel(), p.x + 4, p.y + 4);
		}
	}

	/** The distorted place of p, or null when it lies outside the lens. */
	public Point transform(Point2D p, double r) {
		// Needs a mouse position; render only calls this path when one is set. x is the distance
		// in lens radii.
		double dx = p.getX() - mouse.x, dy = p.getY() - mouse.y, x = Math.sqrt(dx * dx + dy * dy) / r;
		if (x >= 1)
			return null;
		double u = transformer.transform(x);
		// The linear magnifier pushes points past the rim; those points are dropped.
		if (u >= 1)
			return null;
		// The centre maps onto itself.
		double f = x == 0 ? 1 : u / x;
		return new Point((int) Math.round(mouse.x + dx * f), (int) Math.round(mouse.y + dy * f));
	}

	public void activateController() {
		view().addMouseMotionListener(mouseListener);
		view().addMouseListener(mouseListener);
	}

	public void deactivateController() {
		view().removeMouseMotionListener(mouseListener);
		view().removeMouseListener(mouseListener);
		mouse = null;
	}

	public EnumSet<Type> getType() {
		return EnumSet.of(Type.MOUSE_MOTION);
	}
}
