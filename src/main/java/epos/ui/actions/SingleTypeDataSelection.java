/*
 * Panel that lets the user pick one data node from the workspace as a DataSelection.
 * getConfigurationComponent rebuilds the panel from a parameter map: a single-selection list over
 * the workspace, rooted at the given project if one is passed, where a double-click moves the list
 * into the clicked node. Each selection change is checked against the class filter from setFilter
 * and reported through the overridable setSelectionValid hook. validateSelection and getSelection
 * then read the list's current selected value, and getSelection returns it under the key "data".
 */
package epos.ui.actions;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import epos.qnode.QNode;
import epos.qnode.SProjectQNode;
import epos.qnode.WorkspaceManager;
import epos.qnode.ui.WorkspaceListCellRenderer;
import epos.qnode.ui.WorkspaceListModel;
import epos.ui.util.MouseHelper;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class SingleTypeDataSelection extends JPanel implements DataSelection {
    protected JList workspaceList;

    private Class[] filter;

    protected WorkspaceListModel model;

    /**
     * Runs on every getConfigurationComponent call; removeAll discards the previous label and
     * list, so repeated calls do not stack components.
     */
    private void init(Map parameter) {
        removeAll();

        // The "project" entry is optional, but when present it must be an SProjectQNode or this
        // cast throws.
        SProjectQNode selectedProject = (SProjectQNode) parameter.get("project");

        workspaceList = new JList<>();
        model = new WorkspaceListModel(WorkspaceManager.getInstance(
                WorkspaceManager.class).getWorkspace());
        workspaceList.addMouseListener(new MouseAdapter() {
            public void mousePressed(MouseEvent e) {
                if (MouseHelper.isLeftClick(e)) {
                    Object[] selectedValues = workspaceList.getSelectedValues();
                    // Double-click navigation acts only when exactly one value is selected.
                    if (selectedValues.length > 1) return;
                    if (selectedValues.length > 0)
                        if (e.getClickCount() == 2) {
                            // double click descends into the selected node
                            model.moveTo(selectedValues[0]);
                            e.consume();
                            workspaceList.clearSelection();
                        }
                }
            }
        });

        workspaceList.setModel(model);
        workspaceList.setCellRenderer(new WorkspaceListCellRenderer());
        workspaceList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        workspaceList.addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent e) {
                Object[] values = workspaceList.getSelectedValues();

                // An empty selection leaves valid true, because the loop never runs.
                boolean valid = true;
                for (Object value : values) {
                    if (!isValid(value)) {
                        valid = false;
                        break;
                    }
                }
                setSelectionValid(valid);
            }
        });

        if (selectedProject != null) {
            model.setRoot(selectedProject);
        }

        JLabel info = new JLabel(
        "Select a single data set from the available set of data.");

        setLayout(new FormLayout("2dlu,f:d:g,2dlu", "2dlu, p,4dlu,p,2dlu"));
        CellConstraints cc = new CellConstraints();
        add(info, cc.xy(2, 2));
        add(new JScrollPane(workspaceList), cc.xy(2, 4));

    }

    /**
     * Empty hook: subclasses override it to react to whether every selected value passes isValid.
     */
    protected void setSelectionValid(boolean b) {
    }

    /*
     * (non-Javadoc)
     * 
     * @see epos.algo.DataSelection#getConfigurationComponent()
     */
    public JComponent getConfigurationComponent(Map parameter) {
        init(parameter);
        return this;
    }

    /*
     * (non-Javadoc)
     * 
     * @see epos.algo.DataSelection#getSelection()
     */
    public Map getSelection() {
        QNode[] data;
        try {
            // A selected value that is not a QNode fails the cast and yields an empty map; with
            // nothing selected the cast succeeds and the array holds a single null.
            data = new QNode[] { (QNode) workspaceList.getSelectedValue() };
            Map returnValue = new HashMap();
            returnValue.put("data", data);
            return returnValue;
        } catch (ClassCastException e) {
            return new HashMap();
        }

    }

    /*
     * (non-Javadoc)
     * 
     * @see epos.algo.DataSelection#validateSelection()
     */
    public String validateSelection() {
        // Returns null when the selection is usable, otherwise a message for the user; the null
        // check runs first, so isValid never receives null from here.
        if (workspaceList.getSelectedValue() == null) {
            return "Please selecte one data set";
        }
        if (!isValid(workspaceList.getSelectedValue())) {
            return "Selected value is not a valid data type for the algorithm";
        }

        return null;
    }

    /**
     * With a filter, a value passes if its class is, extends or implements any non-null filter
     * entry; null entries are skipped and an empty array rejects every value. Without a filter any
     * QNode passes. When a filter is set the argument must be non-null. For example, a filter of
     * {null, QNode.class} skips the null and accepts an instance of any QNode subclass.
     */
    public boolean isValid(Object qnode) {
        boolean valid = false;
        if (filter != null) {
            for (Class f : filter) {
                if (f != null) {
                    if (f.isAssignableFrom(qnode.getClass())) {
                        valid = true;
                        break;
                    }
                }
            }
        } else {
            valid = qnode instanceof QNode;
        }
        return valid;
    }

    public void setFilter(Class[] filter) {
        this.filter = filter;
    }

}
