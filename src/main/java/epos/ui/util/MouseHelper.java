/*
 * Classifies mouse events as right or left clicks, and counts a platform popup trigger as a right
 * click.
 */
package epos.ui.util;

import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;

public class MouseHelper {

	public static boolean isRightClick(MouseEvent e) {
		return SwingUtilities.isRightMouseButton(e) || e.isPopupTrigger();
	}

	public static boolean isLeftClick(MouseEvent e) {
		return SwingUtilities.isLeftMouseButton(e) && !isRightClick(e);
	}
}
