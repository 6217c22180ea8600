/*
 * Builds a lazily created Swing panel that edits how tree edges are drawn in the parent view: the
 * edge renderer, whether edge labels show, the dash pattern, the line thickness and the in-edge
 * color of chosen nodes. getComponent calls init on first use. init first fills the stroke array
 * that the pattern combo box is built from, then wires each control to the view's component, color
 * and selection managers. Pattern and thickness changes both end in updateStrokes, which merges
 * the chosen pattern with the spinner width. The renderer combo and the view's "edgeRenderer"
 * property update each other through a property listener and actionPerformed.
 */
package epos.ui.view.treeview;

import com.jgoodies.forms.builder.DefaultFormBuilder;
import com.jgoodies.forms.layout.FormLayout;

import epos.ui.util.ColorChooserPanel;
import epos.ui.util.ResourceManager;
import epos.ui.view.ppane.AbstractTool;
import epos.ui.view.ppane.Tools;
import epos.ui.view.treeview.components.EdgeRenderer;
import epos.ui.view.treeview.components.NodeComponent;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Stroke;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumSet;

import javax.swing.BorderFactory;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.colorchooser.AbstractColorChooserPanel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;

import org.apache.log4j.Logger;

public class EdgeStyleRC extends AbstractTool<TreePP> implements ChangeListener, ActionListener {

	protected JPanel main;
	protected JButton colorButton;
	protected JButton customButton;
	protected JSpinner thicknessSpinner;
	protected JComboBox strokeList;
	protected BasicStroke[] strokes;
	/**
	 * Color that StrokeCellRenderer uses to draw its sample lines in the pattern list.
	 */
	protected Color selectedColor = Color.black;
	protected JComboBox edgeStyle;
	protected JCheckBox edgeLabels;

	@Override
	public JComponent getComponent() {
		// The panel is built on the first request only, so later calls return the same panel and
		// the listeners are registered once.
		if (main == null) {
			init();
		}
		return main;
	}

	protected void init() {
		// Must run before strokeList is created, because that combo box takes its items from the
		// strokes array.
		initStrokes();
		main = new JPanel();

		ArrayList<EdgeRenderer> renderer = parent.getView()
				.getAvailableEdgeRenderer();

		edgeStyle = new JComboBox(renderer.toArray(new EdgeRenderer[] {}));
		// Keeps the combo box in step when the edge renderer is changed from somewhere other than
		// this panel.
		parent.getView()
				.addPropertyChangeListener("edgeRenderer",
						new PropertyChangeListener() {
							@Override
							public void propertyChange(final PropertyChangeEvent evt) {
								edgeStyle.setSelectedItem(parent.getView().getEdgeRenderer());
							}
						});
		// The initial selection is made before this panel is added as action listener, so it does
		// not call setEdgeRenderer.
		edgeStyle.setSelectedItem(parent.getView()
				.getEdgeRenderer());
		edgeStyle.addActionListener(this);

		colorButton = (JButton) Tools
				.createComponent(new JButton(
						ResourceManager.getIcon("epos.ui.util.color")));
		colorButton.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(final ActionEvent e) {
				// A temporary selection takes precedence; the permanent selection is only the
				// fallback when the temporary one is null or empty.
				Collection<NodeComponent> nodes = parent.getView()
						.getSelectionManager().getTemporarySelection();
				if ((nodes == null) || (nodes.size() == 0)) {
					nodes = parent.getView().getSelectionManager()
							.getSelectedNodes();
				}

				// With no nodes selected at all, no color popup is shown.
				if ((nodes == null) || (nodes.size() == 0)) {
					return;
				}
				final Collection<NodeComponent> foundNodes = nodes;
				JColorChooser col = new JColorChooser();
				// An empty panel replaces the chooser's standard preview area.
				col.setPreviewPanel(new JPanel());

				col.getSelectionModel().addChangeListener(
						new ChangeListener() {

							@Override
							public void stateChanged(final ChangeEvent e) {
								// An immutable color style is replaced by the "Custom colors"
								// style before any edge color is written into the current style.
								if (parent.getView()
										.getColorManager().getColorStyle()
										.isImmutable()) {
									Logger.getLogger(getClass()).info(
											"Creating custom color style!");
									parent.getView()
											.getColorManager().setColorStyle(
													"Custom colors");
								}
								try {
									// Every selection change in the chooser recolors all captured
									// nodes at once, and only their incoming edges.
									for (NodeComponent foundNode : foundNodes) {
										parent.getView()
												.getColorManager()
												.setEdgeColor(
														foundNode,
														col.getSelectionModel()
																.getSelectedColor(),
														EnumSet.of(ColorManager.EdgeColorizations.IN_EDGE));
									}
									
									// The current style's color set is stored once, after all
									// nodes are recolored, and the view is then repainted.
									parent.getView().getColorManager().storeColorSet(parent.getView().getColorManager().getColorStyle());
									parent.getView().repaint();
								} catch (ImmutableException e1) {
									e1.printStackTrace();
								}
							}
						});
				// The chooser shows only this single ColorChooserPanel instead of its standard
				// panels.
				col.setChooserPanels(new AbstractColorChooserPanel[] { new ColorChooserPanel() });
				JPopupMenu menu = new JPopupMenu();
				menu.add(col);
				menu.show(colorButton, 1, 1);
			}

		});

		// Thickness runs from 1.0 to 50.0 in steps of 0.2; the value 1.0 leaves the chosen
		// stroke's own width in place.
		thicknessSpinner = (JSpinner) Tools.createComponent(new JSpinner(
				new SpinnerNumberModel(1.0, 1.0, 50.0, 0.2)));
		thicknessSpinner.addChangeListener(this);

		strokeList = new JComboBox(strokes);
		strokeList.addActionListener(this);
		strokeList.setRenderer(new StrokeCellRenderer());

		edgeLabels = new JCheckBox("Edge Labels");
		// The checkbox starts from the component manager's current edge-label setting.
		edgeLabels.setSelected(parent.getView()
				.getComponentManager().isDrawEdgeLabels());
		edgeLabels.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(final ActionEvent e) {
				parent.getView().getComponentManager()
						.setDrawEdgeLabels(edgeLabels.isSelected());
			}
		});

		// Layout:
		// Global Edge style <separator>
		// [choose edge renderer]
		// [ ] Edge Labels
		// Lines and colors <separator>
		// [choose Stroke]
		// [choose Thickness] [choose Color]

		DefaultFormBuilder builder = new DefaultFormBuilder(new FormLayout(
				"f:p:g,2dlu,p",""), main);
		// The layout has a growing left column, a gap and a preferred-width right column; a span
		// of 3 covers both columns and the gap.
		builder.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
		builder.appendSeparator("Global Edge style");
		builder.nextLine();
		builder.append(edgeStyle, 3);
		builder.nextLine();

		builder.append(edgeLabels);
		builder.nextLine();
		builder.appendSeparator("Lines and colors");

		builder.nextLine();
		builder.append(strokeList, 3);
		builder.nextLine();
		builder.append(thicknessSpinner);
		builder.append(colorButton);
	}

	private void initStrokes() {
		// s1 is a plain solid line. s2 to s7 are 1-pixel dashed lines with butt caps, where the
		// dash array alternates drawn and skipped lengths. For example, {5, 2} draws 5 units and
		// skips 2.
		BasicStroke s1, s2, s3, s4, s5, s6, s7;

		s1 = new BasicStroke(1f);
		s2 = new BasicStroke(1f, // Line width
				BasicStroke.CAP_BUTT, // End cap style
				BasicStroke.JOIN_MITER, // Join style
				10, // Miter limit
				new float[] { 5, 2 }, // Dash pattern
				0.0f); // Dash phase
		s3 = new BasicStroke(1f, // Line width
				BasicStroke.CAP_BUTT, // End cap style
				BasicStroke.JOIN_MITER, // Join style
				10, // Miter limit
				new float[] { 5, 2, 2, 5 }, // Dash pattern
				0.0f); // Dash phase
		s4 = new BasicStroke(1f, // Line width
				BasicStroke.CAP_BUTT, // End cap style
				BasicStroke.JOIN_MITER, // Join style
				10, // Miter limit
				new float[] { 2, 2 }, // Dash pattern
				0.0f); // Dash phase
		s5 = new BasicStroke(1f, // Line width
				BasicStroke.CAP_BUTT, // End cap style
				BasicStroke.JOIN_MITER, // Join style
				10, // Miter limit
				new float[] { 8, 5 }, // Dash pattern
				0.0f); // Dash phase
		s6 = new BasicStroke(1f, // Line width
				BasicStroke.CAP_BUTT, // End cap style
				BasicStroke.JOIN_MITER, // Join style
				10, // Miter limit
				new float[] { 8, 5, 3, 5 }, // Dash pattern
				0.0f); // Dash phase
		s7 = new BasicStroke(1f, // Line width
				BasicStroke.CAP_BUTT, // End cap style
				BasicStroke.JOIN_MITER, // Join style
				10, // Miter limit
				new float[] { 10, 5 }, // Dash pattern
				0.0f); // Dash phase
		strokes = new BasicStroke[] { s1, s2, s3, s4, s5, s6, s7 };
	}

	public void valueChanged(final ListSelectionEvent e) {
		updateStrokes();
	}

	@Override
	public void stateChanged(final ChangeEvent e) {
		updateStrokes();
	}

	protected void updateStrokes() {
		Collection<NodeComponent> nodes = parent.getView()
				.getSelectionManager().getSelectedNodes();

		// If nothing is chosen in the pattern list, the view's current edge stroke is used as the
		// base.
		BasicStroke s = (BasicStroke) strokeList.getSelectedItem();
		if (s == null) {
			s = (BasicStroke) parent.getView()
					.getComponentManager().getEdgeStroke();
		}
		double t = (Double) thicknessSpinner.getValue();
		// The width is replaced while the cap, join, miter, dash array and phase are kept. For
		// example, a spinner value of 2.4 with the {5, 2} pattern gives a 2.4-wide line that still
		// dashes 5 units and skips 2, so the dash lengths are not scaled.
		if (t != 1.0) {
			s = new BasicStroke((float) t, // Line width
					s.getEndCap(), // End cap style
					s.getLineJoin(), // Join style
					s.getMiterLimit(), // Miter limit
					s.getDashArray(), // Dash pattern
					s.getDashPhase()); // Dash phase
		}

		// With no selected nodes, the one-argument setEdgeStroke is used; otherwise the stroke
		// goes only to the selected nodes.
		if ((nodes == null) || (nodes.size() == 0)) {
			parent.getView().getComponentManager().setEdgeStroke(
					s);
		} else {
			parent.getView().getComponentManager().setEdgeStroke(s, nodes);
		}
	}

	@Override
	public void actionPerformed(final ActionEvent e) {
		// Events are told apart by their source, because the edge-label checkbox and the color
		// button have their own listeners.
		if (e.getSource() == strokeList) {
			updateStrokes();
		} else if (e.getSource() == edgeStyle) {
			parent.getView()
					.setEdgeRenderer((EdgeRenderer) edgeStyle
							.getSelectedItem());
		}
	}

	/**
	 * The text is set to a single space, so the superclass still gives the cell one line of height
	 * and handles focus. paintComponent then draws the stroke sample over it.
	 */
	class StrokeCellRenderer extends DefaultListCellRenderer {

		private Stroke stroke;

		@Override
		public Component getListCellRendererComponent(final JList list, final Object value, final int index,
				final boolean isSelected, final boolean cellHasFocus) {
			stroke = (Stroke) value;
			return super.getListCellRendererComponent(list, " ", index,
					isSelected, cellHasFocus);
		}

		@Override
		protected void paintComponent(final Graphics g) {
			Graphics2D g2 = (Graphics2D) g;
			Stroke save_s = g2.getStroke();
			Color save_c = g2.getColor();

			Rectangle r = g2.getClipBounds();
			// super.paintComponent is never called, so this white fill is the whole cell
			// background, and the superclass selection colors do not show.
			g2.setColor(Color.white);
			g2.fill(r);

			g2.setStroke(stroke);
			g2.setColor(selectedColor);
			// Draws a horizontal line at half the clip height, inset by 1 pixel on each side. For
			// example, a 16-pixel-high cell gets its line at y = 8.
			g2.drawLine(r.x + 1, (int) (r.height / 2.0), r.x + r.width - 1,
					(int) (r.height / 2.0));

			// Restores the stroke and color so other painting that shares this Graphics is
			// unaffected.
			g2.setStroke(save_s);
			g2.setColor(save_c);
		}

	}
}
