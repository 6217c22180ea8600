/*
 * Builds the matrix pane for a node view, hooks it to that view, and equips it with a toolbar of
 * the tools the view manager lists for the matrix view package.
 */
package epos.ui.view.matrixview;

import epos.model.matrix.qnodes.DistanceMatrixQNode;
import epos.plugin.ManagerPlugin;
import epos.qnode.QNode;
import epos.qnode.QNodeView;
import epos.ui.view.ViewManager;
import epos.ui.view.qnodes.QNodeViewFactory;

import javax.swing.JComponent;

import org.apache.log4j.Logger;

public class MatrixViewFactory extends QNodeViewFactory {

    public JComponent createComponent(QNodeView view) {
        QNode node = view.getNode();
        // Any failure, including a node that is not a distance-matrix node, is logged and yields
        // null instead of a component.
        try {

            MatrixPP matrix = new MatrixPP((DistanceMatrixQNode)node);

            matrix.setBackend(view);

            ViewManager vm = ManagerPlugin.getInstance(ViewManager.class);
            buildDefaultToolbar(
                    registerTools(
                    matrix, vm.getAvaliableToolsFor(matrix.getClass().getPackage().getName())),
                    matrix);
            
            return matrix;
        } catch (Exception e) {
            Logger.getLogger(this.getClass()).error("Error while creating new AlgorithmPane for " + node, e);
            return null;
        }
    }

}
