/*
 * Boots the UI plugin and builds a weighted five-leaf tree, ((a:1,b:3):1,(c:2,(d:1,e:1):1):2). It
 * opens the tree through the open action on the event thread and, because the pane is never shown,
 * sizes it to 800×600 and lays out its whole component tree by hand. The LayoutTool and its
 * options panel are fetched once in the @Before. The tests switch layouts through the tool's combo
 * box and read leaf positions only after validateLayout.
 */
package epos.ui.view.treeview;

import static org.junit.Assert.*;

import epos.boot.Boot;
import epos.model.tree.Tree;
import epos.model.tree.TreeNode;
import epos.model.tree.qnodes.STreeQNode;
import epos.plugin.ManagerPlugin;
import epos.ui.DefaultOpenAction;
import epos.ui.SelectionManager;
import epos.ui.docking.DockViewManager;
import epos.ui.view.treeview.components.NodeComponent;

import java.awt.Component;
import java.awt.Container;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JList;
import javax.swing.JSlider;
import javax.swing.SwingUtilities;

import org.java.plugin.PluginManager;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class TreeViewTest {
	private PluginManager pm;
	private TreePP pp;
	private LayoutTool tool;

	/** ((a:1,b:3):1,(c:2,(d:1,e:1):1):2) opened with the workspace's open action. */
	@Before
	public void open() throws Exception {
		pm = Boot.createPluginManager();
		pm.activatePlugin("epos.ui");
		Tree t = new Tree();
		TreeNode root = t.addVertex(new TreeNode());
		TreeNode ab = child(t, root, null, 1), cde = child(t, root, null, 2);
		child(t, ab, "a", 1);
		child(t, ab, "b", 3);
		child(t, cde, "c", 2);
		TreeNode de = child(t, cde, null, 1);
		child(t, de, "d", 1);
		child(t, de, "e", 1);
		t.setRoot(root);
		final STreeQNode node = new STreeQNode(t, "NJ-Tree");
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				JList list = new JList(new Object[] { node });
				SelectionManager.getInstance().addController(list);
				list.setSelectedIndex(0);
				new DefaultOpenAction().actionPerformed(null);
				pp = (TreePP) ManagerPlugin.getInstance(DockViewManager.class)
						.setVisible(node.getViews().get(0), true).getComponent();
				// Without a window, nothing lays the pane out, so the size is set and lay() runs
				// the layouts recursively.
				pp.setSize(800, 600);
				lay(pp);
				tool = (LayoutTool) pp.getTool(LayoutTool.class);
				// Called before the tests use controller and layoutSelection.
				tool.getComponent();
			}
		});
	}

	/**
	 * The parent is laid out before its children, so each child already has its size when it lays
	 * out its own components.
	 */
	static void lay(Container c) {
		c.doLayout();
		for (Component child : c.getComponents())
			if (child instanceof Container)
				lay((Container) child);
	}

	/**
	 * Adds a vertex under parent with the given edge weight. Inner nodes get a null label.
	 */
	private static TreeNode child(Tree t, TreeNode parent, String label, double w) {
		TreeNode n = t.addVertex(new TreeNode(label));
		t.addEdge(parent, n).setWeight(w);
		return n;
	}

	@After
	public void shutdown() {
		pm.shutdown();
	}

	/**
	 * Validates first, then keeps the leaves in the component manager's order. The tests rely on
	 * that order: index 0 is a, index 1 is b, and so on.
	 */
	private List<NodeComponent> leaves() {
		List<NodeComponent> l = new ArrayList<NodeComponent>();
		pp.getView().validateLayout();
		for (NodeComponent nc : pp.getView().getComponentManager().getNodes())
			if (nc.isLeaf())
				l.add(nc);
		return l;
	}

	/** Each registered layout, chosen in the layout tool, places the leaves apart and inside the view. */
	@Test
	public void laysOutInEachLayout() throws Exception {
		// A parallel array: each display name in the combo box, paired with the simple class name
		// of the layout it installs.
		final String[] names = { "Dendrogram", "Circular", "Equal angle", "Balloon" };
		final String[] classes = { "DendogramLayout", "CircularLayout", "EqualAngleLayout", "BalloonTreeLayout" };
		assertEquals(4, tool.getLayoutNames().size());
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				TreeView view = pp.getView();
				// The view must get most of the 800×600 pane for the bounds checks to mean
				// anything.
				assertTrue(view.getWidth() > 500 && view.getHeight() > 400);
				for (int i = 0; i < names.length; i++) {
					select(names[i]);
					assertEquals(classes[i], view.getTreeLayout().getClass().getSimpleName());
					// the balloon layout has no options: no stale panel of the previous layout
					assertEquals(i < 3, tool.controller != null);
					List<NodeComponent> leaves = leaves();
					assertEquals(5, leaves.size());
					for (NodeComponent a : leaves) {
						// Every leaf lies within the view, and every pair of leaves is more than
						// 10 pixels apart.
						assertTrue(names[i], a.getX() >= 0 && a.getX() <= view.getWidth());
						assertTrue(names[i], a.getY() >= 0 && a.getY() <= view.getHeight());
						for (NodeComponent b : leaves)
							assertTrue(names[i], a == b || a.getLocation().distance(b.getLocation()) > 10);
					}
				}
			}
		});
	}

	/** "Ignore branch length" starts unticked for a phylogram and, ticked, gives a cladogram. */
	@Test
	public void ignoreBranchLengthBox() throws Exception {
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				// The phylogram is the default, so the box starts unticked.
				JCheckBox ignore = (JCheckBox) find(tool.controller.getComponent(), "Ignore branch lengths");
				assertFalse(ignore.isSelected());
				List<NodeComponent> l = leaves();
				// a (length 2 from the root) and b (length 4) at the same depth
				assertTrue(l.get(1).getX() - l.get(0).getX() > 50);
				ignore.doClick();
				l = leaves();
				// Once branch lengths are ignored, a and b share the same X, within 0.01.
				assertEquals(l.get(0).getX(), l.get(1).getX(), 0.01);
			}
		});
	}

	/** "Ignore branch length" starts unticked; the circular options rotate the tree and narrow its angle. */
	@Test
	public void circularOptions() throws Exception {
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				select("Circular");
				Container c = tool.controller.getComponent();
				assertFalse(((JCheckBox) find(c, "Ignore branch length")).isSelected());
				Point2D root = pp.getView().getComponentManager().getRoot().getLocation();
				// Moving slider 1 to 90 must turn the first leaf by π/2 around the root.
				// IEEEremainder folds the difference into [-π, π], so wrap-around at ±π does not
				// matter.
				double before = angle(leaves().get(0), root);
				slider(c, 1).setValue(90);
				double after = angle(leaves().get(0), root);
				assertEquals(Math.PI / 2, Math.IEEEremainder(after - before, 2 * Math.PI), 0.01);
				// Slider 0 at 90 makes the angle from the first leaf to the last one π/2.
				slider(c, 0).setValue(90);
				List<NodeComponent> l = leaves();
				double spread = Math.IEEEremainder(angle(l.get(4), root) - angle(l.get(0), root), 2 * Math.PI);
				assertEquals(Math.PI / 2, spread, 0.01);
			}
		});
	}

	private void select(String name) {
		// Selects by position in the tool's names. A missing name gives -1.
		tool.layoutSelection.setSelectedIndex(tool.getLayoutNames().indexOf(name));
	}

	private double angle(NodeComponent nc, Point2D root) {
		// The root is re-read from the component manager on each call, since the rotation moves
		// it. atan2 gives the leaf's angle in (-π, π].
		root = pp.getView().getComponentManager().getRoot().getLocation();
		return Math.atan2(nc.getY() - root.getY(), nc.getX() - root.getX());
	}

	/**
	 * Returns the i-th JSlider among the direct children, or null. The counter drops only for
	 * sliders.
	 */
	private static JSlider slider(Container c, int i) {
		for (Component child : c.getComponents())
			if (child instanceof JSlider && i-- == 0)
				return (JSlider) child;
		return null;
	}

	private static Component find(Container c, String text) {
		// Searches direct children only, and returns null when no checkbox has exactly this text.
		for (Component child : c.getComponents())
			if (child instanceof JCheckBox && text.equals(((JCheckBox) child).getText()))
				return child;
		return null;
	}
}
