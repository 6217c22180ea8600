/*
 * Boots the plugin framework and opens a 3×3 symmetric distance matrix node through the open
 * action, as a user would, then checks the matrix pane's table and its Colorize tool. Work that
 * touches Swing runs on the event thread through invokeAndWait. The pane captured in the first
 * block is kept in the pp field so that later assertions outside that block can reach it. After
 * each test the plugin manager is shut down.
 */
package epos.ui.view.matrixview;

import static org.junit.Assert.*;

import epos.boot.Boot;
import epos.model.matrix.DistanceMatrixModel;
import epos.model.matrix.qnodes.DistanceMatrixQNode;
import epos.plugin.ManagerPlugin;
import epos.ui.DefaultOpenAction;
import epos.ui.SelectionManager;
import epos.ui.docking.DockViewManager;
import epos.ui.view.ppane.Tool;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;

import javax.swing.AbstractButton;
import javax.swing.JList;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.java.plugin.PluginManager;
import org.junit.After;
import org.junit.Test;

public class MatrixViewTest {
	private PluginManager pm;
	private MatrixPP pp;

	@After
	public void shutdown() {
		// pm is assigned inside the test method, so it is still null here if the test stopped
		// before booting.
		pm.shutdown();
	}

	/** Opening a matrix node shows the symmetric table; the toolbar's Colorize button colours it. */
	@Test
	public void opensSymmetricTableAndColourizes() throws Exception {
		pm = Boot.createPluginManager();
		// The UI plugin must be active before the DockViewManager lookup inside the Swing block.
		pm.activatePlugin("epos.ui");
		final DistanceMatrixQNode node = new DistanceMatrixQNode();
		node.setName("m");
		// Off-diagonal values are 1 (a–b), 4 (a–c) and 2 (b–c). The diagonal is 0, so the table
		// holds both a 0 minimum and a 4 maximum.
		node.setDistanceMatrixModel(new DistanceMatrixModel(new double[][] { { 0, 1, 4 }, { 1, 0, 2 },
				{ 4, 2, 0 } }, new String[] { "a", "b", "c" }));
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				// The list is registered with the SelectionManager so that DefaultOpenAction,
				// called with a null event, opens whatever is selected there: this node.
				JList list = new JList(new Object[] { node });
				SelectionManager.getInstance().addController(list);
				list.setSelectedIndex(0);
				new DefaultOpenAction().actionPerformed(null);
				assertEquals(1, node.getViews().size());
				// setVisible returns the dockable for the node's only view, and its component is
				// the matrix pane.
				pp = (MatrixPP) ManagerPlugin.getInstance(DockViewManager.class)
						.setVisible(node.getViews().get(0), true).getComponent();
			}
		});
		final JTable table = pp.getView().table;
		// One label column in front of the three data columns.
		assertEquals(4, table.getColumnCount());
		assertEquals(3, table.getRowCount());
		for (int r = 0; r < 3; r++) {
			// Column 0 holds the row names. The inner loop compares table cell (r, c+1) with (c,
			// r+1), that is matrix[r][c] with matrix[c][r].
			assertEquals(new String[] { "a", "b", "c" }[r], table.getValueAt(r, 0));
			for (int c = 0; c < 3; c++)
				assertEquals(table.getValueAt(c, r + 1), table.getValueAt(r, c + 1));
		}
		// Row 2 ("c") and data column 1 ("a") hold 4.
		assertEquals(4.0, ((Number) table.getValueAt(2, 1)).doubleValue(), 0);

		final Tool colorize = pp.getTool(ColorizeTool.class);
		assertNotNull(colorize);
		final AbstractButton button = findButton(pp, colorize);
		assertNotNull("Colorize is on the toolbar", button);
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				// cells outside the highlighted row 0 / column 0: (1,2) holds the minimum, (2,1) the maximum
				assertEquals(background(table, 1, 2), background(table, 2, 1));
				// The first click turns colouring on, so the tool reports enabled and the two
				// cells take different colours.
				button.doClick();
				assertTrue(colorize.isEnabled());
				Color min = background(table, 1, 2), max = background(table, 2, 1);
				assertFalse(min.equals(max));
				// The maximum cell leans red and the minimum cell leans blue.
				assertTrue(max.getRed() > max.getBlue() && min.getBlue() > min.getRed());
				// The second click turns colouring off, and the two cells share one background
				// again.
				button.doClick();
				assertFalse(colorize.isEnabled());
				assertEquals(background(table, 1, 2), background(table, 2, 1));
			}
		});
	}

	private static Color background(JTable t, int row, int col) {
		// prepareRenderer applies the table's per-cell settings, so this is the colour that would
		// actually be painted.
		return t.prepareRenderer(t.getCellRenderer(row, col), row, col).getBackground();
	}

	/**
	 * Depth-first search that returns the first AbstractButton whose Action is the very instance
	 * the tool's pane holds for it, or null if there is none.
	 */
	static AbstractButton findButton(Container c, Tool tool) {
		for (Component child : c.getComponents()) {
			if (child instanceof AbstractButton
					&& ((AbstractButton) child).getAction() == tool.getParentPP().getAction(tool))
				return (AbstractButton) child;
			if (child instanceof Container) {
				AbstractButton b = findButton((Container) child, tool);
				if (b != null)
					return b;
			}
		}
		return null;
	}
}
