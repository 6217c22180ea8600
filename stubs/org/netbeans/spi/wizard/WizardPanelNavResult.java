// Small stand-in for the Swing wizard library (org.netbeans.spi.wizard), written for this project from its callers.
package org.netbeans.spi.wizard;

/**
 * Answer of WizardPage.allowNext: go on to the next page or stay.
 */
public final class WizardPanelNavResult {

	public static final WizardPanelNavResult PROCEED = new WizardPanelNavResult();
	public static final WizardPanelNavResult REMAIN_ON_PAGE = new WizardPanelNavResult();

	private WizardPanelNavResult() {
	}
}
