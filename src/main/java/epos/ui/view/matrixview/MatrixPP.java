/*
 * Pairs a new MatrixView with MatrixContent built from the given distance-matrix node, under the
 * fixed name "Matrix View".
 */
package epos.ui.view.matrixview;

import epos.model.matrix.qnodes.DistanceMatrixQNode;
import epos.ui.view.ppane.PowerPane;

public class MatrixPP extends PowerPane<MatrixView,MatrixContent> {

    public MatrixPP(DistanceMatrixQNode node) {
        super(new MatrixView(), new MatrixContent(node));
    }

    @Override
    public String getName() {
        return "Matrix View";
    }


   
}
