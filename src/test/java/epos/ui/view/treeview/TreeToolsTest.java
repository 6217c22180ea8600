/*
 * Drives each tree view tool inside a full plugin boot. A temporary workspace holds one project
 * with two trees that share the same leaves in different groupings. Both trees are opened through
 * the open action and packed into frames that are never shown, which gives the panes real sizes.
 * The @Before fills the pp, view and otherPP fields for every test. Tests run on the event thread
 * through edt, find node components by label, send synthetic mouse events to the view and paint it
 * into images for pixel comparisons. The @After disposes every window and shuts the plugins down.
 */
package epos.ui.view.treeview;

import static org.junit.Assert.*;

import epos.algo.treetools.BCNNode;
import epos.boot.Boot;
import epos.io.FileUtils;
import epos.model.tree.Tree;
import epos.model.tree.TreeNode;
import epos.model.tree.qnodes.STreeQNode;
import epos.plugin.ManagerPlugin;
import epos.qnode.SProjectQNode;
import epos.qnode.Workspace;
import epos.qnode.WorkspaceManager;
import epos.qnode.ui.WorkspaceListModel;
import epos.ui.DefaultOpenAction;
import epos.ui.SelectionManager;
import epos.ui.docking.DockViewManager;
import epos.ui.util.ColorMapper;
import epos.ui.view.ppane.Tool;
import epos.ui.view.treeview.components.NodeComponent;
import epos.ui.view.treeview.components.actions.CollapseTool;
import epos.ui.view.treeview.components.actions.RotateAction;
import epos.ui.view.treeview.renderer.FullScreenTool;
import epos.ui.view.treeview.renderer.Lens;
import epos.ui.view.treeview.renderer.NodeSelectRenderer;
import epos.ui.view.treeview.renderer.ZoomMode;

import java.awt.BasicStroke;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.awt.geom.Ellipse2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JTextField;
import javax.swing.JViewport;
import javax.swing.SwingUtilities;

import org.java.plugin.PluginManager;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.netbeans.spi.wizard.ResultProgressHandle;

/** The tree view's tools, driven through the panes and tools of a tree opened in the program. */
public class TreeToolsTest {
	private PluginManager pm;
	private Workspace ws;
	/**
	 * node is the tree opened in pp and view. other is the second tree, used as the comparison
	 * target and shown in otherPP.
	 */
	private STreeQNode node, other;
	private TreePP pp, otherPP;
	private TreeView view;

	/** ((ab1,ab2),(c,(d1,e))) and its variant ((ab1,c),(ab2,(d1,e))) in a project; the first is opened. */
	@Before
	public void open() throws Exception {
		// Set before the plugin manager is created, so each run uses a fresh, empty workspace
		// directory.
		System.setProperty(WorkspaceManager.WORKSPACE_DIR, FileUtils.createTempDir("ws").getPath());
		pm = Boot.createPluginManager();
		pm.activatePlugin("epos.qnode");
		pm.activatePlugin("epos.ui");
		ws = ManagerPlugin.getInstance(WorkspaceManager.class).getWorkspace();
		node = new STreeQNode(tree("ab1", "ab2", "c"), "t1");
		other = new STreeQNode(tree("ab1", "c", "ab2"), "t2");
		// Both trees and the project are persisted and linked within one workspace transaction.
		ws.beginTransaction();
		SProjectQNode project = new SProjectQNode();
		ws.persist(project);
		ws.persist(node);
		ws.persist(other);
		project.addChild(node);
		project.addChild(other);
		ws.endTransaction();
		// Each pane is framed only after both have been opened, so both are laid out before any
		// test runs.
		edt(new Runnable() {
			public void run() {
				pp = show(node);
				view = pp.getView();
				otherPP = show(other);
				frame(pp);
				frame(otherPP);
			}
		});
	}

	/**
	 * Builds ((a:1,b:2):1,(c:1,(d1:1,e:1)):1) with a chosen leaf order. node gets (ab1,ab2) as a
	 * pair, while other pairs ab1 with c and puts ab2 next to (d1,e).
	 */
	private static Tree tree(String a, String b, String c) {
		Tree t = new Tree();
		TreeNode root = t.addVertex(new TreeNode()), x = t.addVertex(new TreeNode()), y = t.addVertex(new TreeNode());
		t.setRoot(root);
		t.addEdge(root, x).setWeight(1);
		t.addEdge(root, y).setWeight(1);
		t.addEdge(x, t.addVertex(new TreeNode(a))).setWeight(1);
		t.addEdge(x, t.addVertex(new TreeNode(b))).setWeight(2);
		t.addEdge(y, t.addVertex(new TreeNode(c))).setWeight(1);
		TreeNode z = t.addVertex(new TreeNode());
		t.addEdge(y, z).setWeight(1);
		t.addEdge(z, t.addVertex(new TreeNode("d1"))).setWeight(1);
		t.addEdge(z, t.addVertex(new TreeNode("e"))).setWeight(1);
		return t;
	}

	/** Opens the node with the workspace's open action. */
	private static TreePP show(STreeQNode n) {
		// The same open path as a user's: select the node in a registered list, then fire the
		// default open action.
		JList list = new JList(new Object[] { n });
		SelectionManager.getInstance().addController(list);
		list.setSelectedIndex(0);
		new DefaultOpenAction().actionPerformed(null);
		return (TreePP) ManagerPlugin.getInstance(DockViewManager.class).setVisible(n.getViews().get(0), true)
				.getComponent();
	}

	/** Lays the pane out in a frame of its own (VLDocking does not lay out an unshown desktop). */
	private static void frame(TreePP p) {
		// The frame is only packed, never shown, which is enough to give the pane its 800×600
		// size.
		p.setPreferredSize(new Dimension(800, 600));
		JFrame f = new JFrame();
		f.setContentPane(p);
		f.pack();
	}

	@After
	public void shutdown() {
		// Also disposes the frames made by frame(), so no window carries over into the next test.
		for (Window w : Window.getWindows())
			w.dispose();
		pm.shutdown();
	}

	private static void edt(Runnable r) throws Exception {
		SwingUtilities.invokeAndWait(r);
	}

	private <T extends Tool> T tool(Class<T> c) {
		return c.cast(pp.getTool(c));
	}

	private void mouse(int id, int x, int y, int modifiers) {
		// x and y serve as both component and screen coordinates, with a click count of 1 and
		// button 1.
		view.dispatchEvent(new MouseEvent(view, id, 0, modifiers, x, y, x, y, 1, false, MouseEvent.BUTTON1));
	}

	/**
	 * Press, one drag step, then a release with no button mask. drag(a, a) therefore acts as a
	 * click at a.
	 */
	private void drag(Point a, Point b) {
		mouse(MouseEvent.MOUSE_PRESSED, a.x, a.y, MouseEvent.BUTTON1_DOWN_MASK);
		mouse(MouseEvent.MOUSE_DRAGGED, b.x, b.y, MouseEvent.BUTTON1_DOWN_MASK);
		mouse(MouseEvent.MOUSE_RELEASED, b.x, b.y, 0);
	}

	/**
	 * Returns the first node whose label equals the given text, or null. Inner nodes have null
	 * labels, which label.equals simply skips.
	 */
	private NodeComponent nc(String label) {
		for (NodeComponent n : view.getComponentManager().getNodes())
			if (label.equals(n.getLabel()))
				return n;
		return null;
	}

	private Point at(NodeComponent n) {
		// Validates first so the coordinates reflect any collapse, rotation or zoom done just
		// before.
		view.validateLayout();
		return new Point((int) n.getX(), (int) n.getY());
	}

	private BufferedImage paint() {
		// The image takes the view's current size. BufferedImage rejects a zero width or height.
		BufferedImage img = new BufferedImage(view.getWidth(), view.getHeight(), BufferedImage.TYPE_INT_RGB);
		view.paint(img.getGraphics());
		return img;
	}

	/** Zoom to a rectangle, move, fit, the X/Y sliders and the overview. */
	@Test
	public void navigates() throws Exception {
		edt(new Runnable() {
			public void run() {
				NavigateRC nav = tool(NavigateRC.class);
				assertNotNull(nav.getComponent());
				JViewport vp = ZoomMode.getViewport(view);
				// The drag spans 200×150 pixels, so the zoom that fits it is the smaller of
				// extent/200 and extent/150. For example, a 600×450 extent gives min(3, 3) = 3.
				double f = Math.min(vp.getExtentSize().width / 200.0, vp.getExtentSize().height / 150.0);
				pp.activateTool(tool(ZoomMode.class), null);
				drag(new Point(100, 100), new Point(300, 250));
				assertEquals(f, view.getScaleX(), 0.05);
				assertEquals(f, view.getScaleY(), 0.05);
				// The rectangle's top-left corner (100,100), scaled by f, becomes the viewport
				// position.
				assertEquals(new Point((int) (100 * f), (int) (100 * f)), vp.getViewPosition());

				pp.activateTool(tool(ViewportMover.class), null);
				// Activating the mover must switch the zoom tool off.
				assertFalse(tool(ZoomMode.class).isEnabled());
				// Dragging the content by (-50,-40) moves the viewport by (+50,+40).
				drag(new Point(200, 200), new Point(150, 160));
				assertEquals(new Point((int) (100 * f) + 50, (int) (100 * f) + 40), vp.getViewPosition());

				// Fit resets the scale to 1 and the position to the origin, and sizes the view to
				// the viewport extent.
				pp.getAction(tool(FullScreenTool.class)).actionPerformed(new ActionEvent(this, 0, ""));
				assertEquals(1, view.getScaleX(), 0);
				assertEquals(new Point(0, 0), vp.getViewPosition());
				assertEquals(vp.getExtentSize(), view.getSize());

				// With sync selected, moving xs to 10 and back to 0 leaves both scales at 1.1.
				// With sync cleared, ys at 10 changes only Y, from 1.1 to 1.21.
				nav.xs.setValue(10);
				nav.xs.setValue(0);
				assertEquals(1.1, view.getScaleX(), 1e-9);
				assertEquals(1.1, view.getScaleY(), 1e-9);
				nav.sync.setSelected(false);
				nav.ys.setValue(10);
				assertEquals(1.1, view.getScaleX(), 1e-9);
				assertEquals(1.21, view.getScaleY(), 1e-9);
				// Validates so the view's scaled size is settled before the minimap reads it.
				pp.validate();

				MiniView mini = tool(MiniView.class);
				pp.activateTool(mini, null);
				ZoomBox box = (ZoomBox) mini.getComponent();
				box.setSize(240, 240);
				// Thumbnail scale: the whole view must fit in the 240×240 box, so the smaller
				// ratio wins.
				double s = Math.min(240.0 / view.getWidth(), 240.0 / view.getHeight());
				assertEquals((int) (vp.getExtentSize().height * s), box.getViewportFrame().height);
				BufferedImage thumb = new BufferedImage(240, 240, BufferedImage.TYPE_INT_RGB);
				box.paint(thumb.getGraphics());
				// the thumbnail draws the edges: at least half of their length in grey or darker pixels
				int dark = 0;
				double len = 0;
				// A pixel counts as dark when red < 250 and green < 200.
				for (int x = 0; x < 240; x++)
					for (int y = 0; y < 240; y++)
						dark += (thumb.getRGB(x, y) >> 16 & 0xff) < 250 && (thumb.getRGB(x, y) >> 8 & 0xff) < 200 ? 1 : 0;
				// Sums each parent–child edge as |dx| + |dy| in view pixels, then scales the total
				// to thumbnail size.
				for (NodeComponent nc : view.getComponentManager().getNodes())
					if (nc.getParent() != null)
						len += (Math.abs(nc.getX() - nc.getParent().getX()) + Math.abs(nc.getY() - nc.getParent().getY())) * s;
				assertTrue(dark + " of " + len, dark > len / 2);
				// A press at the box's bottom edge (y = 239) must scroll the viewport to its
				// lowest position: view height minus extent height.
				box.dispatchEvent(new MouseEvent(box, MouseEvent.MOUSE_PRESSED, 0, 0, 120, 239, 1, false));
				assertEquals(view.getHeight() - vp.getExtentSize().height, vp.getViewPosition().y);
			}
		});
	}

	/** Clicks and rubber bands select nodes; Collapse hides and shows a subtree; Rotate flips children. */
	@Test
	public void selectsCollapsesRotates() throws Exception {
		edt(new Runnable() {
			public void run() {
				pp.activateTool(tool(NodeSelectRenderer.class), null);
				Point a = at(nc("ab1")), b = at(nc("ab2"));
				// A click exactly on ab1 selects only that node.
				drag(a, a);
				assertEquals(Arrays.asList(nc("ab1")), new ArrayList(view.getSelectionManager().getSelectedNodes()));
				// A rubber band 3 pixels larger than the box spanned by ab1 and ab2 selects both.
				// The temporary band selection is gone after the release.
				drag(new Point(a.x - 3, a.y - 3), new Point(b.x + 3, b.y + 3));
				assertTrue(view.getSelectionManager().getSelectedNodes().containsAll(Arrays.asList(nc("ab1"), nc("ab2"))));
				assertNull(view.getSelectionManager().getTemporarySelection());

				// x is the inner node that joins ab1 and ab2. Collapse and rotate both act on it
				// through the selection.
				NodeComponent x = nc("ab1").getParent();
				view.getSelectionManager().setSelection(Arrays.asList(x));
				CollapseTool collapse = tool(CollapseTool.class);
				pp.activateTool(collapse, null);
				assertFalse(nc("ab1").isVisible());
				// A second activation of collapse shows the subtree again.
				pp.activateTool(collapse, null);
				assertTrue(nc("ab1").isVisible());

				assertTrue(at(nc("ab1")).y < at(nc("ab2")).y);
				// x is still selected, so rotate swaps its two children and ab1 moves below ab2.
				pp.activateTool(tool(RotateAction.class), null);
				assertTrue(at(nc("ab1")).y > at(nc("ab2")).y);
			}
		});
	}

	/** The lens distorts the view in both styles; "nodes only" starts unselected for the whole-view lens. */
	@Test
	public void lens() throws Exception {
		edt(new Runnable() {
			public void run() {
				LensRC rc = tool(LensRC.class);
				rc.getComponent();
				Lens lens = tool(Lens.class);
				// Defaults: the viewBox is unticked and the hyper style button is selected.
				assertFalse(rc.viewBox.isSelected());
				assertTrue(rc.hyperButton.isSelected());
				BufferedImage plain = paint();
				pp.activateTool(lens, null);
				Point c = at(nc("ab1"));
				// The centre sits 30 pixels left of ab1, so the distortion moves visible nodes and
				// the painted images differ.
				lens.setCenter(new Point(c.x - 30, c.y));
				BufferedImage hyper = paint();
				rc.magButton.doClick();
				// The mag button sets the style to 5 (1 | 4). Ticking viewBox then leaves 4 and
				// stops the lens from being the exclusive renderer.
				assertEquals(1 | 4, lens.getStyle());
				BufferedImage mag = paint();
				assertFalse(same(plain, hyper));
				assertFalse(same(hyper, mag));
				rc.viewBox.doClick();
				assertEquals(4, lens.getStyle());
				assertFalse(lens.isExclusiveRenderer());
				assertFalse(same(plain, paint()));
			}
		});
	}

	/**
	 * Searches direct children only and returns null when nothing matches, so the casts at the
	 * call sites then fail.
	 */
	private static Component find(Container c, String text) {
		for (Component child : c.getComponents())
			if (child instanceof JCheckBox && text.equals(((JCheckBox) child).getText()))
				return child;
		return null;
	}

	private static boolean same(BufferedImage a, BufferedImage b) {
		// Walks a's dimensions and stops at the first differing pixel, so b must be at least as
		// large as a.
		for (int x = 0; x < a.getWidth(); x++)
			for (int y = 0; y < a.getHeight(); y++)
				if (a.getRGB(x, y) != b.getRGB(x, y))
					return false;
		return true;
	}

	/** Edge style panel and display settings change the view. */
	@Test
	public void edgeStyleAndDisplay() throws Exception {
		edt(new Runnable() {
			public void run() {
				EdgeStyleRC es = tool(EdgeStyleRC.class);
				es.getComponent();
				// The combo index and the index into the view's available renderers match: index 1
				// picks the same renderer instance.
				es.edgeStyle.setSelectedIndex(1);
				assertSame(view.getAvailableEdgeRenderer().get(1), view.getEdgeRenderer());
				es.edgeLabels.doClick();
				assertTrue(view.getComponentManager().isDrawEdgeLabels());
				es.strokeList.setSelectedIndex(2);
				assertSame(es.strokes[2], view.getComponentManager().getEdgeStroke());
				view.getSelectionManager().setSelection(Arrays.asList(nc("c")));
				// The thickness applies only to the selected node c. e keeps the default width of
				// 1.
				es.thicknessSpinner.setValue(3.0);
				assertEquals(3f, ((BasicStroke) view.getComponentManager().getStroke(nc("c"))).getLineWidth(), 0);
				assertEquals(1f, ((BasicStroke) view.getComponentManager().getStroke(nc("e"))).getLineWidth(), 0);

				ConfigRC cfg = tool(ConfigRC.class);
				cfg.getComponent();
				BufferedImage before = paint();
				ColorStyle style = view.getColorManager().getColorStyle(1);
				view.getColorManager().setColorStyle(style);
				// cfg.actionPerformed with a null event must keep the colour style already set on
				// the manager, and the repaint must then differ.
				cfg.actionPerformed(null);
				assertSame(style, view.getColorManager().getColorStyle());
				assertFalse(same(before, paint()));
				cfg.setViewerFont(new Font("Serif", Font.BOLD, 9));
				assertEquals(new Font("Serif", Font.BOLD, 9), view.getComponentManager().getLabelFont());
				((JCheckBox) find(cfg.getComponent(), "Antialiasing")).doClick();
				assertTrue(view.getAntialiasing().contains(epos.ui.view.ppane.View.Antialiasing.AA_OFF));
				((JCheckBox) find(cfg.getComponent(), "Clip Labels")).doClick();
				assertTrue(view.getComponentManager().isClipNodeLabels());
			}
		});
	}

	/** Search with * and ? lists matching nodes; rows select nodes (and paths to the root); "(" is literal. */
	@Test
	public void searches() throws Exception {
		edt(new Runnable() {
			public void run() {
				TreeSearcher s = tool(TreeSearcherRC.class).treeSearcher;
				tool(TreeSearcherRC.class).getComponent();
				JTextField field = (JTextField) s.searchField.getComponent(0);
				// "ab?" matches ab1 and ab2. "*1" matches ab1 and d1.
				field.setText("ab?");
				assertEquals("2 matches found", s.resultLabel.getText());
				field.setText("*1");
				assertEquals("2 matches found", s.resultLabel.getText());
				// Selecting result rows 0–1 selects both matched nodes in the view, d1 among them.
				s.resultTable.setRowSelectionInterval(0, 1);
				assertEquals(2, view.getSelectionManager().getSelectedNodes().size());
				assertTrue(view.getSelectionManager().getSelectedNodes().contains(nc("d1")));
				// Path to root also selects d1's grandparent, the inner node above (d1,e).
				s.select_path_to_root.doClick();
				assertTrue(view.getSelectionManager().getSelectedNodes().contains(nc("d1").getParent().getParent()));
				// "(" is taken literally, so no label matches. "c*" matches only c.
				field.setText("ab1(");
				assertEquals("0 matches found", s.resultLabel.getText());
				assertEquals(1, s.search("c*").size());
			}
		});
	}

	/** Compare stores the scores, Show Score colours the edges, the inspector mirrors matches into the other tree. */
	@Test
	public void comparesTrees() throws Exception {
		edt(new Runnable() {
			public void run() {
				final BcnRC bcn = tool(BcnRC.class);
				bcn.getComponent();
				((WorkspaceListModel) bcn.trees.getModel()).moveTo(node.getParent());
				bcn.trees.setSelectedValue(other, false);
				bcn.compare.doClick();
				// Scores are stored in node's "bcnScores" property set, under other's id as a
				// string. Each maps a node index to its BCNNode.
				HashMap<Integer, BCNNode> map = (HashMap<Integer, BCNNode>) node.getPropertySet("bcnScores")
						.getProperty("" + other.getId()).getValue();
				BCNNode x = map.get(nc("ab1").getParent().getNode().getIndex());
				// The clade (ab1,ab2) is split in other, so its score lies strictly between 0 and
				// 1.
				assertTrue(x.getScore() > 0 && x.getScore() < 1);

				bcn.showScores.doClick();
				// With Show Score on, that clade's edge colour is the consensus colour for its
				// score.
				assertEquals(ColorMapper.getConsensusColor(x.getScore()), view.getColorManager().getColorStyle()
						.getColor(ColorStyle.Colors.edgeColor, nc("ab1").getParent()));
				assertTrue(bcn.showOtherTree.isEnabled());
				bcn.showOtherTree.doClick();

				pp.activateTool(bcn.renderer, null);
				Point p = at(nc("e"));
				bcn.renderer.setCenter(p);
				BufferedImage img = paint();
				// A 10-pixel circle around e holds only e's label.
				List l = bcn.renderer.getLabels(new Ellipse2D.Double(p.x - 5, p.y - 5, 10, 10), img.createGraphics());
				assertEquals(Arrays.asList(nc("e")), l);
				// Clicking e maps its index through the score map's target index to other's
				// vertex. That node and its parent must be selected in otherPP.
				mouse(MouseEvent.MOUSE_CLICKED, p.x, p.y, 0);
				NodeComponent e = otherPP.getView().getNodesComponent(other.getTree().getVertex(map.get(nc("e").getNode().getIndex()).getTargetIndex()));
				assertEquals("e", e.getLabel());
				assertTrue(otherPP.getView().getSelectionManager().getSelectedNodes().contains(e));
				assertTrue(otherPP.getView().getSelectionManager().getSelectedNodes().contains(e.getParent()));
			}
		});
	}

	/** The export wizard's result writes PNG, JPG, BMP and PDF files of the view; no file fails the wizard. */
	@Test
	public void exportsImages() throws Exception {
		// Runs off the event thread and drives the wizard result directly, without showing any
		// wizard page.
		ExportRegistrable export = tool(ExportRegistrable.class);
		File dir = FileUtils.createTempDir("export");
		for (ExportRegistrable.Formats f : ExportRegistrable.Formats.values()) {
			File file = new File(dir, "tree." + f.getName());
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("Format", f);
			map.put("File", file.getPath());
			Handle h = new Handle();
			// ImageProgress is an inner class, so it needs the export tool instance that owns it.
			ExportRegistrable.ImageProgress ip = export.new ImageProgress();
			// finish is called with the settings before start writes the file. The handle receives
			// the written File.
			ip.finish(map);
			ip.start(map, h);
			assertEquals(file, h.result);
			if (f == ExportRegistrable.Formats.PDF) {
				com.lowagie.text.pdf.PdfReader r = new com.lowagie.text.pdf.PdfReader(file.getPath());
				assertEquals(1, r.getNumberOfPages());
				// The PDF has one page whose width equals the view width, within 1 unit.
				assertEquals(view.getWidth(), r.getPageSize(1).getWidth(), 1);
			} else {
				BufferedImage img = ImageIO.read(file);
				assertEquals(view.getWidth(), img.getWidth());
				assertEquals(view.getHeight(), img.getHeight());
			}
		}
		Handle h = new Handle();
		// A map without Format and File must end in failed, not finished.
		export.new ImageProgress().start(new HashMap(), h);
		assertNotNull(h.failure);
	}

	/**
	 * Records the last finished result and failure message and ignores progress.
	 */
	static class Handle implements ResultProgressHandle {
		Object result;
		String failure;

		public void setProgress(String description, int current, int total) {
		}

		public void finished(Object result) {
			this.result = result;
		}

		public void failed(String message, boolean canGoBack) {
			failure = message;
		}
	}
}
