/*
 * Writes the view as vector graphics into a single PDF page sized to the view. It bypasses the
 * base raster path: painting goes straight into a PdfGraphics2D on the page's content.
 */
package epos.ui.view.treeview;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.io.File;
import java.io.FileOutputStream;

import org.netbeans.spi.wizard.ResultProgressHandle;

/**
 * Writes the view as vector graphics into a one-page PDF of the view's size (OpenPDF).
 */
public class PDFImageExporter extends ImageExporter {

	public PDFImageExporter() {
		super("pdf", 0);
	}

	@Override
	public void export(TreeView view, File file, ResultProgressHandle progress) {
		aborted = false;
		try {
			progress.setProgress("Writing " + file.getName(), 0, 1);
			Dimension d = viewSize(view);
			// The page is exactly the view's size with no margins, so view pixels map one to one
			// onto PDF points.
			com.lowagie.text.Document doc = new com.lowagie.text.Document(new com.lowagie.text.Rectangle(d.width, d.height), 0, 0, 0, 0);
			FileOutputStream out = new FileOutputStream(file);
			try {
				com.lowagie.text.pdf.PdfWriter writer = com.lowagie.text.pdf.PdfWriter.getInstance(doc, out);
				doc.open();
				Graphics2D g = new com.lowagie.text.pdf.PdfGraphics2D(writer.getDirectContent(), d.width, d.height);
				paintView(view, g);
				// The graphics are disposed before the document closes so that their drawing
				// reaches the page.
				g.dispose();
				doc.close();
			} finally {
				// The stream is closed even when painting throws; the exception then reaches the
				// catch below and is reported as a failure.
				out.close();
			}
			// Abort is only checked once the file is written, so an aborted export still leaves a
			// file behind.
			if (aborted)
				progress.failed("Export aborted", false);
			else
				progress.finished(file);
		} catch (Exception e) {
			log.error("Export failed", e);
			progress.failed("Export failed: " + e.getMessage(), false);
		}
	}
}
