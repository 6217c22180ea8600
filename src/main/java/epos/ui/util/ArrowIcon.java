/*
 * Paints a downward triangle in a fixed 7 by 8 box.
 */
package epos.ui.util;

import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;

/** A small arrow pointing down. */
public class ArrowIcon implements Icon {

	public void paintIcon(Component c, Graphics g, int x, int y) {
		g.setColor(c != null ? c.getForeground() : java.awt.Color.black);
		// Row i spans from x+i to x+6-i at y+2+i, which gives widths 7, 5, 3 and 1 with the tip at
		// column x+3.
		for (int i = 0; i < 4; i++)
			g.drawLine(x + i, y + 2 + i, x + 6 - i, y + 2 + i);
	}

	public int getIconWidth() {
		return 7;
	}

	public int getIconHeight() {
		return 8;
	}
}
