/*
 * Exports the view as an opaque RGB jpg through the base ImageIO path.
 */
package epos.ui.view.treeview;

import java.awt.image.BufferedImage;

public class JPGImageExporter extends ImageExporter {

	public JPGImageExporter() {
		super("jpg", BufferedImage.TYPE_INT_RGB);
	}
}
