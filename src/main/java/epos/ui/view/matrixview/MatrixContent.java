/*
 * Wraps a distance-matrix node's model so the view can read its names, its size and a boxed copy
 * of its distances. The model is taken from the node once, at construction. The boxed matrix is
 * built on first request and then kept.
 */
package epos.ui.view.matrixview;

import epos.model.matrix.DistanceMatrixModel;
import epos.model.matrix.qnodes.DistanceMatrixQNode;
import epos.ui.view.ppane.AbstractContent;

import java.awt.Dimension;

public class MatrixContent extends AbstractContent {

    protected DistanceMatrixModel matrixModel;
    protected DistanceMatrixQNode node;
    protected Number[][] numbers;

    public MatrixContent(DistanceMatrixQNode node) {
        this.node = node;
        matrixModel = node.getDistancematrixModel();
    }

    @Override
    public Dimension getDimension() {
        // Size is rows by the length of the first row, so at least one row is needed; without a
        // model the result is null.
        if (matrixModel != null) {
            double[][] matrix = matrixModel.getDistances();
            Dimension dimension = new Dimension(matrix.length, matrix[0].length);
            System.out.println("Matrix dimension " + dimension);
            return dimension;
        }
        return null;
    }

    
    public String[] getNames(){
        if (matrixModel != null) {
            return matrixModel.getNames();
        }
        return null;
    }

    
    
    public Number[][] getMatrix(){

         // Converted only once; later calls return the cached copy without rereading the model.
         if (matrixModel != null && numbers==null) {
            double[][] matrix = matrixModel.getDistances();
            numbers = new Number[matrix.length][];
            for (int i = 0; i < matrix.length; i++) {
                numbers[i] = new Number[matrix[i].length];
                for (int j = 0; j < matrix[i].length; j++) {
                    numbers[i][j] = matrix[i][j];
               }
            }
        }
        return numbers;
    }


}
