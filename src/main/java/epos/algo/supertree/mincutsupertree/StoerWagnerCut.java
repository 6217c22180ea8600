package epos.algo.supertree.mincutsupertree;

import java.util.HashSet;

/**
 * A cut of the MinCut graph, given by the indices of the vertices on one side (the side of the
 * vertex with the lowest index, so equal bipartitions are equal cuts).
 */
public class StoerWagnerCut {
	private HashSet<Integer> fixedints;
	private double weight;

	public StoerWagnerCut(HashSet<Integer> fixedints, double weight) {
		// The set must not change after the cut is put in a hash set.
		this.fixedints = fixedints;
		this.weight = weight;
	}

	public HashSet<Integer> getFixedints() {
		return fixedints;
	}

	public void printCut() {
		System.out.println("cut " + fixedints + " weight " + weight);
	}

	public boolean equals(Object o) {
		// Equality and hash ignore the weight: the same side set is the same cut.
		return o instanceof StoerWagnerCut && fixedints.equals(((StoerWagnerCut) o).fixedints);
	}

	public int hashCode() {
		return fixedints.hashCode();
	}
}
