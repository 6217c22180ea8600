/*
 * Shows a workspace as a JTree over a WorkspaceTreeModel with its root hidden, registered with
 * SelectionManager. A right click on a row selects that row if needed and shows the node popup,
 * while a click off the rows shows the workspace popup. A double left click opens the first node
 * that SelectionManager reports when it has no children; otherwise the event is consumed and the
 * selection cleared. Releasing the mouse prints the class of each selected node to standard
 * output.
 */
package epos.ui.view.workspaceview.treeview;

import epos.qnode.QNode;
import epos.qnode.Workspace;
import epos.qnode.ui.WorkspaceTreeCellRenderer;
import epos.qnode.ui.WorkspaceTreeModel;
import epos.ui.QNodeAction;
import epos.ui.QNodeActionManager;
import epos.ui.SelectionManager;
import epos.ui.util.MouseHelper;
import epos.ui.view.workspaceview.WorkspaceView;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JTree;

public class WorkspaceTree extends JTree implements MouseListener, WorkspaceView {
    private WorkspaceTreeModel model;
    private Component selectedComponent;
    /**
     * Initialised before the constructor body runs, so it is ready for the mouse handlers.
     */
    protected QNodeActionManager actionManager = QNodeActionManager.getInstance(QNodeActionManager.class);

    public WorkspaceTree(Workspace workspace) {
        // Builds a fresh model and renderer on each call.
        initWithWorkspace(workspace);
        SelectionManager.getInstance().addController(this);
        addMouseListener(this);
    }

    protected void initWithWorkspace(Workspace workspace) {
        model = new WorkspaceTreeModel(workspace);
        setModel(model);
        // With the root hidden, its children appear as the top-level rows.
        setRootVisible(false);
        setCellRenderer(new WorkspaceTreeCellRenderer());
        revalidate();
    }

    public Component getComponent() {
        return this;
    }

    public Component getSelectedComponent() {
        return selectedComponent;
    }

    public void setSelectedComponent(Component comp) {
        selectedComponent = comp;
    }

    public void refresh() {
        model.refresh();
    }

    public void mouseClicked(MouseEvent ev) {
        if (MouseHelper.isRightClick(ev)) {
            // getRowForLocation returns -1 for a point that is not on a row.
            int selRow = getRowForLocation(ev.getX(), ev.getY());

            if (selRow < 0) {
                actionManager.createWorkspacePopupMenu().show(this, ev.getX(), ev.getY());
            } else {
                // Selecting only an unselected row keeps a multi-selection when the user
                // right-clicks one of its rows.
                if (!isRowSelected(selRow)) {
                    setSelectionRow(selRow);
                    actionManager.createPopupMenu().show(this, ev.getX(), ev.getY());
                } else if (isRowSelected(selRow)) {
                    actionManager.createPopupMenu().show(this, ev.getX(), ev.getY());
                }
            }
        }
        else if (MouseHelper.isLeftClick(ev) && ev.getClickCount() == 2) {
            // Reads the selection from SelectionManager rather than from the tree itself.
            QNode[] selection = SelectionManager.getInstance().getSelectedNodes();
            QNodeAction open = QNodeActionManager.getInstance(QNodeActionManager.class).getOpenAction();
            if (selection != null && selection.length > 0 && selection[0] != null && selection[0].childCount() == 0) {
                if (open != null)
                    open.actionPerformed(new ActionEvent(selection[0], 5777, "Click"));
            }
            else {
                // Reached for an empty selection or a node that has children, and also for a leaf
                // when no open action exists.
                ev.consume();
                clearSelection();
            }
            return;
        }
    }

    public void mouseEntered(MouseEvent mouseEvent) {

    }

    public void mouseExited(MouseEvent mouseEvent) {

    }

    public void mousePressed(MouseEvent mouseEvent) {

    }

    public void mouseReleased(MouseEvent ev) {
        // Iterates the SelectionManager result directly, with no null check here.
        for (QNode n : SelectionManager.getInstance().getSelectedNodes())
            System.out.println(n.getClass());
    }
}
