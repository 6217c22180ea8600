/*
 * Shows a workspace as a flat JList that the user walks one level at a time through a
 * WorkspaceListModel. A double left press or ENTER on a single selected entry opens a childless
 * node through the shared open action. Otherwise it moves the model into that entry and selects
 * the first row. A right click shows a Back popup on the "-1" entry, the node popup on other
 * entries, or the workspace popup off the entries. While fixed is set, none of this navigation
 * happens. The list registers itself with SelectionManager and stores a selected component for the
 * factory's view switching.
 */
package epos.ui.view.workspaceview.listview;

import epos.qnode.QNode;
import epos.qnode.Workspace;
import epos.qnode.WorkspaceManager;
import epos.qnode.ui.WorkspaceListCellRenderer;
import epos.qnode.ui.WorkspaceListModel;
import epos.ui.QNodeAction;
import epos.ui.QNodeActionManager;
import epos.ui.SelectionManager;
import epos.ui.util.MouseHelper;
import epos.ui.view.workspaceview.WorkspaceView;

import java.awt.Component;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.AbstractAction;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.KeyStroke;
import javax.swing.ListModel;

public class WorkspaceList extends JList implements MouseListener, WorkspaceView {
    /**
     * The same object as getModel(), cached with its concrete type.
     */
    private WorkspaceListModel model;
    /**
     * Holds the press being handled only while enterAction runs; at any other time it is null.
     */
    private MouseEvent mouseEvent;
    private Component selectedComponent;
    /**
     * Blocks all navigation in enterAction while true.
     */
    private boolean fixed = false;

    /**
     * Fetches the workspace synchronously on the calling thread.
     */
    public WorkspaceList()  {
        this(WorkspaceManager.getInstance(WorkspaceManager.class).getWorkspace());
    }

    public WorkspaceList(Workspace workspace) {
        // createModel is static because it runs inside super(...), before any instance field
        // exists.
        super(createModel(workspace));
        model = (WorkspaceListModel)getModel();
        setCellRenderer(new WorkspaceListCellRenderer());
        addMouseListener(this);
        SelectionManager.getInstance().addController(this);
        getInputMap().put(KeyStroke.getKeyStroke("ENTER"), "enter");
        // Field initializers run after super() returns, so enterAction is already set when this
        // line runs.
        getActionMap().put("enter", enterAction);
    }

    private static ListModel createModel(Workspace workspace) {
        return new WorkspaceListModel(workspace);
    }

    public boolean isFixed() {
        return fixed;
    }

    public void setFixed(Object o, boolean fix) {
        // The flag covers the whole list; the object is passed on only to the model.
        fixed = fix;
        model.setFixed(o, fix);
    }

    public void mouseClicked(MouseEvent ev) {
    }

    public void mouseEntered(MouseEvent ev) {
    }

    public void mouseExited(MouseEvent ev) {
    }

    public void mousePressed(MouseEvent ev) {
        // Navigation happens on press, so a double click is detected from the second press. Its
        // click count is 2, while the first press has a count of 1 and does nothing.
        if (MouseHelper.isLeftClick(ev)) {
            mouseEvent = ev;
            // A null event means the action can't tell it came from a mouse; it reads the stored
            // mouseEvent instead, which is cleared afterwards so a later ENTER is not taken for
            // this click.
            enterAction.actionPerformed(null);
            mouseEvent = null;
        }
    }

    /** The popup opens on release only, so a right click shows it once. */
    public void mouseReleased(MouseEvent ev) {
        handleMouseEvent(ev);
    }

    private void handleMouseEvent(MouseEvent ev) {
        if (MouseHelper.isRightClick(ev)) {
            // JList gives the nearest row even for a point below the last entry, so the bounds
            // check that follows tells a hit on an entry from a click in empty space.
            int selIndex = locationToIndex(ev.getPoint());
            // Leaves an existing multi-selection intact when the user right-clicks one of its
            // rows.
            if (!isSelectedIndex(selIndex))
                setSelectedIndex(selIndex);
            Rectangle rect = getCellBounds(selIndex, selIndex);
            // On an empty list there is no cell, so rect is null and the workspace popup is shown.
            if (rect != null && rect.contains(ev.getPoint())) {
                Object selectedValue = getSelectedValue();
                // getSelectedValue gives the lowest selected index, which under a multi-selection
                // need not be the clicked row.
                if (selectedValue.toString().equals("-1")) {
                    // The "-1" entry leads back up a level
                    JPopupMenu popupMenu = new JPopupMenu();
                    JMenuItem item = new JMenuItem("Back");
                    item.addActionListener( new ActionListener() {
                        public void actionPerformed(ActionEvent e) {
                            // Back moves the model to whatever sits at row 0.
                            Object root = model.getElementAt(0);
                            model.moveTo(root);
                        }
                    });
                    popupMenu.add(item);
                    popupMenu.show(this, ev.getX(), ev.getY());
                }
                else
                if (rect.contains(ev.getPoint())) {
                    // The menu is built anew by the shared action manager on each right click.
                    JPopupMenu popupMenu = actionManager.createPopupMenu();
                    popupMenu.show(this, ev.getX(), ev.getY());
                }
            }
            else {
                JPopupMenu popupMenu = actionManager.createWorkspacePopupMenu();
                popupMenu.show(this, ev.getX(), ev.getY());
            }
        }
    }

    protected QNodeActionManager actionManager = QNodeActionManager.getInstance(QNodeActionManager.class);

    protected AbstractAction enterAction = new AbstractAction() {
        public void actionPerformed(ActionEvent e) {
            if (!fixed) {
                Object[] selectedValues = getSelectedValues();
                // Only a single selected entry goes on; zero or several end the action.
                if (selectedValues.length > 1)
                    return;
                if (selectedValues.length == 0)
                    return;
                // ENTER and the null call from mousePressed act at once when no press is stored; a
                // stored press acts only if it is the second of a double click.
                if (mouseEvent == null || mouseEvent.getClickCount() == 2) {
                    Object value = selectedValues[0];
                    if (value != null) {
                        // A QNode with no children is opened rather than entered, with the node as
                        // the event source.
                        if (value instanceof QNode && ((QNode) value).childCount() == 0) {
                            QNodeAction openAction = QNodeActionManager.getInstance(QNodeActionManager.class).getOpenAction();
                            if (openAction != null) {
                                openAction.actionPerformed(new ActionEvent(value, 5757, "Click"));
                                if (mouseEvent != null) {
                                    mouseEvent.consume();
                                    mouseEvent = null;
                                }
                                // If no open action exists, control falls through and the leaf is
                                // entered with moveTo like any other value.
                                return;
                            }
                        }
                    }
                    model.moveTo(selectedValues[0]);
                    clearSelection();
                    // Selecting row 0 lets the user press ENTER again straight away; an empty
                    // level leaves nothing selected.
                    if (model.getSize()>=1)
                        setSelectedIndex(0);
                    if (mouseEvent != null) {
                        // Consumed so other listeners ignore a press that already caused
                        // navigation.
                        mouseEvent.consume();
                        mouseEvent = null;
                    }
                }
            }
        }
    };

    public Component getComponent() {
        return this;
    }

    public void refresh() {
        model.refresh();
    }

    public Component getSelectedComponent() {
        // Never written by the list itself; the factory sets it.
        return selectedComponent;
    }

    public void setSelectedComponent(Component comp) {
        selectedComponent = comp;
    }

    public void setRoot(Object o) {
        ((WorkspaceListModel)getModel()).setRoot(o);
    }

    public Object getRoot() {
        return ((WorkspaceListModel)getModel()).getRoot();
    }
}
