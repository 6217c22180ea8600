/*
 * Docking entry that either wraps a ready component or builds one lazily from a ViewInfo's factory
 * on the first getComponent call and then caches it.
 */
package epos.ui.docking;

import com.vlsolutions.swing.docking.DockKey;
import com.vlsolutions.swing.docking.Dockable;

import epos.ui.util.ResourceManager;
import epos.ui.view.ViewInfo;

import java.awt.Component;

public class DefaultDockable implements Dockable {

	private Component component;
	private DockKey key;
	private ViewInfo view;

	public DefaultDockable(Component component, DockKey key) {
		this.component = component;
		this.key = key;
	}

	public DefaultDockable(ViewInfo view, DockKey key) {
		this.view = view;
		this.key = key;
	}

	@Override
	public Component getComponent() {
		// The factory runs only once, because the component is cached. The key's icon is set from
		// the view at that moment.
		if (component == null && view != null) {
			component = (view.getFactory().createView());
						this.getDockKey().setIcon(
								ResourceManager.getIcon(view.getIcon()));
		}
		return component;
	}

	@Override
	public DockKey getDockKey() {
		return key;
	}

}
