/*
 * Read-only list model over the AlgorithmManager singleton's algorithm descriptions. The list is
 * fetched once at construction, and no change events are fired.
 */
package epos.ui.actions;

import epos.algo.AlgorithmDescription;
import epos.algo.AlgorithmManager;

import java.util.List;

import javax.swing.AbstractListModel;

class AlgorithmListModel extends AbstractListModel {
	
	public List<AlgorithmDescription> algorithms;

	public AlgorithmListModel(){
		algorithms = 
			AlgorithmManager.getInstance(AlgorithmManager.class).getAlgorithmDescriptions();
	}

	public Object getElementAt(int i) {
		return algorithms.get(i);
	}

	public int getSize() {
		return algorithms.size();
	}

}
