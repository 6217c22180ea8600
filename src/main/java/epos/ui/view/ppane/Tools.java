package epos.ui.view.ppane;

import java.awt.Font;

import javax.swing.JComponent;

/**
 * Styles the small widgets of tool panels.
 */
public class Tools {

	public static JComponent createComponent(JComponent c) {
		return createComponent(c, true);
	}

	/**
	 * Gives the component the small tool font; a transparent one is also made non-opaque.
	 *
	 * @return the same component
	 */
	public static JComponent createComponent(JComponent c, boolean transparent) {
		Font f = c.getFont();
		// Deriving the font keeps its family and style and only sets the size to 11.
		if (f != null)
			c.setFont(f.deriveFont(11f));
		// Lets the tool panel's background show through.
		if (transparent)
			c.setOpaque(false);
		return c;
	}
}
