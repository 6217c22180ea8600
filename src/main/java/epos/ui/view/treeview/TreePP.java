package epos.ui.view.treeview;

import epos.model.tree.qnodes.STreeQNode;
import epos.ui.view.ppane.PowerPane;
import epos.ui.view.treeview.renderer.FullScreenTool;
import epos.ui.view.treeview.renderer.Lens;
import epos.ui.view.treeview.renderer.NodeSelectRenderer;
import epos.ui.view.treeview.renderer.ZoomMode;

import java.awt.BorderLayout;

import javax.swing.JScrollPane;

/**
 * The tree view pane: the TreeView in a scroll pane, plus the built-in tools that the tool panels
 * look up (selection, zoom, pan, fit and lens).
 */
public class TreePP extends PowerPane<TreeView, TreeContent> {

	public TreePP(STreeQNode node) {
		super(new TreeView(), new TreeContent(node));
		// The view is moved into a scroll pane. TreeView sizes itself from the viewport's extent
		// and scrolls at scales above 1.
		remove(view);
		add(new JScrollPane(view), BorderLayout.CENTER);
		// The tool panels look these built-in tools up.
		registerTool(new NodeSelectRenderer());
		registerTool(new ZoomMode());
		registerTool(new ViewportMover());
		registerTool(new FullScreenTool());
		registerTool(new Lens());
	}

	@Override
	public String getName() {
		return "Tree View";
	}
}
