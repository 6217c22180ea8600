package epos.ui.util;

import java.awt.FontMetrics;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;

public class StringUtils {

	/** Shortens s with a trailing ellipsis so that it fits into availWidth. */
	public static String clipString(JComponent c, FontMetrics fm, String s, int availWidth) {
		if (SwingUtilities.computeStringWidth(fm, s) <= availWidth)
			return s;
		String dots = "...";
		int i = s.length();
		// Drops one character at a time until text plus dots fits; at 0 only the dots remain, even
		// if they are too wide.
		while (i > 0 && SwingUtilities.computeStringWidth(fm, s.substring(0, i) + dots) > availWidth)
			i--;
		return s.substring(0, i) + dots;
	}
}
