package epos.ui.view.ppane;

import java.awt.Graphics;

/**
 * Something that renders the content of a PowerPane.
 */
public interface View {

	public static enum Antialiasing {
		AA_ON, AA_OFF, AA_TEXT_ON, AA_TEXT_OFF
	}

	/**
	 * AbstractView paints its pane's renderers after this.
	 */
	public void renderView(Graphics g);
}
