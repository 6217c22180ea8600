// Small stand-in for the Swing wizard library (org.netbeans.spi.wizard), written for this project from its callers.
package org.netbeans.spi.wizard;

import java.util.Map;

/**
 * A wizard whose pages after the first one are chosen while it runs: after every step change the
 * dialog asks getWizardForStep again and continues with the pages of the wizard it returns.
 */
public abstract class WizardBranchController {

	private final WizardPage first;

	protected WizardBranchController(WizardPage first) {
		this.first = first;
	}

	/** The wizard that continues after the given step, or null for none. */
	protected Wizard getWizardForStep(String step, Map settings) {
		return null;
	}

	protected WizardPanelProvider getPanelProviderForStep(String step, Map settings) {
		return null;
	}

	public Wizard createWizard() {
		return new Wizard(new WizardPage[] { first }, null, this);
	}
}
