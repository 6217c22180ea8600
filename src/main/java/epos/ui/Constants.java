package epos.ui;

import java.awt.GraphicsEnvironment;
import java.awt.Toolkit;
import java.awt.event.InputEvent;

/**
 * Computed once at class load. In headless mode the toolkit's shortcut mask is never queried.
 */
public class Constants {
	/** The platform's menu shortcut modifier (Ctrl, or Cmd on Mac); Ctrl when headless. */
	public static final int SHORTCUTKEYMASK = GraphicsEnvironment.isHeadless() ? InputEvent.CTRL_DOWN_MASK
			: Toolkit.getDefaultToolkit().getMenuShortcutKeyMaskEx();
}
