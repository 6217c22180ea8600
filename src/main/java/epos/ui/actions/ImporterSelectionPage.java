/*
 * Shows a wizard page for choosing one importer that turns a File into a QNode. init asks the
 * IOManager singleton for those importers and stores each non-null description in the descriptions
 * map. It then drops the project importer, sorts the rest and shows them in a single-selection
 * list. The nested renderer reads that map to draw each row. A selection listener enables
 * Configure only for importers that return a configuration. validateContents keeps the wizard from
 * moving on until an entry is selected.
 */
package epos.ui.actions;

import com.jgoodies.forms.builder.ButtonBarBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import epos.io.IOManager;
import epos.io.Importer;
import epos.io.ImporterDescription;
import epos.qnode.QNode;
import epos.qnode.io.QNodeImporter;
import epos.ui.util.AbstractBorder;
import epos.ui.util.ResourceManager;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListCellRenderer;
import javax.swing.ListSelectionModel;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.jdesktop.swingx.border.DropShadowBorder;
import org.netbeans.spi.wizard.WizardPage;

class ImporterSelectionPage extends WizardPage {

	/**
	 * Filled once in init and read by the cell renderer for every row; importers whose description
	 * came back null have no entry, so the renderer falls back to their toString.
	 */
	public Map<Importer, ImporterDescription> descriptions = new HashMap<Importer, ImporterDescription>();

	/**
	 * List to visualize importer for selecting.
	 */
	protected JList list;

	/**
	 * Cofigure button for importer.
	 */
	protected JButton configure;

	/**
	 * New importer selection page will be initialized.
	 */
	public ImporterSelectionPage() {
		super("Select an Importer");
		init();
	}

	/**
	 * Initialization of selection page.
	 */
	@SuppressWarnings("unchecked")
	private void init() {
		IOManager ioManager = IOManager.getInstance(IOManager.class);

		// request all importers
		List importers = ioManager.getImporter(File.class, QNode.class);

		// request all descriptions
		for (Object importer : importers) {
			ImporterDescription descr = ioManager.getImporterDescription((Importer<?>) importer);
			// check if description is valid
			if (descr != null) {
				descriptions.put((Importer<?>) importer, descr);
			}
		}
		// Copying into a new Vector lets the removal and sort below work on a separate list from
		// the one the IOManager returned; the JList is then built directly on this Vector.
		Vector sort = new Vector(importers);

		// remove project importer
		for (Object importer : sort) {
			// Matching is by fully qualified class name, and only the first match is removed; the
			// break is required because continuing the for-each over a Vector just modified would
			// throw ConcurrentModificationException.
			if (importer.getClass().getName().equals("epos.qnode.io.ProjectImporter")) {
				sort.remove(importer);
				break;
			}
		}

		// Orders importers case-insensitively by the simple name of their output type, so an
		// output type named "alignment" sorts before one named "Tree"; Collections.sort is stable,
		// so importers with equal names keep their original order.
		Collections.sort(sort, new Comparator<Importer<QNode>>() {

			public int compare(Importer<QNode> a, Importer<QNode> b) {
				return a.getOutputType().getSimpleName().compareToIgnoreCase(b.getOutputType().getSimpleName());
			}

		});

		list = new JList(sort);
		list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		list.setCellRenderer(new ImporterCellRenderer(this));
		list.setName("importer");
		// This listener refers to configure, which is only assigned further down; that works
		// because it runs only on selection changes after init has finished.
		list.addListSelectionListener(new ListSelectionListener() {

			public void valueChanged(ListSelectionEvent e) {
				if (list.getSelectedIndex() >= 0) {
					if (((Importer) list.getSelectedValue()).getConfiguration() != null) {
						configure.setEnabled(true);
					} else {
						configure.setEnabled(false);
					}
				} else {
					configure.setEnabled(false);
				}
			}

		});
		JLabel label = new JLabel("Please select an importer.");

		// configuration
		configure = new JButton("Configure...");
		configure.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				Importer imp = (Importer) list.getSelectedValue();
				if (imp == null) {
					return;
				}
				// Only QNodeImporter instances are configured; for any other importer the button
				// may be enabled, but clicking it does nothing.
				if (imp instanceof QNodeImporter) {
					((QNodeImporter) imp).configure(ImporterSelectionPage.this);
				}
			}

		});
		configure.setEnabled(false);
		ButtonBarBuilder bb = new ButtonBarBuilder();
		bb.addGlue();
		bb.addGriddedButtons(new JButton[] { configure });

		// One growing column; the rows hold the label, a 10dlu gap, the list (which takes the
		// spare height), a 4dlu gap and the right-aligned button bar.
		setLayout(new FormLayout("f:d:g", "p, 10dlu, f:d:g, 4dlu,p"));
		CellConstraints cc = new CellConstraints();
		add(label, cc.xy(1, 1));
		add(new JScrollPane(list), cc.xy(1, 3));
		add(bb.getPanel(), cc.xy(1, 5));
		setPreferredSize(new Dimension(450, 300));
	}

	@Override
	protected String validateContents(Component comp, Object event) {
		// A null component means the whole page is being checked; events from any component other
		// than the list pass without a message.
		if ((comp == list || comp == null) && (list.getSelectedValue() == null)) {
			return "Please select an importer";
		} else {
			return null;
		}
	}

	/**
	 * One panel instance is reused for every row: each call to getListCellRendererComponent
	 * overwrites the texts, the icon, the border and cellBackground before the list paints it.
	 */
	static class ImporterCellRenderer extends JPanel implements ListCellRenderer {

		public JLabel icon;

		public JLabel name;

		public JEditorPane description;

		private ImporterSelectionPage page;

		protected static Border noFocusBorder = new EmptyBorder(1, 1, 1, 1);

		protected DropShadowBorder dropShadow = new DropShadowBorder();

		private Color cellBackground;

		public ImporterCellRenderer(ImporterSelectionPage page) {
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
			// Draws a one-pixel line under the name, using the color field inherited from
			// AbstractBorder, and reserves one pixel of bottom inset for it.
			name.setBorder(new AbstractBorder(new Insets(0, 0, 1, 0)) {

				@Override
				public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
					Color old = g.getColor();
					g.setColor(color);
					g.drawLine(x - 1, y + height - 1, x + width - 3, y + height - 1);
					g.setColor(old);
				}
			});

			description = new JEditorPane();
			description.setEditable(false);
			description.setFocusable(false);
			description.setOpaque(false);
			description.setFont(Font.decode("Arial-Plain-12"));

			// The icon spans the 15px and 25px rows inside a centred 40px column; the name sits in
			// the upper row and the description in the lower row of the growing column.
			setLayout(new FormLayout("2dlu, c:40px, 1px, f:p:g, 2dlu", "2dlu,15px, 25px,4dlu"));
			CellConstraints cc = new CellConstraints();
			add(icon, cc.xywh(2, 2, 1, 2));

			add(name, cc.xy(4, 2));
			add(description, cc.xy(4, 3));

		}

		public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
			if (isSelected) {
				cellBackground = list.getSelectionBackground();
				setBorder(dropShadow);
			} else {
				cellBackground = list.getBackground();
				setBorder(noFocusBorder);
			}

			setEnabled(list.isEnabled());

			Importer imp = (Importer) value;
			ImporterDescription descr = page.descriptions.get(imp);
			// Without a description the row shows only the importer's toString, with an empty text
			// and no icon.
			if (descr != null) {
				name.setText(descr.getName());

				if (descr.getIcon() != null) {
					icon.setIcon(ResourceManager.getIcon(descr.getIcon()));
				} else {
					icon.setIcon(null);
				}
				if (descr.getDescription() != null) {
					description.setText(descr.getDescription());
				} else {
					description.setText("");
				}
			} else {

				name.setText(imp.toString());
				description.setText("");
				icon.setIcon(null);
			}

			return this;
		}

		@Override
		protected void paintComponent(Graphics g) {
			super.paintComponent(g);

			// paint selection background over the whole box
			Color old = g.getColor();
			g.setColor(cellBackground);
			// Fills the cell colour starting 3 px left of and 1 px above the icon; for a 400 x 50
			// cell the fill is 390 x 43. It runs after super.paintComponent, and Swing paints
			// child components after this method, so the labels stay visible on top.
			g.fillRect(icon.getX() - 3, icon.getY() - 1, getWidth() - 10, getHeight() - 7);
			g.setColor(old);
		}
	}
}
