/*
 * Declares read access to a distance matrix, its model and its names.
 */
package epos.model.matrix.io;

import epos.model.matrix.DistanceMatrixModel;

public interface DistanceIO {

	public double[][] getMatrix();

	public DistanceMatrixModel getDistanceMatrixModel();

	public String[] getNames();

}
