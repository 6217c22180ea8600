/*
 * Builds the AlgorithmPane for a view whose node is a RunQNode, ties it to the view as backend,
 * and adds a toolbar from the tools available for "epos.ui.algopane".
 */
package epos.ui.algopane;

import epos.algo.RunQNode;
import epos.plugin.ManagerPlugin;
import epos.qnode.QNode;
import epos.qnode.QNodeView;
import epos.ui.view.ViewManager;
import epos.ui.view.qnodes.QNodeViewFactory;

import javax.swing.JComponent;

import org.apache.log4j.Logger;

public class AlgorithmPaneFactory extends QNodeViewFactory {


	@Override
    public JComponent createComponent(QNodeView view) {
		QNode node = view.getNode();
		try {
            AlgorithmPane algpane = new AlgorithmPane(
				    (RunQNode) node);
			algpane.setBackend(view);
			buildDefaultToolbar(registerTools(algpane, ManagerPlugin.getInstance(ViewManager.class).getAvaliableToolsFor("epos.ui.algopane")), algpane);
			return algpane;
		} catch (Exception e) {
			Logger.getLogger(this.getClass()).error("Error while creating new AlgorithmPane for " + node, e);
			return null;
		}
	}

}
