/*
 * A press records the start point, a drag grows a band from it and shows the nodes inside as the
 * temporary selection, and a release clears that temporary selection and commits either the band
 * or a click. The start and band fields carry the gesture across these events, and render paints
 * the band while it exists. Every selection call goes through the view's SelectionManager, which
 * refreshes the view.
 */
package epos.ui.view.treeview.renderer;

import epos.ui.view.ppane.AbstractRenderer;
import epos.ui.view.ppane.Controller;
import epos.ui.view.treeview.TreePP;
import epos.ui.view.treeview.TreeView;
import epos.ui.view.treeview.components.NodeComponent;
import epos.ui.view.treeview.components.SelectionManager;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Collections;
import java.util.EnumSet;

/**
 * Select mode: a click selects the node under the mouse (or clears the selection), a dragged
 * rectangle selects the nodes inside it. With Shift or Ctrl the nodes are added instead.
 */
public class NodeSelectRenderer extends AbstractRenderer<TreePP> implements Controller<TreePP> {

	protected Point start;
	protected Rectangle band;

	protected MouseAdapter mouse = new MouseAdapter() {
		public void mousePressed(MouseEvent e) {
			start = e.getPoint();
			// Resetting the band makes a press followed by a release with no drag count as a
			// click.
			band = null;
		}

		public void mouseDragged(MouseEvent e) {
			// Without a recorded press there is no gesture to extend.
			if (start == null)
				return;
			// A Rectangle at start has zero size, and add stretches it to the current point in any
			// drag direction: start (10,10) and point (4,30) give x 4, y 10, width 6, height 20.
			band = new Rectangle(start);
			band.add(e.getPoint());
			selections().setTemporarySelection(view().getComponentManager().getNodesIn(band));
		}

		public void mouseReleased(MouseEvent e) {
			boolean add = e.isShiftDown() || e.isControlDown();
			if (band != null)
				selections().setTemporarySelection(null);
			// A band no wider and no taller than 2 pixels is treated as a click at the release
			// point, so a 2 by 1 band goes to selectAt.
			if (band != null && (band.width > 2 || band.height > 2))
				selectIn(band, add);
			else if (start != null)
				selectAt(e.getPoint(), add);
			start = null;
			band = null;
		}
	};

	public NodeSelectRenderer() {
		setName("Select");
		setDescription("Select nodes by clicking or dragging a rectangle");
		setIcon("epos.ui.view.treeview.select");
		setToggable(true);
		setExclusive(true);
		setLayerLevel(10);
	}

	protected TreeView view() {
		return parent.getView();
	}

	protected SelectionManager selections() {
		return view().getSelectionManager();
	}

	/** Selects the node at p (view coordinates); nothing there clears the selection unless add. */
	public void selectAt(Point p, boolean add) {
		NodeComponent nc = view().getComponentManager().getNodeAt(p, 5);
		// The selection is cleared before the lookup result is added, so a click on empty space
		// without Shift or Ctrl leaves nothing selected.
		if (!add)
			selections().setSelection(null);
		if (nc != null)
			selections().addToSelection(Collections.singleton(nc), EnumSet.of(SelectionManager.SelectionType.NODE));
	}

	/** Selects the visible nodes inside r (view coordinates). */
	public void selectIn(Rectangle r, boolean add) {
		if (!add)
			selections().setSelection(null);
		selections().addToSelection(view().getComponentManager().getNodesIn(r), EnumSet.of(SelectionManager.SelectionType.NODE));
	}

	public void render(Graphics g) {
		Rectangle r = band;
		if (r == null)
			return;
		g.setColor(new Color(255, 160, 0, 50));
		g.fillRect(r.x, r.y, r.width, r.height);
		g.setColor(Color.orange.darker());
		g.drawRect(r.x, r.y, r.width, r.height);
	}

	public void activateController() {
		view().addMouseListener(mouse);
		view().addMouseMotionListener(mouse);
	}

	public void deactivateController() {
		view().removeMouseListener(mouse);
		view().removeMouseMotionListener(mouse);
		band = null;
		// Clearing the temporary selection here removes the highlight if the tool is switched off
		// during a drag.
		selections().setTemporarySelection(null);
	}

	public EnumSet<Type> getType() {
		return EnumSet.of(Type.EXCLUSIVE_MOUSE, Type.EXCLUSIVE_MOUSE_MOTION);
	}
}
