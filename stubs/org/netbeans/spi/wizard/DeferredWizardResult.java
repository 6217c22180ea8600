// Small stand-in for the Swing wizard library (org.netbeans.spi.wizard), written for this project from its callers.
package org.netbeans.spi.wizard;

import java.util.Map;

/**
 * A result whose work runs after Finish, off the event thread, while the dialog shows a progress bar.
 */
public abstract class DeferredWizardResult {

	public abstract void start(Map settings, ResultProgressHandle progress);
}
