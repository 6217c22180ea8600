/*
 * Exports the view as a png image with ARGB pixels.
 */
package epos.ui.view.treeview;

import java.awt.image.BufferedImage;

public class PNGImageExporter extends ImageExporter {

	public PNGImageExporter() {
		super("png", BufferedImage.TYPE_INT_ARGB);
	}
}
