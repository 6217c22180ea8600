/*
 * Exporter producing files that can write a QNode to a given file.
 */
package epos.qnode.io;

import epos.io.Exporter;
import epos.qnode.QNode;

import java.io.File;

public interface FileExporter extends Exporter<File> {

	public boolean exportData(QNode node, File file);

}
