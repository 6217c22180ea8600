/*
 * Compares the tree shown in the parent tree view with another tree picked from the workspace
 * list, and reuses the stored result. TreeCompare produces a map from source node index to
 * BCNNode. That map is stored as a Property named by the target tree's id, inside the source
 * tree's "bcnScores" property set. Show Score turns a stored map into edge colours and records
 * bcnMap, otherTree and the tooltip renderer's inputs. The BCNREnderer sub-tool and its click
 * handler later read that shared state. Show Other Tree opens a view of the compared tree, and
 * clicks on labelled nodes then mirror the selection into that view.
 */
package epos.ui.view.treeview;

import com.jgoodies.forms.builder.ButtonBarBuilder;
import com.jgoodies.forms.builder.DefaultFormBuilder;
import com.jgoodies.forms.layout.FormLayout;

import epos.algo.treetools.BCNNode;
import epos.algo.treetools.TreeCompare;
import epos.model.tree.Tree;
import epos.model.tree.TreeNode;
import epos.model.tree.qnodes.STreeQNode;
import epos.qnode.QNode;
import epos.qnode.QNodeView;
import epos.qnode.Workspace;
import epos.qnode.WorkspaceManager;
import epos.qnode.properties.Property;
import epos.qnode.properties.PropertySet;
import epos.qnode.ui.WorkspaceListCellRenderer;
import epos.qnode.ui.WorkspaceListModel;
import epos.ui.docking.DockViewManager;
import epos.ui.util.ColorMapper;
import epos.ui.util.PPAction;
import epos.ui.util.ResourceManager;
import epos.ui.view.ViewManager;
import epos.ui.view.ppane.AbstractTool;
import epos.ui.view.ppane.Tool;
import epos.ui.view.qnodes.QNodeViewFactory;
import epos.ui.view.treeview.components.NodeComponent;
import epos.ui.view.treeview.components.SelectionManager;
import epos.ui.view.treeview.renderer.ExcentricLabeler;

import foxtrot.Job;
import foxtrot.Task;
import foxtrot.Worker;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class BcnRC extends AbstractTool<TreePP> implements ActionListener {

    /**
     * Each Property in this set is named by a compared tree's id as a decimal string, and its
     * value is the map from source node index to BCNNode.
     */
    private static final String PROPERTYSET_NAME = "bcnScores";
    protected JPanel content;
    protected JList trees;
    protected JButton showScores;
    protected JButton showOtherTree;
    protected JButton compare;
    protected JCheckBox respectSubtrees;
    protected JLabel status;
    /**
     * Built from the parent's tree node in initComponents, and used by the list renderer, the
     * selection listener and the buttons to ask whether a tree has stored scores.
     */
    private ComparisonComboboxModel comparisonModel;
    /**
     * Holds the map of the last comparison loaded by Show Score; validComponent and the click
     * handler both read it.
     */
    private HashMap<Integer, BCNNode> bcnMap;
    /**
     * Set only when Show Score finds a stored property, so Show Other Tree stays disabled until
     * then.
     */
    private STreeQNode otherTree;
    /**
     * Assigned by showOtherTree and reset to null each time Show Score runs, which pauses
     * selection mirroring until the other view is shown again.
     */
    private TreePP otherPP; //shown or null
    /**
     * Holds the components labelled by the last getLabels call, which the click handler then
     * mirrors into the other view. It stays empty until labels have been computed once.
     */
    private List selected = new ArrayList();
    /**
     * Exposed through getSubTools and as an icon button in the bottom bar.
     */
    protected BCNREnderer renderer = new BCNREnderer();

    public BcnRC() {
    }

    @Override
    public JComponent getComponent() {
        // The panel is built on first request; parent must already be set, because initComponents
        // reads the parent's content.
        if (this.content == null) {
            init();
        }
        return this.content;
    }

    /**
     * Creates the widgets and listeners; all three action buttons start disabled and only the
     * selection listener enables them.
     */
    private void initComponents() {
        //get tree models
        Workspace w = WorkspaceManager.getInstance(WorkspaceManager.class).getWorkspace();
        final WorkspaceListModel treesModel = new WorkspaceListModel(w);


        trees = new JList(treesModel);
        // Rows whose tree already has a stored comparison get a green background, with the darker
        // shade used when the row is selected.
        trees.setCellRenderer(new WorkspaceListCellRenderer() {

            private Color compColor = new Color(200, 255, 195);
            private Color scompColor = new Color(163, 255, 155);

            @Override
            public Component getListCellRendererComponent(JList jlist, Object o, int row, boolean sel, boolean focus) {

                super.getListCellRendererComponent(jlist, o, row, sel, focus);

                // highlight trees that already have comparison scores
                if (o instanceof STreeQNode) {
                    if (BcnRC.this.comparisonModel.getPropertyFor((QNode) o)
                            != null) {
                        setBackground(sel ? scompColor : compColor);
                    }
                }
                return this;
            }
        });
        trees.addMouseListener(new MouseAdapter() {

            @Override
            public void mousePressed(MouseEvent e) {
                Object[] selection = trees.getSelectedValues();
                // Anything other than exactly one selected entry is ignored.
                if (selection.length > 1 || selection.length <= 0) {
                    return;
                }
                // A double-click hands the entry to treesModel.moveTo and then clears the list
                // selection.
                if (e.getClickCount() == 2) {
                    treesModel.moveTo(selection[0]);
                    e.consume();
                    trees.clearSelection();
                }
            }
        });



        compare = new JButton("Compare");
        compare.setActionCommand("Select");
        compare.addActionListener(this);
        compare.setEnabled(false);

        respectSubtrees = new JCheckBox("Respect Internals");

        showScores = new JButton("Show Score");
        showScores.setActionCommand("Show");
        showScores.addActionListener(this);
        showScores.setEnabled(false);

        showOtherTree = new JButton("Show Other Tree");
        showOtherTree.setActionCommand("OtherTree");
        showOtherTree.addActionListener(this);
        showOtherTree.setEnabled(false);


        status = new JLabel("Select a tree");

        // Score lookups for the list always go to the property set of the parent's current tree.
        comparisonModel = new ComparisonComboboxModel(parent.getContent().getTreeNode());


        //add interactions

        this.trees.addListSelectionListener(new ListSelectionListener() {

            @Override
            public void valueChanged(ListSelectionEvent e) {
                Object[] selection = trees.getSelectedValues();
                // Enabling rules: exactly one STreeQNode must be selected to enable Compare. Show
                // Other Tree also needs otherTree to be resolved, and Show Score needs a stored
                // property for that tree. For example, selecting a tree that was never compared
                // enables only Compare.
                if (selection == null || selection.length > 1 || selection.length == 0) {
                    compare.setEnabled(false);
                    showOtherTree.setEnabled(false);
                    showScores.setEnabled(false);
                    return;
                }

                if (selection[0] instanceof STreeQNode) {
                    compare.setEnabled(true);
                    showOtherTree.setEnabled(otherTree != null);
                    showScores.setEnabled(comparisonModel.getPropertyFor((QNode) selection[0]) != null);
                } else {
                    compare.setEnabled(false);
                    showOtherTree.setEnabled(false);
                    showScores.setEnabled(false);
                }
            }
        });

    }

    private void init() {
        initComponents();
        // Single growing column with these rows in order: status label, scrolling list, option bar
        // (checkbox, glue, Compare), separator, and bottom button bar.
        final DefaultFormBuilder builder = new DefaultFormBuilder(new FormLayout("f:d:g", ""));
        builder.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));

        final ButtonBarBuilder optionBuilder = new ButtonBarBuilder();
        optionBuilder.addGriddedGrowing(respectSubtrees);
        optionBuilder.addGlue();
        optionBuilder.addFixed(compare);

        final ButtonBarBuilder statusBuilder = new ButtonBarBuilder();
        statusBuilder.addGlue();
        statusBuilder.addFixed(showOtherTree);
        statusBuilder.addFixed(showScores);

        // The renderer's action comes from the parent; its text is cleared so the button shows
        // only the icon.
        AbstractButton button = PPAction.createButton(parent.getAction(renderer));
        button.setText(null);
        statusBuilder.addFixed(button);


        builder.append(status);
        builder.nextLine();

        builder.append(new JScrollPane(trees));
        builder.nextLine();
        builder.append(optionBuilder.getPanel());
        builder.nextLine();
        builder.appendSeparator();
        builder.nextLine();
        builder.append(statusBuilder.getPanel());
        content = builder.getPanel();
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // Compare is matched by its "Select" command, Show Score by source identity, and Show
        // Other Tree by "OtherTree".
        if (e.getActionCommand().equals("Select")) {
            final STreeQNode source = parent.getContent().getTreeNode();
            final STreeQNode target = (STreeQNode) trees.getSelectedValue();
            if (source == null || target == null) {
                return;
            }
            this.status.setText("Comparing trees");
            Object[] result = null;
            try {
                // Worker.post runs the task off the event thread while still dispatching events,
                // then returns the task's value here. A thrown exception only sets the error
                // status and leaves result null.
                result = (Object[]) Worker.post(new Task() {
                    public Object run() throws Exception {

                        TreeCompare treeCompare =
                                new TreeCompare();
                        // The Respect Internals checkbox is read when the task runs, so it
                        // controls subtree counting for this comparison.
                        treeCompare.setSubTreeCounting(respectSubtrees.isSelected());
                        Object[] input = new Object[]{source, target};
                        treeCompare.setInput(input);
                        return treeCompare.getResult();
                    }
                });
            } catch (Exception ee) {
                this.status.setText("Error while comparing trees");
            }

            if (result != null) {
                this.status.setText("Select a tree");
                // Results are stored on the source tree, not on the target.
                PropertySet annotations = source.getPropertySet(PROPERTYSET_NAME);
                if (annotations == null) { //create on demand

                    try {
                        annotations = source.createPropertySet(PROPERTYSET_NAME);
                    } catch (Exception ex) {
                        this.log.error("Error while creating property set for bcn comparison");
                    }
                }
                // The property is named after the target; comparing against a tree with id 42
                // stores a property named "42" whose value is result[0].
                Property score = new Property("" + target.getId(),
                        (HashMap<Integer, BCNNode>) result[0]);
                annotations.addProperty(score);
                // The repaint lets the list renderer tint the newly compared row.
                trees.repaint();
                showOtherTree.setEnabled(otherTree != null);
                showScores.setEnabled(comparisonModel.getPropertyFor((QNode) trees.getSelectedValue())
                        != null);

            }
        } else if (e.getSource() == showScores) {

            // Kept disabled while the style is built, because Worker.post keeps dispatching events
            // and a second click could otherwise start again.
            showScores.setEnabled(false);
            ColorStyle style = (ColorStyle) Worker.post(new Job() {

                @Override
                public Object run() {
                    Property pro = comparisonModel.getPropertyFor((QNode) trees.getSelectedValue());
                    ColorStyle st = null;
                    if (pro != null) {
                        // Works on a mutable copy named "Comparison", so the view's current style
                        // object is not edited; the copy is frozen once all colours are set.
                        st = ColorStyle.createMutableCopy("Comparison", parent.getView().getColorManager().getColorStyle());
                        HashMap<Integer, BCNNode> result = (HashMap<Integer, BCNNode>) pro.getValue();
                        Tree sourceTree = parent.getView().getTree();

                        try {


                            // Keys are node indexes in the source tree. Each edge colour comes
                            // from ColorMapper.getConsensusColor applied to that node's score.
                            for (Integer i : result.keySet()) {
                                TreeNode node = sourceTree.getVertex(i);
                                NodeComponent nc = parent.getView().getNodesComponent(node);

                                st.setColor(ColorStyle.Colors.edgeColor, ColorMapper.getConsensusColor(
                                        result.get(i).getScore()), nc);
                            }
                        } catch (ImmutableException ex) {
                        }
                        st.setImmutable(true);
                    }
                    return st;

                }
            });
            showScores.setEnabled(true);
            // The button stays enabled only if the selected tree still has a stored property.
            showScores.setEnabled(comparisonModel.getPropertyFor((QNode) trees.getSelectedValue())
                    != null);

            //find other tree
            otherPP = null;
            Property pro = comparisonModel.getPropertyFor((QNode) trees.getSelectedValue());
            if (pro != null) {
                // The property name is parsed back into the other tree's id and resolved through
                // the workspace entity manager.
                Integer otherId = Integer.parseInt(pro.getName());
                otherTree = parent.getContent().getTreeNode().getWorksapce().getEntityManager().getReference(STreeQNode.class, otherId);

                bcnMap = ((HashMap<Integer, BCNNode>) pro.getValue());

                // These calls give the tooltip renderer what it needs to show matches: the other
                // tree, the index mapping and the parent container.
                renderer.bcnrenderer.setOtherTree(otherTree.getTree());
                renderer.bcnrenderer.setBcnMap(bcnMap);
                renderer.bcnrenderer.setContainer(parent);

                showOtherTree.setEnabled(true);

            }
            // style is null when the selection has no stored property, and in that case the view
            // keeps its current colours.
            if (style != null) {
                parent.getView().getColorManager().setColorStyle(style);
                parent.getView().repaint();
            }

        } else if (e.getActionCommand().equals("OtherTree")) {
            showOtherTree();
        }
    }

    @Override
    public Tool<TreePP>[] getSubTools() {
        return new Tool[]{renderer};
    }

    /**
     * Takes the first view factory registered for the other tree's class. It reuses that factory's
     * first existing view, or creates one, and docks it visibly. The resulting TreePP is kept as
     * otherPP. With no factory nothing happens and otherPP keeps its value.
     */
    private void showOtherTree() {
        if (otherTree != null) {
            //reuse an existing view of the other tree if there is one
            ViewManager vm = ViewManager.getInstance(ViewManager.class);
            java.util.Iterator<QNodeViewFactory> it = vm.getViewFactoriesFor(otherTree.getClass()).iterator();
            QNodeViewFactory fac = null;
            java.util.List l = null;

            if (it.hasNext()) {
                fac = it.next();
                l = vm.getViewsFor(otherTree, fac);
                QNodeView qNView = null;
                if (l != null && l.size() != 0) {
                    qNView = (QNodeView) l.get(0);

                } else {
                    //create pp
                    qNView = fac.createQNodeView(otherTree);
                }
                otherPP = (TreePP) DockViewManager.getInstance(DockViewManager.class).setVisible(qNView, true).getComponent();
            }
        }
    }

    /**
     * Excentric labeler sub-tool that draws BCN tooltips through BCNTooltipRenderer. Label
     * switching is turned off, and validComponent restricts labelling to nodes with a usable
     * mapping.
     */
    class BCNREnderer extends ExcentricLabeler {

        protected BCNTooltipRenderer bcnrenderer;

        public BCNREnderer() {
            super();
            bcnrenderer = new BCNTooltipRenderer();
            setRenderer(bcnrenderer);
            setEnableLabelSwitch(false);
        }

        @Override
        public String getName() {
            return "BCN Inspector";
        }

        @Override
        public String getDescription() {
            return "Display tooltips to explore tree comparisons in detail";
        }

        @Override
        public Icon getIcon() {
            return ResourceManager.getIcon("icon.view.tree.inspect");
        }
        /**
         * A click with the meta modifier first opens the other tree's view. If that view is set,
         * its selection is then cleared and replaced with the counterparts of the currently
         * labelled nodes, together with their paths to the root.
         */
        private MouseListener ml = new MouseAdapter() {

            @Override
            public void mouseClicked(MouseEvent me) {

                if (me.isMetaDown()) {
                    showOtherTree();

                }

                //add other nodes to selection
                if (otherPP != null) {
                    Collection col = new ArrayList();
                    otherPP.getView().getSelectionManager().setSelection(null);
                    for (NodeComponent comp : (List<NodeComponent>) selected) {
                        // Mapping chain: source node index, then its BCNNode, then the target
                        // index, then the vertex in the other tree, then that vertex's component
                        // in the other view.
                        TreeNode tn = otherTree.getTree().getVertex(bcnMap.get(comp.getNode().getIndex()).getTargetIndex());
                        col.add(otherPP.getView().getNodesComponent(tn));
                    }
                    otherPP.getView().getSelectionManager().addToSelection(col, EnumSet.of(SelectionManager.SelectionType.PATH_TO_ROOT, SelectionManager.SelectionType.NODE));
                }
            }
        };

        /**
         * Returning true marks this tool as one that can be switched on and off.
         */
        public boolean isToggable() {
            return true;
        }

        @Override
        public void activateController() {
            super.activateController();
            // The click listener is attached only while the tool is active and is removed again in
            // deactivateController.
            parent.getView().addMouseListener(ml);
        }

        @Override
        public void deactivateController() {
            super.deactivateController();
            parent.getView().removeMouseListener(ml);
        }

        @Override
        protected List getLabels(Shape lasso, Graphics2D g2) {
            // remember the labelled components for the click handler

            selected = super.getLabels(lasso, g2);

            return selected;
        }

        @Override
        protected boolean validComponent(NodeComponent c) {

            // Accepts a component only if a comparison map is loaded, the component exists, and
            // its node has a BCNNode whose target index is non-negative; a negative target index
            // is treated as having no match.
            if (bcnMap == null) {
                return false;
            }
            if (c == null) {
                return false;
            }
            BCNNode comparison = bcnMap.get(c.getNode().getIndex());
            if (comparison == null) {
                return false;
            }
            if (comparison.getTargetIndex() < 0) {
                return false;
            }
            return true;
        }
    }

    /**
     * Wraps the source tree's score set. On construction it drops entries whose tree id no longer
     * resolves, and afterwards it answers lookups by tree id.
     */
    class ComparisonComboboxModel {

        private STreeQNode tree;
        private PropertySet scoreSet;
        private Object selectedItem;

        public ComparisonComboboxModel(STreeQNode tree) {
            this.tree = tree;
            scoreSet = tree.getPropertySet(PROPERTYSET_NAME);
            if (scoreSet == null) { //create on demand
                try {
                    scoreSet = tree.createPropertySet(PROPERTYSET_NAME);
                } catch (Exception ex) {
                    log.error("Error while creating property set for bcn comparison");
                }

            }
            //cleanup score set
            //find invalid entries
            ArrayList<Property> drop = new ArrayList<Property>();
            // Invalid entries are collected first and removed only after the loop, so the set is
            // never changed while it is being iterated.
            for (Object pro : scoreSet.getProperties()) {
                Integer otherId = Integer.parseInt(((Property) pro).getName());

                //try to resolve
                try {
                    // An entry is dropped when the lookup returns null or throws.
                    if (tree.getWorksapce().getEntityManager().find(STreeQNode.class, otherId) == null) {
                        drop.add((Property) pro);
                    }
                } catch (Exception e) {
                    drop.add((Property) pro);
                }


            }
            //erase
            if (drop.size() > 0) {
                for (Property pr : drop) {
                    scoreSet.removeProperty(pr.getName());
                }
            }

        }

        /**
         * Linear scan that compares each property name with the tree's id as a decimal string; for
         * example id 7 matches the name "7". Any non-STreeQNode, including null, yields null.
         */
        public Property getPropertyFor(QNode qnode) {
            if (qnode instanceof STreeQNode) {
                String key = Integer.toString(((STreeQNode) qnode).getId());
                for (Object pro : scoreSet.getProperties()) {
                    if (key.equals(((Property) pro).getName())) {
                        return ((Property) pro);
                    }
                }
            }
            return null;
        }
    }
}
