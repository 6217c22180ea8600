/*
 * Sizes and paints the hover label of a tree node. Its lines come from the node's BCN entry,
 * looked up by node index, and the same lines drive both the measured size and the painting.
 */
package epos.ui.view.treeview;

import epos.algo.treetools.BCNNode;
import epos.model.tree.Tree;
import epos.model.tree.TreeNode;
import epos.ui.util.ColorMapper;
import epos.ui.view.treeview.components.NodeComponent;
import epos.ui.view.treeview.renderer.ExcentricLabeler;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.util.HashMap;

/**
 * Tooltip of a compared node: its label, its BCN score and the matched node of the other tree,
 * framed in the score's colour.
 */
public class BCNTooltipRenderer implements ExcentricLabeler.LabelRenderer {

	protected Tree otherTree;
	protected HashMap<Integer, BCNNode> bcnMap;
	protected TreePP container;

	public void setOtherTree(Tree otherTree) {
		this.otherTree = otherTree;
	}

	public void setBcnMap(HashMap<Integer, BCNNode> bcnMap) {
		this.bcnMap = bcnMap;
	}

	public void setContainer(TreePP container) {
		this.container = container;
	}

	protected static String name(TreeNode n) {
		return n.getLabel() != null ? n.getLabel() : "node " + n.getIndex();
	}

	/**
	 * With no map set, or no entry for the node, the label is only the name line; otherwise it has
	 * three lines.
	 */
	protected String[] lines(NodeComponent nc) {
		BCNNode b = bcnMap == null ? null : bcnMap.get(nc.getNode().getIndex());
		if (b == null)
			return new String[] {name(nc.getNode())};
		// A negative target index means no match and shows "-", as does an unset other tree.
		String match = b.getTargetIndex() < 0 || otherTree == null ? "-" : name(otherTree.getVertex(b.getTargetIndex()));
		return new String[] {name(nc.getNode()), String.format("Score: %.3f", b.getScore()), "Match: " + match};
	}

	public Dimension getLabelSize(Graphics2D g, NodeComponent nc) {
		FontMetrics fm = g.getFontMetrics();
		int w = 0;
		String[] l = lines(nc);
		for (String s : l)
			w = Math.max(w, fm.stringWidth(s));
		// The width is the widest line plus 4 pixels on each side; the height is one font height
		// per line plus 2 at the top and bottom, so three lines at height 15 give 49.
		return new Dimension(w + 8, l.length * fm.getHeight() + 4);
	}

	public void paintLabel(Graphics2D g, NodeComponent nc, Rectangle r) {
		BCNNode b = bcnMap == null ? null : bcnMap.get(nc.getNode().getIndex());
		g.setColor(new Color(255, 255, 235));
		g.fill(r);
		g.setColor(b != null ? ColorMapper.getConsensusColor(b.getScore()) : Color.gray);
		g.draw(r);
		g.setColor(Color.black);
		FontMetrics fm = g.getFontMetrics();
		// The first baseline sits 2 pixels below the top, matching the padding in getLabelSize.
		int y = r.y + 2 + fm.getAscent();
		for (String s : lines(nc)) {
			g.drawString(s, r.x + 4, y);
			y += fm.getHeight();
		}
	}
}
