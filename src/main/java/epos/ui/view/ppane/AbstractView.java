package epos.ui.view.ppane;

import java.awt.Graphics;

import javax.swing.JPanel;

/**
 * The view of a PowerPane. It paints renderView, unless an active renderer is exclusive, and then
 * the pane's active renderers in ascending layer order.
 */
public abstract class AbstractView<P extends PowerPane> extends JPanel implements View {

	protected P parent;

	public void setParentPane(P parent) {
		this.parent = parent;
	}

	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		// Without a parent pane, only renderView is painted.
		java.util.List<Renderer> renderers = parent == null ? new java.util.ArrayList<Renderer>()
				: parent.getRenderers();
		boolean exclusive = false;
		// One exclusive renderer is enough to skip renderView.
		for (Renderer r : renderers)
			exclusive |= r.isExclusiveRenderer();
		if (!exclusive)
			renderView(g);
		for (Renderer r : renderers) {
			// Each renderer gets its own Graphics copy, so its transform and colour changes do not
			// carry over to the next one.
			Graphics rg = g.create();
			r.render(rg);
			rg.dispose();
		}
	}

	public abstract void renderView(Graphics g);
}
