/*
 * Importer for QNode subtypes, configured against a Swing parent component before use.
 */
package epos.qnode.io;

import epos.io.Importer;
import epos.qnode.QNode;

import javax.swing.JComponent;

public interface QNodeImporter<T extends QNode> extends Importer<T> {
	
	public abstract void configure(JComponent parent);

}
