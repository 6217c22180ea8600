/*
 * Exports images as BMP, using RGB pixels without an alpha channel.
 */
package epos.ui.view.treeview;

import java.awt.image.BufferedImage;

public class BMPImageExporter extends ImageExporter {

	public BMPImageExporter() {
		super("bmp", BufferedImage.TYPE_INT_RGB);
	}
}
