/*
 * Builds a wizard page listing every exporter that IOManager offers for File output, sorted by
 * output type name, and blocks the page until one is selected. Descriptions fetched from IOManager
 * are cached in a map that the cell renderer reads to show a name, icon and text for each entry.
 * Exporters without a description fall back to their toString. The list carries the name
 * "exporter", the same naming the file pages use as their wizard-data key.
 */
package epos.ui.actions;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import epos.io.Exporter;
import epos.io.ExporterDescription;
import epos.io.IOManager;
import epos.ui.util.AbstractBorder;
import epos.ui.util.ResourceManager;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Insets;
import java.io.File;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListCellRenderer;
import javax.swing.ListSelectionModel;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;

import org.jdesktop.swingx.border.DropShadowBorder;
import org.netbeans.spi.wizard.WizardPage;

class ExporterSelectionPage extends WizardPage {

	/**
	 * Filled once in init and read by ExporterCellRenderer for each cell; exporters whose
	 * description is null are left out, so lookups for them return null.
	 */
	public Map<Exporter, ExporterDescription> descriptions = new HashMap<Exporter, ExporterDescription>();

	protected JList list;

	public ExporterSelectionPage() {
		super("Select an Exporter");
		init();
	}

	private void init() {

		IOManager ioManager = IOManager.getInstance(IOManager.class);
		List<Exporter<File>> exporters = ioManager.getExporter(File.class);
		// Prints the number of exporters found to standard output each time the page is
		// constructed.
		System.out.println(exporters.size());
		for (Exporter exporter : exporters) {
			ExporterDescription descr = ioManager.getExporterDescription(exporter);
			if (descr != null) {
				descriptions.put(exporter, descr);
			}
		}

		// Copying into a Vector lets the sort reorder the copy rather than the list IOManager
		// returned, and JList takes a Vector directly.
		Vector exporterList = new Vector(exporters);
		java.util.Collections.sort(exporterList, new Comparator<Exporter<File>>() {

			public int compare(Exporter<File> o1, Exporter<File> o2) {
				// Case-insensitive, so output types named "csv" and "Html" compare as "csv" <
				// "html" and csv is listed first.
				return name(o1).compareToIgnoreCase(name(o2));
			}

			// An exporter without an output type sorts as an empty name.
			private String name(Exporter<File> e) {
				return e.getOutputType() == null ? "" : e.getOutputType().getSimpleName();
			}
		});
		list = new JList(exporterList);
		list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		list.setCellRenderer(new ExporterCellRenderer(this));
		list.setName("exporter");

		JLabel infolabel = new JLabel("Please select an exporter.");

		// Two columns and four rows: the label in row 1, a 10dlu gap, then the list in the growing
		// row 3; column 2 and row 4 stay empty.
		setLayout(new FormLayout("f:d:g, p", "p, 10dlu, f:d:g, p"));
		CellConstraints cc = new CellConstraints();
		add(infolabel, cc.xy(1, 1));
		add(new JScrollPane(list), cc.xy(1, 3));

		setPreferredSize(new Dimension(450, 300));
	}

	@Override
	protected String validateContents(Component component, Object event) {
		// A null component means a whole-page check; the selection is tested then or when the list
		// itself changed.
		if (component == list || component == null) {
			if (list.getSelectedValue() == null) {
				return "Please select an exporter";
			}
		}
		return null;
	}

	/**
	 * One renderer panel serves every cell. Each call overwrites the labels with one exporter's
	 * data and returns the same panel, so every field it shows must be reset on each call.
	 */
	static class ExporterCellRenderer extends JPanel implements
			ListCellRenderer {
		public JLabel icon;

		public JLabel name;

		public JEditorPane description;

		private ExporterSelectionPage page;

		protected static Border noFocusBorder = new EmptyBorder(1, 1, 1, 1);

		protected DropShadowBorder dropShadow = new DropShadowBorder();

		private Color cellBackground;

		public ExporterCellRenderer(ExporterSelectionPage page) {
			this.page = page;
			setBackground(Color.white);
			setBorder(dropShadow);

			icon = new JLabel();
			icon.setFocusable(false);
			icon.setOpaque(false);

			name = new JLabel();
			name.setFocusable(false);
			name.setFont(Font.decode("Arial-Bold-12"));
			name.setOpaque(false);
			// Draws a one-pixel underline along the label's bottom edge in the border's color,
			// restoring the graphics color afterwards.
			name.setBorder(new AbstractBorder(new Insets(0, 0, 1, 0)) {
				@Override
				public void paintBorder(Component c, Graphics g, int x, int y,
						int width, int height) {
					Color old = g.getColor();
					g.setColor(color);
					g.drawLine(x - 1, y + height - 1, x + width - 2 - 1, y
							+ height - 1);
					g.setColor(old);
				}
			});

			description = new JEditorPane();
			description.setEditable(false);
			description.setFocusable(false);
			description.setOpaque(false);
			description.setFont(Font.decode("Arial-Plain-12"));

			// A 40px icon column spans the 15px name row and the 25px description row, while the
			// text column grows to fill the width.
			setLayout(new FormLayout("2dlu, c:40px, 1px, f:p:g, 2dlu",
					"2dlu,15px, 25px,4dlu"));
			CellConstraints cc = new CellConstraints();
			add(icon, cc.xywh(2, 2, 1, 2));
			add(name, cc.xy(4, 2));
			add(description, cc.xy(4, 3));
		}

		@Override
		public Component getListCellRendererComponent(JList list, Object value,
				int index, boolean isSelected, boolean cellHasFocus) {
			// Selected cells get the selection background and the drop shadow; other cells get the
			// list background and a 1px empty border.
			if (isSelected) {
				cellBackground = list.getSelectionBackground();
				setBorder(dropShadow);
			} else {
				cellBackground = list.getBackground();
				setBorder(noFocusBorder);
			}
			setEnabled(list.isEnabled());
			Exporter exporter = (Exporter) value;
			ExporterDescription descr = page.descriptions.get(exporter);
			if (descr != null) {
				name.setText(descr.getName());
				icon.setIcon(ResourceManager.getIcon(descr.getIcon()));
				// A null description is shown as empty text so the previous cell's text does not
				// remain on the reused pane.
				description.setText(descr.getDescription() != null ? descr.getDescription() : "");
			} else {
				name.setText(exporter.toString());
				description.setText("");
				icon.setIcon(null);
			}
			return this;
		}

		@Override
		protected void paintComponent(Graphics g) {
			super.paintComponent(g);
			Color c = g.getColor();
			g.setColor(cellBackground);
			// The rectangle is filled after super paints the panel and before the child labels
			// paint, so the labels stay on top of the cell background.
			g.fillRect(icon.getX() - 3, icon.getY() - 1, getWidth() - 10,
					getHeight() - 7);
			g.setColor(c);

		}
	}

}
