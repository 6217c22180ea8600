/*
 * Persists a distance matrix model as a large-object column of a workspace node and hands out the
 * model and its taxon names.
 */
package epos.model.matrix.qnodes;

import epos.model.matrix.DistanceMatrixModel;
import epos.qnode.QNode;

import javax.persistence.Entity;
import javax.persistence.Lob;

/**
 * A workspace node holding a distance matrix.
 */
@Entity
public class DistanceMatrixQNode extends QNode {

	@Lob
	private DistanceMatrixModel distanceMatrixModel;

	public DistanceMatrixModel getDistancematrixModel() {
		return distanceMatrixModel;
	}

	public void setDistanceMatrixModel(DistanceMatrixModel distanceMatrixModel) {
		this.distanceMatrixModel = distanceMatrixModel;
	}

	/**
	 * Reads the names straight from the model, so it throws a NullPointerException while no model
	 * has been set.
	 */
	public String[] getNames() {
		return distanceMatrixModel.getNames();
	}
}
