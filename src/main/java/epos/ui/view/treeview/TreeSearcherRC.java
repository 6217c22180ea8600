/*
 * Offers a TreeSearcher as a pane tool, pointing it at the pane's tree and view on each update and
 * showing its lazily built search panel.
 */
package epos.ui.view.treeview;

import epos.ui.view.ppane.AbstractTool;

import javax.swing.JComponent;

public class TreeSearcherRC extends AbstractTool<TreePP> {

    protected TreeSearcher treeSearcher;
    
    public TreeSearcherRC() {
        this(new TreeSearcher());
    }
    
    public TreeSearcherRC(TreeSearcher treeSearcher) {
        this.treeSearcher = treeSearcher;
    }
    
    public void update(TreePP ppane) {
        super.update(ppane);
        // Tree and view are rebound before any later search uses them.
        treeSearcher.setTree(ppane.getContent().getTree());
        treeSearcher.setView(ppane.getView());
    }

    public JComponent getComponent() {
        return treeSearcher.getSearchPanel();
    }
    
}

// TreeSearcherRC.java ends here
