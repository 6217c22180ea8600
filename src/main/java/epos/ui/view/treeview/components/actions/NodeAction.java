/*
 * Base class for Swing actions tied to one tree node component; the constructor stores the
 * component through the setter, and callers can replace it later.
 */
package epos.ui.view.treeview.components.actions;

import epos.ui.view.treeview.components.NodeComponent;

import javax.swing.AbstractAction;

public abstract class NodeAction extends AbstractAction {

    protected NodeComponent nodeComponent;
    public NodeComponent getNodeComponent() { return nodeComponent; }
    public void setNodeComponent(NodeComponent nodeComponent) { this.nodeComponent = nodeComponent; }
    
    public NodeAction(NodeComponent component) {
        setNodeComponent(component);
    }
}
