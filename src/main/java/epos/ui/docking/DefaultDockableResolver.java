/*
 * Builds docking entries with their keys and records each one in a map under its string key, so
 * resolveDockable can find it later. The data desktop and node views join the "Data" group with
 * resize weight 1. Tool views join the "View" group with weight 0. Registering an existing key
 * replaces the earlier entry.
 */
package epos.ui.docking;

import com.vlsolutions.swing.docking.DockGroup;
import com.vlsolutions.swing.docking.Dockable;
import com.vlsolutions.swing.docking.DockableResolver;
import com.vlsolutions.swing.docking.DockingDesktop;

import epos.qnode.QNodeView;
import epos.ui.util.ResourceManager;
import epos.ui.view.ViewInfo;
import epos.ui.view.qnodes.QNodeViewFactory;

import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;

public class DefaultDockableResolver implements DockableResolver {

	protected Logger log = Logger.getLogger(getClass());

	protected Map<String, Dockable> dockables = new HashMap<String, Dockable>();

	public static final String DESKTOP_KEY = "QNodeDesktop!!!!!!!!!!";

	/**
	 * The groups are static, so dockables from every resolver instance share them when group
	 * compatibility is checked.
	 */
	protected final static DockGroup viewGroup = new DockGroup("View");
	protected final static DockGroup dataGroup = new DockGroup("Data");

	@Override
	public Dockable resolveDockable(String key) {
		// An unknown key is logged and returned as null.
		Dockable d = dockables.get(key);
		if (d == null)
			log.error("Unable to resolve dockable " + key);
		return d;
	}

	public Dockable createDesktopDockable() {

		SDockKey key = new SDockKey();
		key.setAutoHideEnabled(false);
		key.setMaximizeEnabled(false);
		key.setCloseEnabled(false);
		key.setDockGroup(dataGroup);
		key.setShowTitlebar(false);
		key.setKey(DESKTOP_KEY);

		// A weight of 1 lets the desktop take the extra space, while tool views with weight 0 keep
		// their size.
		key.setResizeWeight(1);

		key.setName("Data Desktop");

		DockingDesktop desk = new DockingDesktop("Data Desktop");

		DefaultDockable defaultDockable = new DefaultDockable(desk, key);
		dockables.put(DESKTOP_KEY, defaultDockable);

		return defaultDockable;
	}

	public Dockable createDockable(ViewInfo view) {
		SDockKey key = new SDockKey();
		key.setKey(view.getId());
		key.setName(view.getTitle());
		key.setDockGroup(viewGroup);
		key.setAutoHideEnabled(false);
		key.setResizeWeight(0.0f);

		if (view.getIcon() != null)
			key.setIcon(ResourceManager.getIcon(view.getIcon()));

		DefaultDockable defaultDockable = new DefaultDockable(view, key);
		dockables.put(view.getId(), defaultDockable);

		return defaultDockable;
	}

	public Dockable createDockable(QNodeView qnodeView) {
		SDockKey key = new SDockKey();
		key.setKey(qnodeView.getKeyID());
		key.setName(qnodeView.getName());
		key.setDockGroup(dataGroup);
		key.setAutoHideEnabled(false);

		key.setResizeWeight(1.0f);

		if (qnodeView.getIcon() != null)
			key.setIcon(ResourceManager.getIcon(qnodeView.getIcon()));

		// The factory is found from the view's key id. When none matches, nothing is created or
		// registered and null is returned.
		QNodeViewFactory factory = QNodeViewFactory.resloveFactory(qnodeView
				.getKeyID());
		if (factory != null) {
			DefaultDockable defaultDockable = new DefaultDockable(factory
					.createComponent(qnodeView), key);
			dockables.put(qnodeView.getKeyID(), defaultDockable);

			return defaultDockable;
		}
		return null;
	}

	public Map<String, Dockable> getDockables() {
		return dockables;
	}

}
