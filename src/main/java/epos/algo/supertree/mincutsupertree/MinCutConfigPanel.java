package epos.algo.supertree.mincutsupertree;

import epos.model.tree.qnodes.STreeList;
import epos.model.tree.qnodes.STreeQNode;
import epos.qnode.QNode;

import java.awt.BorderLayout;
import java.awt.GridLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

import org.netbeans.spi.wizard.WizardPage;

/**
 * Configuration page of the MinCut supertree: a weight per input tree (1.0 by default), stored in
 * the wizard data under the tree's name.
 */
public class MinCutConfigPanel extends WizardPage {
	private JPanel weights = new JPanel(new GridLayout(0, 2, 4, 4));

	public MinCutConfigPanel() {
		// Page id "Config" and the title shown in the wizard.
		super("Config", "Tree Weights");
		setLayout(new BorderLayout());
		add(new JLabel("Weight of each input tree:"), BorderLayout.NORTH);
		JPanel top = new JPanel(new BorderLayout());
		top.add(weights, BorderLayout.NORTH);
		add(top, BorderLayout.CENTER);
	}

	protected void renderingPage() {
		// Rebuilt on every showing, so the rows follow the data chosen on earlier pages.
		weights.removeAll();
		// Null data leaves the page empty.
		QNode[] data = (QNode[]) getWizardData("data");
		if (data != null)
			for (QNode node : data)
				if (node instanceof STreeQNode)
					addWeight(node.getName());
				else if (node instanceof STreeList)
					for (STreeQNode tree : ((STreeList) node).getTrees())
						addWeight(tree.getTree().getName());
		weights.revalidate();
	}

	/** A named spinner: the wizard stores its value (a Double) under the tree name. */
	private void addWeight(String name) {
		// A stored Double is shown again, otherwise 1.0. Values range over 0..1000 in steps of
		// 0.1.
		Object old = getWizardData(name);
		JSpinner spinner = new JSpinner(new SpinnerNumberModel(
				old instanceof Double ? ((Double) old).doubleValue() : 1.0, 0.0, 1000.0, 0.1));
		// The name is the wizard key, so trees with the same name share one weight.
		spinner.setName(name);
		weights.add(new JLabel(name));
		weights.add(spinner);
	}
}
