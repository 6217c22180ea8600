package epos.ui;

import epos.qnode.QNode;
import epos.qnode.QNodeView;
import epos.ui.docking.DockViewManager;
import epos.ui.view.ViewManager;
import epos.ui.view.qnodes.QNodeViewFactory;

import java.awt.event.ActionEvent;
import java.util.List;

/**
 * Opens an existing (or creates a new) view of the selected {@link QNode} by specifying the view via a {@link QNodeViewFactory}.
 */
public class OpenViewAction extends QNodeAction {

	protected QNodeViewFactory factory;

	/**
	 * Leaves factory null, so setFactory() must be called before the action is performed.
	 */
	public OpenViewAction() {
	}
	
	/**
	 * Sets the name and the "Open With..." popup group. Unlike setFactory(), it does not set the
	 * target classes.
	 */
	public OpenViewAction(QNodeViewFactory factory) {
		putValue(NAME, factory.getName());
		this.factory = factory;
		setPopupType("Open With...");
	}
	
	public void actionPerformed(ActionEvent e) {
		QNode node = SelectionManager.getInstance().getSelectedNode();
		if (node != null) {
			ViewManager manager = ViewManager.getInstance(ViewManager.class);
			// Only views from this factory count. The first existing one is reused, and otherwise
			// a new view is created and shown.
			List<QNodeView> views = manager.getViewsFor(node, factory);
			QNodeView view = null;
			if (views == null || views.size() == 0) {
				view = factory.createQNodeView(node);
			} else {
				view = views.get(0);
			}
			DockViewManager.getInstance(DockViewManager.class).setVisible(view, true);
		}
	}

	/**
	 * Sets the {@link QNodeViewFactory} used to open views and takes over its input types and name.
	 * @param factory
	 */
	public void setFactory(QNodeViewFactory factory) {
		this.factory = factory;
		// The factory's input types become the target classes this action applies to.
		setTargetClasses(factory.getInputTypes().toArray(new String[] {}));
		setName(factory.getName());
	}

}
