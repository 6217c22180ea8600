/*
 * Collapses the nodes the user has picked. It prefers the selection manager's temporary selection,
 * falls back to the selected nodes, and passes the whole collection to the component manager in
 * one call.
 */
package epos.ui.view.treeview.components.actions;

import epos.ui.view.ppane.AbstractTool;
import epos.ui.view.treeview.TreePP;

import java.awt.event.ActionEvent;
import java.util.Collection;

public class CollapseTool extends AbstractTool<TreePP> {
	
	/* (non-Javadoc)
	 * @see epos.ui.view.ppane.AbstractTool#action(java.awt.event.ActionEvent)
	 */
	public void action(ActionEvent e) {
		Collection coll = null;
		coll = parent.getView().getSelectionManager().getTemporarySelection();
		if(coll == null) {
			coll = parent.getView().getSelectionManager().getSelectedNodes();
		}	
		// A null or empty selection is skipped, so setCollapsed is never called with nothing to
		// collapse.
		if(coll != null && coll.size() > 0){
			parent.getView().getComponentManager().setCollapsed(coll);
		}	

	}

}
