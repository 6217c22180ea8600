package epos.ui.view.treeview;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;
import javax.swing.SwingUtilities;

import epos.ui.view.ppane.Renderer;

import org.apache.log4j.Logger;
import org.netbeans.spi.wizard.ResultProgressHandle;

/**
 * Writes the tree with the active renderers to a file. This base writes raster images with
 * ImageIO in the format given by the subclass; every export ends in progress.finished or
 * progress.failed.
 */
public abstract class ImageExporter {

	protected Logger log = Logger.getLogger(getClass());
	/**
	 * Volatile because abort may run on another thread than the export.
	 */
	protected volatile boolean aborted;
	private final String format;
	private final int imageType;

	protected ImageExporter(String format, int imageType) {
		this.format = format;
		this.imageType = imageType;
	}

	/**
	 * Reports two progress steps: painting, then writing.
	 */
	public void export(TreeView view, File file, ResultProgressHandle progress) {
		aborted = false;
		try {
			progress.setProgress("Painting the view", 0, 2);
			Dimension d = viewSize(view);
			BufferedImage img = new BufferedImage(d.width, d.height, imageType);
			Graphics2D g = img.createGraphics();
			// White underlay for anything the view's own painting leaves uncovered.
			g.setColor(Color.white);
			g.fillRect(0, 0, d.width, d.height);
			paintView(view, g);
			g.dispose();
			progress.setProgress("Writing " + file.getName(), 1, 2);
			// Abort is only checked after painting. Painting itself is not interrupted.
			if (aborted)
				progress.failed("Export aborted", false);
			else if (!ImageIO.write(img, format, file))
				progress.failed("No writer for " + format, false);
			else
				progress.finished(file);
		} catch (Exception e) {
			// Every failure is reported through progress instead of being thrown.
			log.error("Export failed", e);
			progress.failed("Export failed: " + e.getMessage(), false);
		}
	}

	public void abort() {
		aborted = true;
	}

	/** The size of the tree as drawn, at least 1x1. */
	protected static Dimension viewSize(TreeView view) {
		// An unrealised view (width 0) uses its preferred size. Both sides are at least 1 because
		// BufferedImage rejects zero dimensions.
		Dimension d = view.getWidth() > 0 ? view.getSize() : view.getPreferredSize();
		return new Dimension(Math.max(1, d.width), Math.max(1, d.height));
	}

	/** Paints the tree and the pane's active renderers, on the event thread. */
	protected static void paintView(final TreeView view, final Graphics2D g) throws Exception {
		Runnable r = new Runnable() {
			public void run() {
				// Gives an unrealised view a size, so the layout has an area to fit.
				if (view.getWidth() <= 0)
					view.setSize(viewSize(view));
				view.paintTree(g);
				TreePP pp = (TreePP) SwingUtilities.getAncestorOfClass(TreePP.class, view);
				if (pp != null)
					for (Renderer rd : pp.getRenderers()) {
						// Each renderer draws on its own copy of the graphics, so its state
						// changes do not reach the next one.
						Graphics rg = g.create();
						rd.render(rg);
						rg.dispose();
					}
			}
		};
		// Painting runs on the event thread. invokeAndWait blocks until it is done, so the image
		// is complete before writing.
		if (SwingUtilities.isEventDispatchThread())
			r.run();
		else
			SwingUtilities.invokeAndWait(r);
	}
}
