/*
 * Flips the picked tree nodes one at a time. It uses the temporary selection if there is one,
 * otherwise the selected nodes, and calls rotateNode with true on each node.
 */
package epos.ui.view.treeview.components.actions;

import epos.ui.view.ppane.AbstractTool;
import epos.ui.view.treeview.TreePP;
import epos.ui.view.treeview.components.NodeComponent;

import java.awt.event.ActionEvent;
import java.util.Collection;
import java.util.Iterator;

public class RotateAction extends AbstractTool<TreePP>{
	
	/** Creates a new node rotation ("flip") action */
	public RotateAction() {
		super();
	}


	/* (non-Javadoc)
	 * @see epos.ui.view.ppane.AbstractTool#action(java.awt.event.ActionEvent)
	 */
	public void action(ActionEvent e) {
		Collection coll = null;
		coll = parent.getView().getSelectionManager().getTemporarySelection();
		if(coll == null) {
			coll = parent.getView().getSelectionManager().getSelectedNodes();
		}	
		if(coll != null && coll.size() > 0){
			for(Iterator it=coll.iterator(); it.hasNext();){
				// Each element is cast to NodeComponent, so the selection has to hold only node
				// components or a ClassCastException is thrown here.
				NodeComponent nc = (NodeComponent) it.next();	
				parent.getView().getComponentManager().rotateNode(nc,true);
			}		
		}

	}
}
