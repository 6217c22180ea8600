package epos.ui.docking;

import com.vlsolutions.swing.docking.DockKey;
import com.vlsolutions.swing.docking.DockView;
import com.vlsolutions.swing.docking.Dockable;

/** A DockView without title bar when its key is an SDockKey that hides it. */
public class SDockView extends DockView {

	public SDockView(Dockable dockable) {
		super(dockable, showTitle(dockable.getDockKey()));
	}

	/**
	 * Static because it runs inside the super constructor call. A plain DockKey always keeps its
	 * title bar.
	 */
	private static boolean showTitle(DockKey key) {
		return !(key instanceof SDockKey) || ((SDockKey) key).isShowTitlebar();
	}
}
