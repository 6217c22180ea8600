// Small stand-in for the Swing wizard library (org.netbeans.spi.wizard), written for this project from its callers.
package org.netbeans.spi.wizard;

/**
 * Thrown by a result producer whose finish fails; the dialog shows the message and stays open.
 */
public class WizardException extends Exception {

	public WizardException(String message) {
		super(message);
	}
}
