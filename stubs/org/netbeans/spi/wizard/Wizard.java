// Small stand-in for the Swing wizard library (org.netbeans.spi.wizard), written for this project from its callers.
package org.netbeans.spi.wizard;

import java.util.Map;

/**
 * A sequence of pages with the producer of its result, or the start of a branching wizard.
 */
public final class Wizard {

	final WizardPage[] pages;
	final WizardPage.WizardResultProducer producer;
	final WizardBranchController branch;

	Wizard(WizardPage[] pages, WizardPage.WizardResultProducer producer, WizardBranchController branch) {
		this.pages = pages;
		this.producer = producer;
		this.branch = branch;
	}

	/**
	 * Bridge for WizardDisplayer: runs this wizard in a modal dialog and returns its result, or
	 * null when it was cancelled.
	 */
	public Object show(Map initialSettings) {
		return new WizardDialog(this, initialSettings).result();
	}
}
