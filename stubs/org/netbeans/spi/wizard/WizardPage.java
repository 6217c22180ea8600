// Small stand-in for the Swing wizard library (org.netbeans.spi.wizard), written for this project from its callers.
package org.netbeans.spi.wizard;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ContainerEvent;
import java.awt.event.ContainerListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.HashMap;
import java.util.Map;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.JSpinner;
import javax.swing.JToggleButton;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.text.JTextComponent;

/**
 * One step of a wizard. All pages shown in one dialog share its data map. With auto-listening, the
 * value of every named list, text, combo box, toggle button, spinner or slider below the page is
 * stored under its name when the page is entered and on every change, and validateContents runs;
 * a non-null problem disables Next and Finish and is shown.
 */
public class WizardPage extends JPanel {

	private static final String HOOKED = "wizard.hooked";

	final String id;
	final String description;
	private final boolean autoListen;
	private Map map = new HashMap();
	String problem;
	/** Told about every new problem by the dialog that shows this page. */
	Runnable listener;
	private boolean shown;

	public WizardPage(String stepDescription) {
		this(stepDescription, stepDescription, true);
	}

	public WizardPage(String stepDescription, boolean autoListen) {
		this(stepDescription, stepDescription, autoListen);
	}

	public WizardPage(String stepId, String stepDescription) {
		this(stepId, stepDescription, true);
	}

	public WizardPage(String stepId, String stepDescription, boolean autoListen) {
		this.id = stepId;
		this.description = stepDescription;
		this.autoListen = autoListen;
	}

	public static Wizard createWizard(WizardPage[] pages) {
		return createWizard(pages, null);
	}

	public static Wizard createWizard(WizardPage[] pages, WizardResultProducer producer) {
		return new Wizard(pages, producer, null);
	}

	/** Returns the problem that blocks this page, or null; component is null for the whole page. */
	protected String validateContents(Component component, Object event) {
		return null;
	}

	protected Object valueFrom(Component c) {
		if (c instanceof JList)
			return ((JList) c).getSelectedValue();
		if (c instanceof JTextComponent)
			return ((JTextComponent) c).getText();
		if (c instanceof JComboBox)
			return ((JComboBox) c).getSelectedItem();
		if (c instanceof AbstractButton)
			return Boolean.valueOf(((AbstractButton) c).isSelected());
		if (c instanceof JSpinner)
			return ((JSpinner) c).getValue();
		if (c instanceof JSlider)
			return Integer.valueOf(((JSlider) c).getValue());
		return null;
	}

	/** Called each time the page is about to be shown. */
	protected void renderingPage() {
	}

	/** Called before renderingPage when a page that was shown before is shown again. */
	protected void recycle() {
	}

	public WizardPanelNavResult allowNext(String step, Map settings, Wizard wizard) {
		return WizardPanelNavResult.PROCEED;
	}

	protected Map getWizardDataMap() {
		return map;
	}

	protected Object getWizardData(Object key) {
		return map.get(key);
	}

	protected void putWizardData(Object key, Object value) {
		map.put(key, value);
		check(null, null);
	}

	protected void userInputReceived(Component c, Object event) {
		if (c.getName() != null)
			map.put(c.getName(), valueFrom(c));
		check(c, event);
	}

	/** Joins a dialog: its data map and its listener. */
	void join(Map map, Runnable listener) {
		this.map = map;
		this.listener = listener;
	}

	void enter() {
		if (shown)
			recycle();
		shown = true;
		renderingPage();
		if (autoListen)
			listen(this);
		check(null, null);
	}

	private void check(Component c, Object event) {
		problem = validateContents(c, event);
		// A page may answer only for the component asked about; the whole page still decides.
		if (problem == null && c != null)
			problem = validateContents(null, null);
		if (listener != null)
			listener.run();
	}

	/** Stores the values of the named components below c and listens to those not yet listened to. */
	private void listen(Component c) {
		if (!(c instanceof JComponent))
			return;
		JComponent jc = (JComponent) c;
		boolean value = c instanceof JList || c instanceof JTextComponent || c instanceof JComboBox
				|| c instanceof JToggleButton || c instanceof JSpinner || c instanceof JSlider;
		if (value && c.getName() != null)
			map.put(c.getName(), valueFrom(c));
		if (jc.getClientProperty(HOOKED) == null) {
			jc.putClientProperty(HOOKED, Boolean.TRUE);
			Hook h = new Hook(c);
			if (c instanceof JList) {
				((JList) c).addListSelectionListener(h);
				((JList) c).getModel().addListDataListener(h);
			} else if (c instanceof JTextComponent)
				((JTextComponent) c).getDocument().addDocumentListener(h);
			else if (c instanceof JComboBox)
				((JComboBox) c).addActionListener(h);
			else if (c instanceof JToggleButton)
				((JToggleButton) c).addItemListener(h);
			else if (c instanceof JSpinner)
				((JSpinner) c).addChangeListener(h);
			else if (c instanceof JSlider)
				((JSlider) c).addChangeListener(h);
			jc.addContainerListener(h);
		}
		for (Component child : ((Container) c).getComponents())
			listen(child);
	}

	private class Hook implements ListSelectionListener, ListDataListener, DocumentListener, ActionListener,
			ItemListener, ChangeListener, ContainerListener {

		private final Component c;

		Hook(Component c) {
			this.c = c;
		}

		public void valueChanged(ListSelectionEvent e) {
			userInputReceived(c, e);
		}

		public void intervalAdded(ListDataEvent e) {
			userInputReceived(c, e);
		}

		public void intervalRemoved(ListDataEvent e) {
			userInputReceived(c, e);
		}

		public void contentsChanged(ListDataEvent e) {
			userInputReceived(c, e);
		}

		public void insertUpdate(DocumentEvent e) {
			userInputReceived(c, e);
		}

		public void removeUpdate(DocumentEvent e) {
			userInputReceived(c, e);
		}

		public void changedUpdate(DocumentEvent e) {
			userInputReceived(c, e);
		}

		public void actionPerformed(ActionEvent e) {
			userInputReceived(c, e);
		}

		public void itemStateChanged(ItemEvent e) {
			userInputReceived(c, e);
		}

		public void stateChanged(ChangeEvent e) {
			userInputReceived(c, e);
		}

		public void componentAdded(ContainerEvent e) {
			if (autoListen)
				listen(e.getChild());
		}

		public void componentRemoved(ContainerEvent e) {
		}
	}

	/** Makes the result of a wizard from its settings when Finish is pressed. */
	public interface WizardResultProducer {

		Object finish(Map settings) throws WizardException;

		boolean cancel(Map settings);
	}
}
