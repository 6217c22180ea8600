// Small stand-in for the Swing wizard library (org.netbeans.spi.wizard), written for this project from its callers.
package org.netbeans.spi.wizard;

import java.awt.Component;

import javax.swing.JList;
import javax.swing.JTextArea;

/**
 * What the dialog shows when a deferred result has finished, and the result it then returns.
 */
public final class Summary {

	final Component component;
	final Object result;

	private Summary(Component component, Object result) {
		this.component = component;
		this.result = result;
	}

	public static Summary create(String text, Object result) {
		JTextArea area = new JTextArea(text);
		area.setEditable(false);
		area.setLineWrap(true);
		return new Summary(area, result);
	}

	public static Summary create(String[] items, Object result) {
		return new Summary(new JList(items), result);
	}
}
