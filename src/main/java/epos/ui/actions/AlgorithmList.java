package epos.ui.actions;

import javax.swing.JList;

/**
 * List of the registered algorithms, shown on the method page of the compute wizard.
 */
class AlgorithmList extends JList {

	/**
	 * Everything the list shows comes from AlgorithmListModel.
	 */
	public AlgorithmList() {
		super(new AlgorithmListModel());
	}
}
