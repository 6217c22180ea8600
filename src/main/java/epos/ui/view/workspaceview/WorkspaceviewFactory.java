/*
 * Builds the workspace view panel, which first shows a progress indicator while the workspace
 * loads on a background thread. Once loading ends, the event thread replaces the indicator with a
 * toolbar and a scroll pane holding a list of the workspace. Two toggle buttons swap the scroll
 * pane's view between that list and a tree that is created on first use. The choice is recorded on
 * the list object, and the listeners read it to skip a needless swap or to pick what to refresh.
 * An up button moves the list's model and is hidden while the tree shows.
 */
package epos.ui.view.workspaceview;

import epos.gui.util.components.RoundProgress;
import epos.qnode.Workspace;
import epos.qnode.WorkspaceManager;
import epos.qnode.ui.WorkspaceListModel;
import epos.ui.QNodeActionManager;
import epos.ui.util.ResourceManager;
import epos.ui.util.ToolBar;
import epos.ui.view.ViewFactory;
import epos.ui.view.workspaceview.listview.WorkspaceList;
import epos.ui.view.workspaceview.treeview.WorkspaceTree;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JToggleButton;
import javax.swing.SwingUtilities;

public class WorkspaceviewFactory implements ViewFactory {

    /**
     * Returned to the caller at once and refilled later, after the workspace has loaded.
     */
    protected JPanel panel;
    /**
     * Set to null once loading is done, because the indicator is no longer part of the panel.
     */
    protected RoundProgress progress;
    protected WorkspaceList list;
    protected WorkspaceTree tree;
    protected JComponent actualView;

    /**
     * Returns before the workspace is loaded, so the panel first holds only the progress indicator
     * and its children change later. Each call builds a new panel and starts a new loader thread.
     */
    public JComponent createView() {
        initPanel();
        return panel;
    }

    private void initPanel() {
        panel = new JPanel();
        panel.setLayout(new BorderLayout());
        progress = new RoundProgress("Loading Workspace");
        panel.add(progress, BorderLayout.CENTER);
        progress.start();

        // Load the workspace off the event thread, then build the view on it
        Runnable loader = new Runnable() {
            public void run() {
                // Runs on the loader thread, so a slow workspace fetch does not block the event
                // thread; the final local lets the inner Runnable capture it.
                final Workspace workspace = WorkspaceManager.getInstance(WorkspaceManager.class).getWorkspace();
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        initWithWorkspace(workspace);
                    }
                });
            }
        };
        // Started once for each call to initPanel.
        new Thread(loader).start();
    }

    private void initWithWorkspace(final Workspace workspace) {
        // Stops the animation before removeAll takes the indicator out of the panel.
        progress.stop();
        panel.removeAll();
        progress = null;

        list = new WorkspaceList(workspace);

        // The list built its own WorkspaceListModel, so this cast holds; the up button's listener
        // uses this model.
        final WorkspaceListModel model = (WorkspaceListModel)list.getModel();

        // This local hides the actualView field, so the listeners below read and write the
        // selected component stored on the list, even while the tree is showing. The list is
        // shown first, so it starts as the selected component.
        final WorkspaceView actualView = list;
        actualView.setSelectedComponent(list);

        // Starts out showing the list; the toggle listeners later swap the viewport's single
        // child.
        final JScrollPane workspacePane = new JScrollPane(actualView.getComponent());

        //Toolbar
        ToolBar bar = new ToolBar("Toolbar");
        JButton openButton = new JButton(QNodeActionManager.getInstance(QNodeActionManager.class)
                .getActionInstance("epos.ui.DefaultOpenAction"));
        openButton.setIcon(ResourceManager.getIcon("epos.ui.view.workspaceview.view"));
        // Blanked so the button shows only the icon set just above.
        openButton.setText("");
        bar.add(openButton);
        bar.addSeparator();

        final JToggleButton treeButton = new JToggleButton();
        final JToggleButton listButton = new JToggleButton();
        // Grouping the two toggles makes them mutually exclusive; the list toggle starts selected
        // to match the list shown first.
        ButtonGroup group = new ButtonGroup();
        group.add(treeButton);
        group.add(listButton);
        listButton.setSelected(true);
        // Created before the listeners so they can capture it, and added to the bar further down.
        final JButton upwardButton = new JButton();

        treeButton.setIcon(ResourceManager.getIcon("epos.ui.view.workspaceview.tree"));
        listButton.setIcon(ResourceManager.getIcon("epos.ui.view.workspaceview.list"));

        treeButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent actionEvent) {
                // The tree is built on the first tree click and reused on later clicks.
                if (tree == null)
                    tree = new WorkspaceTree(workspace);
                // Skips the swap when the tree is already showing; otherwise the current child is
                // removed and the tree put in its place.
                if (actualView.getSelectedComponent() != tree.getComponent()) {
                    workspacePane.getViewport().remove(0);
                    workspacePane.getViewport().setView(tree);
                    actualView.setSelectedComponent(tree);
                }
                // The up button drives only the list's model, so it is hidden while the tree is on
                // screen.
                upwardButton.setVisible(false);
            }
        });

        listButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent actionEvent) {
                if (list == null)
                    list = new WorkspaceList(workspace);
                if (actualView.getSelectedComponent() != list.getComponent()) {
                    workspacePane.getViewport().remove(0);
                    workspacePane.getViewport().setView(list);
                    actualView.setSelectedComponent(list);
                }
                upwardButton.setVisible(true);
            }
        });
        bar.add(treeButton);
        bar.add(listButton);

        JButton refreshButton = new JButton();
        refreshButton.setIcon(ResourceManager.getIcon("epos.ui.view.workspaceview.refresh"));
        bar.add(refreshButton);

        refreshButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent actionEvent) {
                // Refreshes whichever view is recorded as selected and puts it back into the
                // viewport; if neither matches, the click does nothing.
                if (list != null && actualView.getSelectedComponent() == list.getComponent()) {
                    list.refresh();
                    workspacePane.getViewport().remove(0);
                    workspacePane.getViewport().setView(list);
                }
                else if (tree != null && actualView.getSelectedComponent() == tree.getComponent()) {
                    tree.refresh();
                    workspacePane.getViewport().remove(0);
                    workspacePane.getViewport().setView(tree);
                }
            }
        });

        bar.addSeparator();

        upwardButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
            // Passes -1 to the list model that was captured above, whichever view is showing.
            model.moveTo(-1);
            }
        });
        upwardButton.setIcon(ResourceManager.getIcon("epos.ui.view.workspaceview.upward"));
        bar.add(upwardButton);

        panel.add(bar, BorderLayout.NORTH);
        panel.add(workspacePane, BorderLayout.CENTER);

        // Needed after removeAll and the new adds so the layout picks up the toolbar and scroll
        // pane.
        panel.revalidate();
    }
}
