// Small stand-in for the Swing wizard library (org.netbeans.spi.wizard), written for this project from its callers.
package org.netbeans.spi.wizard;

/**
 * Handed to DeferredWizardResult.start; may be called from any thread.
 */
public interface ResultProgressHandle {

	void setProgress(String description, int current, int total);

	/** Ends the work; a Summary is shown, any other result closes the dialog. */
	void finished(Object result);

	void failed(String message, boolean canGoBack);
}
