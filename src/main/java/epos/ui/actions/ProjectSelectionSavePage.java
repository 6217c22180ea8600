/*
 * Wizard page that asks the user to pick one Project from the workspace as the container for
 * exported data. init builds a single-selection list over a WorkspaceListModel of the workspace,
 * plus a label whose text depends on whether the workspace holds any projects; with none, the list
 * is disabled. recycle registers the model as a change listener on the workspace and allowNext
 * unregisters it, so the list follows workspace changes only between those two calls.
 * validateContents blocks progress until the list has at least one entry and one of them is
 * selected.
 */
package epos.ui.actions;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import epos.qnode.Workspace;
import epos.qnode.ui.WorkspaceListCellRenderer;
import epos.qnode.ui.WorkspaceListModel;

import java.awt.Component;
import java.awt.Dimension;
import java.util.Map;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

import org.netbeans.spi.wizard.Wizard;
import org.netbeans.spi.wizard.WizardPage;
import org.netbeans.spi.wizard.WizardPanelNavResult;

class ProjectSelectionSavePage extends WizardPage {

    WorkspaceListModel model;

    Workspace w;

    JList list;

    JLabel label;

    String text_without_projects = "<html>The current workspace does not contain any Projects.<br>Please create a new Project first.</html>";

    String text_with_projects = "<html>Please select one of the Projects contained in the Workspace." +
            "The selected Project will be used as the container for any exported data.</html>";

    /** Creates a new instance of ProjectSelectionSavePage */
    public ProjectSelectionSavePage(Workspace w, @SuppressWarnings("unused") Map<String,Object> args) {
        super("Select a Project", true);
        this.w = w;
        init();
    }

    private void init() {
        model = new WorkspaceListModel(w);
        model.setFixed(w, true);
        list = new JList<>(model);
        list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        list.setCellRenderer(new WorkspaceListCellRenderer());
        list.setName("project");

        label = new JLabel();
        // The label text and the list's enabled state are set once here from the project count at
        // construction; nothing on this page changes them afterwards.
        if (w.getProjects().size() > 0) {
            label.setText(text_with_projects);
        } else {
            label.setText(text_without_projects);
            list.setEnabled(false);
        }

        CellConstraints cc = new CellConstraints();
        setLayout(new FormLayout("f:p:g, p, p", "p,10dlu,f:d:g,4dlu,p, p"));

        add(label, cc.xyw(1, 1, 2));

        // The list spans columns 1 and 2 in row 3, the only row that grows, so it takes up any
        // spare height of the page.
        add(new JScrollPane(list), cc.xyw(1, 3, 2));

        setPreferredSize(new Dimension(450, 300));

    }

    protected void recycle() {
        w.addQNodeChangeListener(model);
        super.recycle();
    }

    public WizardPanelNavResult allowNext(String step, Map settings, Wizard wizard) {
        w.removeQNodeChangeListener(model);
        return super.allowNext(step, settings, wizard);
    }

    protected String validateContents(Component component,
            @SuppressWarnings("unused") Object event) {
        // A null component means the whole page is being checked; an empty model is reported
        // before a missing selection, and a null return means the page is valid.
        if (component == list || component == null) {
            if (list.getModel().getSize() <= 0) {
                return "Please create a new Project";
            } else if (list.getSelectedValue() == null) {
                return "Please select a Project";
            }
        }
        return null;
    }

}
