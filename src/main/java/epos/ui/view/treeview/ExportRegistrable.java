/*
 * Exports the tree view to a file through a two-page wizard. Page one offers a combo box of
 * Formats and page two a path field with a browse button. Their component names "Format" and
 * "File" are the keys under which ImageProgress.finish reads the choices from the wizard's
 * settings map. start then runs off the event thread and hands the view, file and progress handle
 * to the chosen format's exporter, and cancel asks that exporter to abort. lastfile is kept across
 * runs so that the path field and file chooser start from the last confirmed file.
 */
package epos.ui.view.treeview;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import epos.ui.view.ppane.AbstractTool;

import java.awt.Dimension;
import java.awt.EventQueue;
import java.io.File;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JTextField;

import org.netbeans.api.wizard.WizardDisplayer;
import org.netbeans.spi.wizard.DeferredWizardResult;
import org.netbeans.spi.wizard.ResultProgressHandle;
import org.netbeans.spi.wizard.WizardException;
import org.netbeans.spi.wizard.WizardPage;

public class ExportRegistrable extends AbstractTool<TreePP> {

	/**
	 * Set only when the browse dialog is confirmed; it prefills the path field on the next action
	 * call.
	 */
	protected File lastfile = null;

	protected File selectedFile = null;

	protected int selectedFormat = -1;

	/**
	 * Each constant pairs a file extension, a description and the exporter that writes the file;
	 * only PDF is marked as a vector format.
	 */
	public enum Formats {
		/**
		 * PNG Format
		 */
		PNG("png", "Portable Network Graphics", new PNGImageExporter()), JPG(
				"jpg", "Joint Photographic (Experts) Group",
				new JPGImageExporter()), BMP("bmp", "Bitmap Graphics",
				new BMPImageExporter()), PDF("pdf",
				"Portable Document Format", new PDFImageExporter(), true);

		private String name, description;
		private boolean vectorFormat;
		private ImageExporter exporter;

		private Formats(final String name, final String description,
				final ImageExporter exporter) {
			// Formats built without the flag are raster formats, with vectorFormat set to false.
			this(name, description, exporter, false);
		}

		private Formats(final String name, final String description,
				final ImageExporter exporter, final boolean vectorFormat) {
			this.name = name;
			this.description = description;
			this.vectorFormat = vectorFormat;
			this.exporter = exporter;
		}

		public String getName() {
			return name;
		}

		public String getDescription() {
			return description;
		}

		@Override
		public String toString() {
			// Used as the combo box label, for example "png - Portable Network Graphics"; a null
			// or empty description leaves just the name.
			return name
					+ (description != null && description.length() > 0 ? " - "
							+ description : "");
		}

		/**
		 * @return the vectorFormat
		 */
		public boolean isVectorFormat() {
			return vectorFormat;
		}

		/**
		 * @return the exporter
		 */
		public ImageExporter getExporter() {
			return exporter;
		}
	};

	public void action(final java.awt.event.ActionEvent e) {
		CellConstraints cc = new CellConstraints();
		final JComboBox box = new JComboBox(Formats.values());
		// This name becomes the key under which finish finds the chosen Formats value.
		box.setName("Format");
		WizardPage page1 = new WizardPage("Step 1", "Select a Format");
		page1.setPreferredSize(new Dimension(300, 200));
		page1.setLayout(new FormLayout("f:p:g", "t:p:g, p"));
		page1
				.add(
						new JLabel(
								"<html><body>Choose one of the available image<br>formats to export the view.<br>The current tree size is taken as image<br>size and all active renderers are<br>used to eventualy modify the <br>underlying tree image.</body></html>"),
						cc.xy(1, 1));
		page1.add(box, cc.xy(1, 2));

		final JTextField fileFiled = new JTextField();
		// This name is the key under which finish reads the path text.
		fileFiled.setName("File");

		if (lastfile != null) {
			fileFiled.setText(lastfile.getAbsolutePath());
		}

		WizardPage page2 = new WizardPage("Step 2", "Select destination") {
			@Override
			protected String validateContents(final java.awt.Component component, final Object o) {

				File selectedFile = new File(fileFiled.getText());

				// Checks in order: an empty path, an existing file that cannot be written, then a
				// new file whose parent is missing or not writable. For example, a bare "out.png"
				// has no parent directory and gets "Can not write to selected location".
				if (selectedFile == null
						|| (component == fileFiled || component == null)
						&& fileFiled.getText().trim().length() == 0) {
					return "Select a File";
				} else if((selectedFile.exists() && !selectedFile.canWrite())){
					return "Can not write selected file";
				} else if(!selectedFile.exists() && (selectedFile.getParentFile() == null || !selectedFile.getParentFile().canWrite())) {
					return "Can not write to selected location";
				} else {
					return null;
				}
			}
		};

		final JButton button = new JButton("Browse...");
		button.addActionListener(new java.awt.event.ActionListener() {
			@Override
			public void actionPerformed(final java.awt.event.ActionEvent e) {
				final JFileChooser chosser = new JFileChooser();
				if (lastfile != null) {
					chosser.setSelectedFile(lastfile);
				}

				// Text typed in the field wins over lastfile as the chooser's starting selection.
				if (fileFiled.getText() != null
						&& fileFiled.getText().length() > 0) {
					selectedFile = new File(fileFiled.getText());
					chosser.setSelectedFile(selectedFile);
				}
				chosser.setFileSelectionMode(JFileChooser.FILES_ONLY);
				chosser.setMultiSelectionEnabled(false);
				// The chooser's selection is taken only when the dialog was confirmed.
				if (chosser.showSaveDialog(parent) == JFileChooser.APPROVE_OPTION
						&& chosser.getSelectedFile() != null) {
					selectedFile = chosser.getSelectedFile();
					lastfile = selectedFile;
				}

				// The field shows the confirmed choice or, if the dialog was cancelled, the path
				// that was already typed.
				if (selectedFile != null) {
					fileFiled.setText(selectedFile.getAbsolutePath());
				}
			}
		});
		page2.setLayout(new FormLayout("f:d:g, p", "p"));
		page2.add(fileFiled, cc.xy(1, 1));
		page2.add(button, cc.xy(2, 1));

		// A new ImageProgress is created for each run, so its file and format start out null.
		WizardDisplayer.showWizard(WizardPage.createWizard(new WizardPage[] {
				page1, page2 }, new ImageProgress()));
	}

	class ImageProgress extends DeferredWizardResult implements
			WizardPage.WizardResultProducer {

		File file;

		Formats format;

		/*
		 * (non-Javadoc)
		 * 
		 * @see org.netbeans.spi.wizard.DeferredWizardResult#start(Map,
		 *      org.netbeans.spi.wizard.ResultProgressHandle)
		 */
		@Override
		@SuppressWarnings("unchecked")
		public void start(final Map settings, final ResultProgressHandle progress) {
			// The export is expected to run on a background thread, away from the Swing event
			// thread; this check runs only when assertions are enabled.
			assert !EventQueue.isDispatchThread();

			// Without both a format and a file nothing is exported; the wizard is told so.
			if (file == null || format == null) {
				progress.failed("Select a format and a file", true);
				return;
			}

			format.getExporter().export(
					parent.getView(), file, progress);
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see org.netbeans.spi.wizard.WizardPage.WizardResultProducer#finish(java.util.Map)
		 */
		@Override
		@SuppressWarnings("unchecked")
		public Object finish(final Map map) throws WizardException {
			// A missing key leaves the field null, which start then reports as a failure.
			if (map.containsKey("Format")) {
				format = (Formats) map.get("Format");
			}
			if (map.containsKey("File")) {
				file = new File((String) map.get("File"));
			}
			return this;
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see org.netbeans.spi.wizard.WizardPage.WizardResultProducer#cancel(java.util.Map)
		 */
		@Override
		@SuppressWarnings("unchecked")
		public boolean cancel(final Map settings) {
			// Abort is passed to the exporter only when finish has set a format; returning true
			// always lets the wizard close.
			if (format != null) {
				format.getExporter().abort();
			}
			return true;
		}
	}
}
