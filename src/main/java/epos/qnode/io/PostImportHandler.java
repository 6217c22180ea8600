package epos.qnode.io;

import epos.qnode.QNode;
import epos.qnode.SProjectQNode;

/**
 * Stores an imported node itself (registered on epos.qnode@PostImportHandler for a target class).
 */
public interface PostImportHandler {
	/**
	 * @param project the chosen project, may be null
	 */
	void persist(SProjectQNode project, QNode node) throws Exception;
}
