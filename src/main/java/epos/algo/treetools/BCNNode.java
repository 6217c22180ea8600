package epos.algo.treetools;

import java.io.Serializable;

/**
 * The best corresponding node of a target tree for one source node: its index (negative when
 * there is none) and the similarity score in [0,1].
 */
public class BCNNode implements Serializable {
	/**
	 * Kept fixed so serialized results stay readable.
	 */
	private static final long serialVersionUID = 1L;
	private double score;
	private int targetIndex;

	/**
	 * TreeCompare gives score 0 and index -1 when no target node overlaps.
	 */
	public BCNNode(double score, int targetIndex) {
		this.score = score;
		this.targetIndex = targetIndex;
	}

	public double getScore() {
		return score;
	}

	public int getTargetIndex() {
		return targetIndex;
	}
}
