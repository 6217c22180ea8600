package epos.ui.docking;

import com.vlsolutions.swing.docking.DockKey;

/** A DockKey that can hide the title bar of its dockable (see SDockView). */
public class SDockKey extends DockKey {
	/**
	 * Defaults to true, so an SDockKey shows a title bar until told otherwise.
	 */
	private boolean showTitlebar = true;

	public boolean isShowTitlebar() {
		return showTitlebar;
	}

	public void setShowTitlebar(boolean showTitlebar) {
		this.showTitlebar = showTitlebar;
	}
}
