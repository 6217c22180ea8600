/*
 * Shows a wizard page that lets the user pick several data nodes for the exporter stored under the
 * wizard key "exporter". On its first render it creates a MultiTypeDataSelection and filters it to
 * the exporter's input types; without an exporter it shows a warning label instead. recycle
 * rebuilds the page for whatever exporter is current then. validateContents copies the selection
 * map into the wizard data and requires at least one chosen node.
 */
package epos.ui.actions;

import epos.qnode.io.FileExporter;

import java.awt.BorderLayout;
import java.awt.Component;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.JLabel;

import org.netbeans.spi.wizard.WizardPage;

/**
 * Data selection page which allows the user to select multiple data trees.
 */
class MultiDataSelectionPage extends WizardPage {

	/**
	 * Created on the first rendering and kept afterwards; recycle rebuilds the page around it for
	 * the exporter chosen then.
	 */
	private MultiTypeDataSelection dataSelection;

	public MultiDataSelectionPage() {
		super("Select Data to save");
	}

	@Override
	protected void renderingPage() {
		// Writes the current "project" and "exporter" wizard entries to standard output on every
		// render.
		System.out.println(getWizardDataMap().get("project"));
		System.out.println(getWizardDataMap().get("exporter"));
		if (dataSelection == null) {
			FileExporter exp = (FileExporter) getWizardData("exporter");
			dataSelection = new MultiTypeDataSelection();
			if (exp == null) {
				initEmpty();
			} else {
				init();
			}
		}
	}

	@Override
	protected void recycle() {
		if (((FileExporter) getWizardDataMap().get("exporter")) == null) {
			initEmpty();
		} else {
			init();
		}
		super.recycle();
	}

	private void init() {
		removeAll();
		setLayout(new BorderLayout());
		FileExporter exp = (FileExporter) getWizardData("exporter");

		// The exporter's input types become the filter, so the panel's Add action accepts only
		// nodes whose class is assignable to one of them.
		Class[] filter = exp.getInputType();
		dataSelection.setFilter(filter);

		JComponent c = dataSelection.getConfigurationComponent(getWizardDataMap());
		c.setName("dataSelection");
		add(c);
	}

	@Override
	protected String validateContents(Component compToValidate, Object event) {
		if (dataSelection != null) {
			// The selection map holds the chosen QNode array under "data"; it is written into the
			// wizard data on every validation, even when it is empty.
			Map map = dataSelection.getSelection();
			Object[] keys = map.keySet().toArray();
			for (Object element : keys) {
				getWizardDataMap().put(element, map.get(element));
			}
			if (dataSelection.getSelectionSize() < 1) {
				return "Select at least one Data to Export";
			} else {
				return null;
			}
		} else {
			return null;
		}
	}

	private void initEmpty() {
		removeAll();
		setLayout(new BorderLayout());
		add(new JLabel("No valid Exporter selected !"), BorderLayout.CENTER);
		revalidate();
		repaint();
	}
}
