/*
 * Searches a tree's node labels with a wildcard query and shows the matches in a panel or dialog.
 * Typing in the search field calls search, which walks the tree and records the query in
 * lastSearch; updateResults then stores the list as result and feeds it to the result table and
 * the match-count label. Selecting rows in the table enables the mark button, whose color chooser
 * paints the in-edges of the view's selected nodes. The toggle buttons choose whether selection
 * also covers paths to the root or subtrees. Without a tree, search returns null, and without a
 * view no result table is built.
 */
package epos.ui.view.treeview;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import epos.model.graph.methods.DFS;
import epos.model.tree.Tree;
import epos.model.tree.TreeNode;
import epos.ui.util.ColorChooserPanel;
import epos.ui.util.ResourceManager;
import epos.ui.util.SearchField;
import epos.ui.util.ToolBar;
import epos.ui.view.treeview.components.ComponentManager;
import epos.ui.view.treeview.components.NodeComponent;
import epos.ui.view.treeview.components.SelectionManager;

import java.awt.Component;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.EnumSet;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Pattern;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JToggleButton;
import javax.swing.SwingUtilities;
import javax.swing.colorchooser.AbstractColorChooserPanel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.apache.log4j.Logger;

/** A <code>TreeSearcher</code> allows to search for nodes in a Tree.
 *
 */
public class TreeSearcher implements java.awt.event.ActionListener{



    protected Tree tree;
    protected JPanel searchPanel, dummy;
    protected SearchField searchField;
    protected JButton okButton;
    /**
     * Last query handed to search. It is reset to empty for an empty query or a missing tree, so
     * the next non-empty query always runs.
     */
    protected String lastSearch;
    protected JButton markButton;
    protected TreeSearchTable resultTable;
    protected JDialog dialog;
    /**
     * List stored by updateResults from the last search, or null after an empty query. search
     * returns it unchanged when the same query comes again.
     */
    protected List result;
    protected JLabel resultLabel;

    /**
     * Toggle button for selecting the type of selection (node, path to root or subtree).
     */
    protected JToggleButton select_path_to_root;
    /**
     * Toggle button for selecting the type of selection (node, path to root or subtree).
     */
    protected JToggleButton select_subtree;

    /**
     * Source of the color, selection and component managers; the result table is built against it.
     */
    private TreeView view;
    
    
    public TreeSearcher() {
        lastSearch = "";
        resultTable = null;
    }
    
    

    /**
     * Runs the no-arg constructor to reset lastSearch, then binds the tree to search and the view
     * used for the result table.
     */
    public TreeSearcher(Tree tree, TreeView view) {
        this();
        
        this.tree = tree;
        this.view = view;
    }

    /** Returns the nodes whose label matches the given search string.
     * Whitespace and '*' match any sequence, '?' matches a single character.
     */
    public List search(String what) {
        
        // An empty or null query yields null rather than an empty list, and updateResults then
        // shows "0 matches found".
        if (what == null || what.equals("") || tree == null) {
            this.lastSearch = "";
            return null;
        }
        
        // A case-insensitive check is enough because the pattern is compiled CASE_INSENSITIVE, so
        // "ABC" after "abc" reuses the cached list.
        if (what.equalsIgnoreCase(this.lastSearch)) {
            return this.result;
        }

        this.lastSearch = what;
        // Turns the query into a regex, e.g. "ab c?" becomes "ab*c?", then "*ab*c?*", then
        // ".*ab.*c..*", with the other characters quoted. The wrapping stars let matches() accept
        // the term anywhere in the label.
        String mod_what = what.replaceAll("\\s+", "*");
        StringBuilder rx = new StringBuilder();
        for (String part : ("*" + mod_what + "*").split("(?<=[*?])|(?=[*?])"))
            rx.append(part.equals("*") ? ".*" : part.equals("?") ? "." : Pattern.quote(part));
        mod_what = rx.toString();
        List results = new ArrayList();
        
        
        Iterator iter = new DFS(tree).iterator(tree.getRoot());
        
        Pattern pattern = Pattern.compile(mod_what, Pattern.CASE_INSENSITIVE);
        
        TreeNode tn;
        String node_name;        
        while (iter.hasNext()) {
            tn = (TreeNode) iter.next();
            node_name = tn.getLabel();
            // Nodes with a null label are skipped.
            if (node_name != null && pattern.matcher(node_name).matches()) {
                results.add(tn);
            }
        }

        // The list is returned in the reverse of the order in which the iterator yielded the
        // nodes.
        Collections.reverse(results);
        return results;
    }
    
    
    public void initSearchPanel() {
	searchPanel = new JPanel();
	searchField = new SearchField();
	searchField.addPropertyChangeListener("text",
					      new PropertyChangeListener() {
						  public void propertyChange(PropertyChangeEvent e) {
						      String search = e.getNewValue().toString();
						      // Skips a query equal to the last one and any all-whitespace query.
						      // For example, "   " would become "*", then ".*.*.*", which matches
						      // every label.
						      if (!search.equals(lastSearch) && !search.matches("\\s+")) {
							  List new_list = search(search);
							  updateResults(new_list);
						      }
						  }
					      });
	
	resultLabel = new JLabel("0 matches found");
	// Starts disabled; the table's selectNodesInTree override enables it once nodes are selected.
	markButton = new JButton(ResourceManager.getIcon("epos.ui.util.color"));
	markButton.addActionListener(this);
	markButton.setEnabled(false);

	select_path_to_root = new JToggleButton(ResourceManager.getIcon("epos.ui.view.treeview.treepath"));
	select_path_to_root.setToolTipText("Select paths to Root");
	select_path_to_root.addActionListener(selectionTypeListener);
	
	select_subtree = new JToggleButton(ResourceManager.getIcon("epos.ui.view.treeview.subtree"));
	select_subtree.setToolTipText("Select subtrees");
	select_subtree.addActionListener(selectionTypeListener);
	
	ToolBar panel_tools = new ToolBar();
	panel_tools.setFloatable(false);
	panel_tools.setBorderPainted(false);	
	panel_tools.setBorder(null);
	panel_tools.add(markButton);
	panel_tools.addSeparator();
	panel_tools.add(select_path_to_root);
	panel_tools.add(select_subtree);

        // Builds the table here only when a view is set; otherwise resultTable stays null.
        initResultTable();
        JScrollPane resultPane;
        resultPane = new JScrollPane(resultTable);

        searchPanel.setLayout(new FormLayout("f:min(80dlu;p):g", "p,2dlu,p,2dlu,p,2dlu,f:min(150dlu;p):g"));
        searchPanel.setBorder(BorderFactory.createEmptyBorder(2,2,2,2));
        CellConstraints cc = new CellConstraints();
        searchPanel.add(searchField, cc.xy(1,1));
        searchPanel.add(resultLabel, cc.xy(1,3));
        searchPanel.add(panel_tools, cc.xy(1,5));
        searchPanel.add(resultPane, cc.xy(1,7));
        
        // Runs the field's initial text through search so the table and label start consistent; an
        // empty field gives null and "0 matches found".
        updateResults(search(searchField.getText()));
    }

    /**
     * Stores the list as the current result, then refreshes the table. A table already placed in a
     * parent is just updated. A missing or detached table is built if needed and filled, then the
     * panel is revalidated and any dialog is repacked to fit. Without a view the method returns
     * before touching the label.
     */
    protected void updateResults(List new_result) {
        result = new_result;
        if (resultTable != null && resultTable.getParent() != null) {
            resultTable.update(result);
        }
        else {
            if (resultTable == null && !initResultTable()) {
                return;
            }
            resultTable.update(result);

            searchPanel.revalidate();
	    if (dialog != null)
	    {
		dialog.pack();
	    }
        }
        
        if (resultLabel != null) {
            resultLabel.setText(
                                (result != null ? result.size() : "0")
                                + " matches found");
        }
    }

    protected boolean initResultTable() {
        if (view != null) {
            // The subclass ties the mark button to the table selection: after the base selection
            // runs, the button is enabled only for a non-empty selectedNodes.
            resultTable = new TreeSearchTable(result, view) {
                    public void selectNodesInTree()
		    {
			super.selectNodesInTree();
			
			if(selectedNodes!=null && selectedNodes.size()>0)
			{
			    if(markButton!=null)
			    {
				markButton.setEnabled(true);
			    }
			}
			else
			{
			    if(markButton!=null)
			    {
				markButton.setEnabled(false);
			    }
			}
		    }
                };
            return true;
        }
        else {
            return false;
        }
    }

    /** Creates a dialog
     */
    public JDialog createDialog(Component c) {
        // Non-modal, so the tree view stays usable while the search dialog is open; the dialog is
        // owned by the frame enclosing c.
        dialog = new JDialog(getFrameForComponent(c), "Search", false);
        
        if (searchPanel == null) {
            initSearchPanel();
        }
        dialog.setContentPane(searchPanel);

        // Menus offered by the result table go into the dialog's own menu bar.
        if (resultTable != null && resultTable.getMenus() != null) {
            JMenuBar menu_bar = new JMenuBar();
            JMenu[] menus = resultTable.getMenus();
            for (int i = 0; i < menus.length; i++) {
                menu_bar.add(menus[i]);
            }
            dialog.setJMenuBar(menu_bar);
        }
        
        dialog.pack();
        return dialog;
    }

    /** Returns the search panel and creates it and all of its 
     * components if necessary
     */
    public JPanel getSearchPanel() {
        if (searchPanel == null) {
            initSearchPanel();
        }
        return searchPanel;
    }
    
    /** Returns the <code>Frame</code> that contains the given
     * <code>Component</code>.
     */ 
    private final Frame getFrameForComponent(Component c) {
        // Returns c itself when it is a Frame, else its nearest Frame ancestor, which is null for
        // a component not inside a frame.
        return (c instanceof Frame) ? (Frame) c :
            (Frame) SwingUtilities.getAncestorOfClass(Frame.class, c);
    }
    
    public Tree getTree() {
        return tree;
    }

    /**
     * Replacing the tree leaves lastSearch and result as they are, so repeating the same query
     * returns the old list.
     */
    public void setTree(Tree tree) {
        this.tree = tree;
    }
    
    public ComponentManager getNodeManager() {
        return view.getComponentManager();
    }
    

    /**
     * Shows the bare panel in a frame; with no tree and no view, searches return null and no
     * result table is built.
     */
    public static void main(String args[]) {
        JFrame frame = new JFrame();
        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        frame.setContentPane(new TreeSearcher().getSearchPanel());
        frame.pack();
        frame.show();
    }



    /////////////   MARK SETS AND COLORS


    public void actionPerformed(ActionEvent e)
    {
        if(e.getSource()==markButton)
	{
	    // Each color change in the chooser is applied at once, with no confirm step; a popup menu
	    // anchored on the mark button hosts the chooser.
	    final JColorChooser col = new JColorChooser();
	    col.setPreviewPanel(new JPanel());

	    col.getSelectionModel().addChangeListener(new ChangeListener()
		{
		    public void stateChanged(ChangeEvent e)
		    {
			// Colors the nodes selected in the view, not the search result list itself.
			Collection subset = view.getSelectionManager().getSelectedNodes();

			// Fall: es gibt noch keinen STRReeStyle, erstelle neuen
			if(view.getColorManager().getColorStyle().isImmutable())
			{
			    Logger.getLogger(this.getClass()).info("Creating custom color style!");
			    view.getColorManager().setColorStyle("Custom colors");
			}

			try
			{
			    for(Iterator it = subset.iterator(); it.hasNext();)
			    {
				view.getColorManager().setEdgeColor(
				    (NodeComponent)it.next(),
				    col.getSelectionModel().getSelectedColor(), 
				    EnumSet.of(ColorManager.EdgeColorizations.IN_EDGE));
			    }
                            view.getColorManager().storeColorSet(
                                view.getColorManager().getColorStyle());
			    view.repaint();
			}
			catch(ImmutableException e2)
			{
			    e2.printStackTrace();
			}
		    }
		});

	    AbstractColorChooserPanel[] panels = 
		{
		    new ColorChooserPanel()
		};
	    col.setChooserPanels(panels);

	    JPopupMenu menu = new JPopupMenu();
	    menu.add(col);
	    menu.show(markButton, 1, 1);
	}
    }




    private ActionListener selectionTypeListener = new ActionListener(){
            public void actionPerformed(java.awt.event.ActionEvent evt) {
		// NODE is always included, and each pressed toggle adds its type, so with both pressed the
		// set is NODE, PATH_TO_ROOT and SUBTREE.
		EnumSet<SelectionManager.SelectionType> type = EnumSet.of(SelectionManager.SelectionType.NODE);
		if(select_path_to_root.isSelected())
		{
		    type.add(SelectionManager.SelectionType.PATH_TO_ROOT);
		}
		if(select_subtree.isSelected())
		{
		    type.add(SelectionManager.SelectionType.SUBTREE);
		}
		// Without a view there is no result table to apply it to.
		if (resultTable != null)
		    resultTable.setSelectionType(type);
            }
        };
    
    public void setView(TreeView view) {
        this.view = view;
    }
    
    /**
     * Does nothing until the panel has been built.
     */
    public void focusOnSearchField() {
        if (searchField != null) {
            searchField.focusOnTextfield();
        }
    }
}

// Local Variables:
// mode: java
// c-basic-offset: 4
// End:
