/*
 * Base for tools that also draw on a pane: subclasses supply render, drawn at layer 0 unless set
 * otherwise, and not exclusive by default.
 */
package epos.ui.view.ppane;

import java.awt.Graphics;

public abstract class AbstractRenderer<P extends PowerPane> extends AbstractTool<P>
		implements Renderer<P> {


	protected int layerLevel = 0;

	public int getLayerLevel() {
		return layerLevel;
	}

	public boolean isExclusiveRenderer() {
		return false;
	}

	public abstract void render(Graphics g);


	public void setLayerLevel(int layerLevel) {
		this.layerLevel = layerLevel;
	}

}
