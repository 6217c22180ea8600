package epos.model.matrix;

import java.io.Serializable;

/**
 * A distance matrix with the names of its taxa. The distances are a full square symmetric
 * n x n matrix, row i belonging to names[i].
 */
public class DistanceMatrixModel implements Serializable {

	/**
	 * Kept as given, not copied, so callers and this model share the arrays.
	 */
	private double[][] distances;

	private String[] names;

	public DistanceMatrixModel(double[][] distances, String[] names) {
		// Shape and symmetry are not checked here.
		this.distances = distances;
		this.names = names;
	}

	/**
	 * @return the full square matrix itself (not a copy)
	 */
	public double[][] getDistances() {
		return distances;
	}

	public String[] getNames() {
		return names;
	}
}
