package epos.ui.docking;

import com.vlsolutions.swing.docking.DefaultDockableContainerFactory;
import com.vlsolutions.swing.docking.DockableContainerFactory;
import com.vlsolutions.swing.docking.DockableState;
import com.vlsolutions.swing.docking.Dockable;
import com.vlsolutions.swing.docking.DockingConstants;
import com.vlsolutions.swing.docking.DockingDesktop;
import com.vlsolutions.swing.docking.DockingUtilities;
import com.vlsolutions.swing.docking.SingleDockableContainer;

import epos.plugin.ManagerPlugin;
import epos.qnode.QNodeView;
import epos.ui.view.ViewInfo;
import epos.ui.view.ViewManager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

/**
 * Owns the docking desktop of the main window: the data desktop (where node views open) and one
 * dockable per registered View (tool views at the left), and the View menu that shows or hides
 * those.
 */
public class DockViewManager extends ManagerPlugin {

	protected DockingDesktop desktop;
	protected DefaultDockableResolver resolver;
	protected Dockable dataDockable;
	protected Map<ViewInfo, Dockable> views = new LinkedHashMap<ViewInfo, Dockable>();

	protected void startManager() throws Exception {
		// Set before any desktop is built, so every container comes from this factory. Detached
		// windows get DetachedDockView, tabs keep the default container, and all others get an
		// SDockView that can hide its title bar.
		DockableContainerFactory.setFactory(new DefaultDockableContainerFactory() {
			public SingleDockableContainer createDockableContainer(Dockable d, ParentType type) {
				if (type == ParentType.PARENT_DETACHED_WINDOW)
					return new DetachedDockView(d);
				if (type == ParentType.PARENT_TABBED_CONTAINER)
					return super.createDockableContainer(d, type);
				return new SDockView(d);
			}
		});
	}

	protected void stopManager() throws Exception {
	}

	/** The desktop, built on first use (on the event dispatch thread). */
	public JComponent getDesktop() {
		if (desktop == null) {
			desktop = new DockingDesktop();
			resolver = new DefaultDockableResolver();
			desktop.getContext().setDockableResolver(resolver);
			dataDockable = resolver.createDesktopDockable();
			desktop.addDockable(dataDockable);
			Dockable first = null;
			for (ViewInfo info : getInstance(ViewManager.class).getViews()) {
				Dockable d = resolver.createDockable(info);
				views.put(info, d);
				// The first view is split off at the left of the data desktop with a quarter of
				// the width. Every later view is stacked below that first one.
				if (first == null)
					desktop.split(dataDockable, d, DockingConstants.SPLIT_LEFT, 0.25);
				else
					desktop.split(first, d, DockingConstants.SPLIT_BOTTOM);
				if (first == null)
					first = d;
			}
		}
		return desktop;
	}

	/** Adds a check box per view to the menu; it shows whether the view is open and toggles it. */
	public void setMenu(final JMenu menu) {
		// Builds the desktop first, so views is filled before the menu is made.
		getDesktop();
		final Map<JCheckBoxMenuItem, Dockable> items = new LinkedHashMap<JCheckBoxMenuItem, Dockable>();
		for (Map.Entry<ViewInfo, Dockable> e : views.entrySet()) {
			final Dockable d = e.getValue();
			// Starts checked because getDesktop opens every view. menuSelected corrects the marks
			// each time the menu opens.
			final JCheckBoxMenuItem item = new JCheckBoxMenuItem(e.getKey().getTitle(), true);
			item.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent ev) {
					// A reopened view goes back to the left of the data desktop at a quarter
					// width, not back to its earlier place among the other views.
					if (isShown(d))
						desktop.close(d);
					else
						desktop.split(dataDockable, d, DockingConstants.SPLIT_LEFT, 0.25);
				}
			});
			items.put(item, d);
			menu.add(item);
		}
		menu.addMenuListener(new MenuListener() {
			public void menuSelected(MenuEvent e) {
				for (Map.Entry<JCheckBoxMenuItem, Dockable> i : items.entrySet())
					i.getKey().setSelected(isShown(i.getValue()));
			}

			public void menuDeselected(MenuEvent e) {
			}

			public void menuCanceled(MenuEvent e) {
			}
		});
	}

	private boolean isShown(Dockable d) {
		// A dockable that was never added has no state and counts as hidden.
		DockableState s = desktop.getDockableState(d);
		return s != null && !s.isClosed();
	}

	/**
	 * Shows (as a tab of the data desktop) or closes the dockable of a node view.
	 * @return the view's dockable, or null when no factory can build it
	 */
	public Dockable setVisible(QNodeView view, boolean visible) {
		getDesktop();
		// The data dockable's component must be a DockingDesktop. Node views are tabbed in that
		// inner desktop, not in the outer one.
		DockingDesktop data = (DockingDesktop) dataDockable.getComponent();
		// Looking up by keyID means opening a view with the same key again reuses its dockable.
		Dockable d = resolver.getDockables().get(view.getKeyID());
		if (d == null)
			d = resolver.createDockable(view);
		if (d == null)
			return null;
		DockableState state = data.getDockableState(d);
		boolean shown = state != null && !state.isClosed();
		if (visible && !shown) {
			Dockable other = null;
			// The last docked dockable other than d becomes the tab partner, and d goes in as the
			// first, selected tab. With no partner, d is added alone.
			for (DockableState s : data.getDockables())
				if (s.isDocked() && s.getDockable() != d)
					other = s.getDockable();
			if (other == null)
				data.addDockable(d);
			else
				data.createTab(other, d, 0, true);
		} else if (!visible && shown) {
			data.close(d);
		} else if (visible && DockingUtilities.findTabbedDockableContainer(d) != null) {
			// An already shown view that sits in a tabbed container is brought to the front.
			DockingUtilities.findTabbedDockableContainer(d).setSelectedDockable(d);
		}
		return d;
	}
}
