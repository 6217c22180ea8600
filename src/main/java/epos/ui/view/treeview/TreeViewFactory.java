/*
 * Creates the tree view pane for a tree node, attaches the node's view as its backend and adds a
 * toolbar built from the tools registered for this package. Any failure is logged and yields null.
 */
package epos.ui.view.treeview;

import epos.model.tree.qnodes.STreeQNode;
import epos.plugin.ManagerPlugin;
import epos.qnode.QNode;
import epos.qnode.QNodeView;
import epos.ui.view.ViewManager;
import epos.ui.view.qnodes.QNodeViewFactory;

import javax.swing.JComponent;

import org.apache.log4j.Logger;

/**
 * Opens an STreeQNode in a tree view (TreePP) with the tools registered for this package.
 */
public class TreeViewFactory extends QNodeViewFactory {

	public JComponent createComponent(QNodeView view) {
		QNode node = view.getNode();
		try {
			TreePP tree = new TreePP((STreeQNode) node);
			tree.setBackend(view);
			ViewManager vm = ManagerPlugin.getInstance(ViewManager.class);
			// Tools are looked up by the package name of TreePP, i.e. this package.
			buildDefaultToolbar(
					registerTools(tree, vm.getAvaliableToolsFor(tree.getClass().getPackage().getName())),
					tree);
			return tree;
		} catch (Exception e) {
			Logger.getLogger(this.getClass()).error("Error while creating a tree view for " + node, e);
			return null;
		}
	}
}
