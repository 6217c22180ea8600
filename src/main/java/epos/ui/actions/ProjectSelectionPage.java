package epos.ui.actions;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import epos.qnode.Workspace;
import epos.qnode.ui.WorkspaceListCellRenderer;
import epos.qnode.ui.WorkspaceListModel;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

import org.netbeans.spi.wizard.Wizard;
import org.netbeans.spi.wizard.WizardPage;
import org.netbeans.spi.wizard.WizardPanelNavResult;

/**
 * Wizard page for choosing the Project that receives imported data. If the workspace is empty, a
 * Project can be created from this page.
 */
class ProjectSelectionPage extends WizardPage {

    private final static String DEFAULT_TEXT = "<html>Please select one of the Projects contained in the Workspace." +
            "The selected Project will be used as the container for any imported data.</html>";

    WorkspaceListModel model;
    Workspace w;
    JList list;
    JLabel label;

    String text_without_projects = "<html>The current workspace does not contain any Projects.<br>" +
            "Please create a new Project first.</html>";
    String text_with_projects = "";

    /**
     * Constructor
     * 
     * @param w
     *            the workspace
     * @param args
     *            args (is ignored)
     * @param text_with_projects
     *            the info text that gets displayed when there is at least one
     *            project in the workspace
     */
    public ProjectSelectionPage(Workspace w, @SuppressWarnings("unused") Map<String,Object> args, String text_with_projects) {
        // The last argument turns on auto-listening, so changes to the list trigger
        // validateContents.
        super("Project", "Select a Project", true);

        this.w = w;
        this.text_with_projects = text_with_projects;
        init();
    }

    /**
     * Constructor that uses the DEFAULT_TEXT for rendering the info displayed
     * when there is at least one project in the workspace
     * 
     * @param w
     *            the workspace
     * @param args
     *            args (is ignored)
     */
    public ProjectSelectionPage(Workspace w, Map<String,Object> args) {
        this(w, args, DEFAULT_TEXT);
    }

    /**
     * Init this class
     */
    private void init() {
        model = new WorkspaceListModel(w);
        model.setFixed(w, true);
        list = new JList<>(model);
        list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        list.setCellRenderer(new WorkspaceListCellRenderer());
        // WizardPage records the list's selected value under this component name.
        list.setName("project");

        final JButton button = new JButton("Create new Project...");
        button.addActionListener(new ActionListener() {
            
            @Override
            public void actionPerformed(@SuppressWarnings("unused") ActionEvent e) {
                // A null value means the dialog produced no Project, and the page is left as it
                // was.
                Object value = ProjectDialog.showNewProjectDialog();
                if (value != null) {
                    list.setEnabled(true);
                    // setSelectedValue ignores values the model does not hold, so this relies on
                    // the model having picked up the new Project.
                    list.setSelectedValue(value, true);
                    label.setText(text_with_projects);
                }
            }
        });

        label = new JLabel();
        // With an empty workspace the list is disabled and focus goes to the create button.
        // validateContents then reports "Please create a new Project".
        if (w.getProjects().size() > 0) {
            label.setText(text_with_projects);
        } else {
            label.setText(text_without_projects);
            list.setEnabled(false);
            button.requestFocusInWindow();
        }

        CellConstraints cc = new CellConstraints();
        // The label and list span columns 1 and 2. The button sits in column 2 so it lines up with
        // the right edge of the list.
        setLayout(new FormLayout("f:p:g, p, p", "p,10dlu,f:d:g,4dlu,p, p"));

        add(label, cc.xyw(1, 1, 2));

        add(new JScrollPane(list), cc.xyw(1, 3, 2));

        add(button, cc.xy(2, 5));

        setPreferredSize(new Dimension(450, 300));

    }

    /**
     * Override to add the list model to the workspace's listeners
     */
    protected void recycle() {
        // This is paired with allowNext. The model follows workspace changes from here until the
        // page is left with Next.
        w.addQNodeChangeListener(model);
        super.recycle();
    }

    /**
     * Override to remove the list model from the workspace's listeners
     */
    public WizardPanelNavResult allowNext(String step, Map settings, Wizard wizard) {
        // The listener is removed before super decides, so it stays detached even if navigation is
        // refused.
        w.removeQNodeChangeListener(model);
        return super.allowNext(step, settings, wizard);
    }

    /**
     * Checks ifa Project from the workspace was selected
     */
    protected String validateContents(Component component,
            @SuppressWarnings("unused") Object event) {
        // A null component means the whole page is validated. Events from other components give no
        // problem.
        if (component == list || component == null) {
            // Emptiness is checked first, so an empty workspace asks for a new Project rather than
            // a selection.
            if (list.getModel().getSize() <= 0) {
                return "Please create a new Project";
            } else if (list.getSelectedValue() == null) {
                return "Please select a Project";
            }
        }
        return null;
    }

}
