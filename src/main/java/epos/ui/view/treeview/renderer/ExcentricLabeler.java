/*
 * Mouse movement over the view stores the pointer and repaints, and render then uses that point to
 * draw a circle of fixed radius around it, collect the labelled nodes inside, and stack their
 * label boxes beside the circle, each with a connecting line. The pointer field is the only state
 * shared between the listener, setCenter and render; a null pointer means nothing is drawn. The
 * listener only receives events between activateController and deactivateController, and
 * deactivation also clears the pointer so no circle is left behind.
 */
package epos.ui.view.treeview.renderer;

import epos.ui.view.ppane.AbstractRenderer;
import epos.ui.view.ppane.Controller;
import epos.ui.view.treeview.TreePP;
import epos.ui.view.treeview.TreeView;
import epos.ui.view.treeview.components.NodeComponent;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.Ellipse2D;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.EnumSet;
import java.util.List;

/**
 * Excentric labelling: the nodes inside a circle around the mouse get their labels listed beside
 * the circle, each joined to its node by a line.
 */
public class ExcentricLabeler extends AbstractRenderer<TreePP> implements Controller<TreePP> {

	/** Measures and paints the label of one node. */
	public interface LabelRenderer {
		Dimension getLabelSize(Graphics2D g, NodeComponent nc);

		void paintLabel(Graphics2D g, NodeComponent nc, Rectangle r);
	}

	/** Paints the node's label in a framed box. */
	public static class TextLabelRenderer implements LabelRenderer {
		public Dimension getLabelSize(Graphics2D g, NodeComponent nc) {
			// The width adds 6 pixels (3 of padding on each side) to the text width, and the
			// height adds 2 to the font height.
			return new Dimension(g.getFontMetrics().stringWidth(String.valueOf(nc.getNode().getLabel())) + 6,
					g.getFontMetrics().getHeight() + 2);
		}

		public void paintLabel(Graphics2D g, NodeComponent nc, Rectangle r) {
			g.setColor(new Color(255, 255, 225));
			g.fill(r);
			g.setColor(Color.darkGray);
			g.draw(r);
			// The baseline sits at the top plus 1 plus the ascent, so the text starts one pixel
			// inside the box and 3 pixels from its left edge.
			g.drawString(String.valueOf(nc.getNode().getLabel()), r.x + 3, r.y + 1 + g.getFontMetrics().getAscent());
		}
	}

	protected LabelRenderer renderer = new TextLabelRenderer();
	protected boolean labelSwitch = true;
	protected int radius = 40;
	/**
	 * The centre of the circle in view coordinates, or null when the pointer has left the view.
	 */
	protected Point mouse;

	protected MouseAdapter mouseListener = new MouseAdapter() {
		public void mouseMoved(MouseEvent e) {
			mouse = e.getPoint();
			view().repaint();
		}

		public void mouseExited(MouseEvent e) {
			mouse = null;
			view().repaint();
		}
	};

	public ExcentricLabeler() {
		setName("Excentric Labels");
		setToggable(true);
		setLayerLevel(20);
	}

	protected TreeView view() {
		return parent.getView();
	}

	public void setRenderer(LabelRenderer renderer) {
		this.renderer = renderer;
	}

	/** With the switch on, the labels go to the left of the circle in the right half of the view. */
	public void setEnableLabelSwitch(boolean labelSwitch) {
		this.labelSwitch = labelSwitch;
	}

	/** Sets the circle's centre (view coordinates), or null for none. */
	public void setCenter(Point p) {
		mouse = p;
	}

	/** The valid visible nodes inside the lasso, top to bottom. */
	protected List getLabels(Shape lasso, Graphics2D g2) {
		List<NodeComponent> list = new ArrayList<NodeComponent>();
		for (NodeComponent nc : view().getComponentManager().getNodesIn(lasso))
			if (validComponent(nc))
				list.add(nc);
		// Sorting by y makes the stacked labels follow the vertical order of their nodes.
		Collections.sort(list, new Comparator<NodeComponent>() {
			public int compare(NodeComponent a, NodeComponent b) {
				return Double.compare(a.getY(), b.getY());
			}
		});
		return list;
	}

	protected boolean validComponent(NodeComponent c) {
		return c != null && c.getLabel() != null;
	}

	public void render(Graphics g) {
		if (mouse == null)
			return;
		Graphics2D g2 = (Graphics2D) g;
		Shape lasso = new Ellipse2D.Double(mouse.x - radius, mouse.y - radius, 2 * radius, 2 * radius);
		g2.setColor(Color.gray);
		g2.draw(lasso);
		List labels = getLabels(lasso, g2);
		// Labels move to the left side only when the switch is on and the pointer is right of the
		// visible area's centre.
		boolean left = labelSwitch && mouse.x > view().getVisibleRect().getCenterX();
		List<Dimension> sizes = new ArrayList<Dimension>();
		int height = 0;
		for (Object o : labels) {
			Dimension d = renderer.getLabelSize(g2, (NodeComponent) o);
			sizes.add(d);
			// Each label takes its own height plus a 2 pixel gap; the total is used to centre the
			// stack.
			height += d.height + 2;
		}
		// Example: three labels 18 high give height 3 * 20 = 60, so the first box starts 30 pixels
		// above the pointer and the stack is centred on it.
		int y = mouse.y - height / 2;
		for (int i = 0; i < labels.size(); i++) {
			NodeComponent nc = (NodeComponent) labels.get(i);
			Dimension d = sizes.get(i);
			// Boxes sit 10 pixels beyond the circle: with radius 40 a right-side box starts at
			// mouse.x + 50, and a left-side box ends at mouse.x - 50.
			Rectangle r = new Rectangle(left ? mouse.x - radius - 10 - d.width : mouse.x + radius + 10, y, d.width, d.height);
			g2.setColor(Color.gray);
			// The line ends at the middle of the box edge facing the circle: the right edge for
			// left boxes, the left edge otherwise.
			g2.drawLine((int) nc.getX(), (int) nc.getY(), left ? r.x + r.width : r.x, r.y + r.height / 2);
			renderer.paintLabel(g2, nc, r);
			y += d.height + 2;
		}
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
