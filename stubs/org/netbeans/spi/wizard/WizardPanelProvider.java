// Small stand-in for the Swing wizard library (org.netbeans.spi.wizard), written for this project from its callers.
package org.netbeans.spi.wizard;

/**
 * Provider of the panels of a step; the callers only name the type.
 */
public abstract class WizardPanelProvider {
}
