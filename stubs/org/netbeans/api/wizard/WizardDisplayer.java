// Small stand-in for the Swing wizard library (org.netbeans.api.wizard), written for this project from its callers.
package org.netbeans.api.wizard;

import java.awt.Rectangle;
import java.util.Map;

import javax.swing.Action;

import org.netbeans.spi.wizard.Wizard;

/**
 * Shows a wizard in a modal dialog.
 */
public final class WizardDisplayer {

	private WizardDisplayer() {
	}

	public static Object showWizard(Wizard wizard) {
		return wizard.show(null);
	}

	/**
	 * Returns the wizard's result, or null when it was cancelled. The initial settings are copied
	 * into the wizard's data map; bounds and help action are not used.
	 */
	public static Object showWizard(Wizard wizard, Rectangle bounds, Action help, Map initialSettings) {
		return wizard.show(initialSettings);
	}
}
