/*
 * Action that opens every view for the selected node. It asks the ViewManager for all view
 * factories registered for the node's class. For each factory it reuses the first existing view or
 * creates one, then shows that view through the DockViewManager. Nothing happens when no node is
 * selected.
 */
package epos.ui;

import epos.qnode.QNode;
import epos.qnode.QNodeView;
import epos.ui.docking.DockViewManager;
import epos.ui.util.ResourceManager;
import epos.ui.view.ViewManager;
import epos.ui.view.qnodes.QNodeViewFactory;

import java.awt.event.ActionEvent;
import java.util.List;

/**
 * Opens an existing (or creates a new) view of the selected {@link QNode} for every
 * view factory registered for its type.
 */
public class DefaultOpenAction extends QNodeAction {

	public DefaultOpenAction() {
		putValue(SMALL_ICON, ResourceManager.getIcon("/icons/view_16x16.gif"));
	}

	public void actionPerformed(ActionEvent e) {
		QNode node = SelectionManager.getInstance().getSelectedNode();
		if (node != null) {
			ViewManager manager = ViewManager.getInstance(ViewManager.class);
			List<QNodeViewFactory> list = manager.getViewFactoriesFor(node.getClass());
			for (QNodeViewFactory factory : list) {
				List<QNodeView> views = manager.getViewsFor(node, factory);
				QNodeView view = null;
				// Both a null list and an empty list mean this factory has no view of the node
				// yet, so one is created.
				if (views == null || views.size() == 0) {
					view = factory.createQNodeView(node);
				} else {
					view = views.get(0);
				}
				DockViewManager.getInstance(DockViewManager.class).setVisible(view, true);
			}
		}
	}

}
