/*
 * Builds a panel, created on first request, that edits the parent tree pane's Lens tool. It holds
 * a toolbar with the lens action button, two style buttons of which only one can be selected, and
 * a nodes-only toggle, plus sliders for radius and magnification. init looks the lens up through
 * parent, so getComponent must first be called once the parent is set. Button clicks rebuild the
 * lens style as a bit mask from the current button states, and slider moves send value/100 to the
 * lens or its transformer.
 */
package epos.ui.view.treeview;

import com.jgoodies.forms.builder.DefaultFormBuilder;
import com.jgoodies.forms.layout.FormLayout;

import epos.ui.util.PPAction;
import epos.ui.util.ResourceManager;
import epos.ui.view.ppane.AbstractTool;
import epos.ui.view.ppane.Tools;
import epos.ui.view.treeview.renderer.Lens;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Tool panel to configure the lens: style, radius and magnification.
 *
 */
public class LensRC extends AbstractTool<TreePP> implements ChangeListener, ActionListener
{
	protected JPanel mainPanel;
	/**
	 * Set in init from the parent's tools; both listener methods write to it.
	 */
	protected Lens lens;
	protected AbstractButton hyperButton;
	protected AbstractButton magButton;
	/**
	 * Holds the hyperbolic and magnify buttons so at most one is selected at a time; viewBox stays
	 * outside the group and toggles on its own.
	 */
	protected ButtonGroup styleGroup;
	protected JToggleButton viewBox;
	protected JSlider radius;
	protected JSlider magnify;

	/**
	 * return the main compnent of the lens
	 * @return JComponent
	 *
	 */
	public JComponent getComponent()
	{
		if (mainPanel == null) {init();}
		return mainPanel;
	}

	/**
	 * create the form builder used to dispose componentss and to setup the lens
	 *
	 */
	protected void init()
	{
		lens = (Lens) parent.getTool(Lens.class);
		PPAction lensAction = parent.getAction(lens);
		mainPanel = new JPanel();

		final AbstractButton activationButton = PPAction.createButton(lensAction);

		hyperButton = (AbstractButton) Tools.createComponent(new JToggleButton(ResourceManager.getIcon("epos.ui.view.treeview.hyperbolic")), false);
		hyperButton.setToolTipText("Hyperbolic Lens");
		hyperButton.addActionListener(this);

		magButton = (AbstractButton) Tools.createComponent(new JToggleButton(ResourceManager.getIcon("epos.ui.view.treeview.magnify")), false);
		magButton.setToolTipText("Magnify Lens");
		magButton.addActionListener(this);

		styleGroup = new ButtonGroup();
		styleGroup.add(hyperButton);
		styleGroup.add(magButton);

		viewBox = (JToggleButton) Tools.createComponent(new JToggleButton(ResourceManager.getIcon("epos.ui.view.treeview.treenodes")), false);
		viewBox.setToolTipText("Manipulate nodes only");
		viewBox.addActionListener(this);

		JToolBar toolbar = new JToolBar();
		toolbar.setFloatable(false);
		toolbar.setBorder(null);
		toolbar.setBorderPainted(false);
		toolbar.add(activationButton);
		toolbar.addSeparator();
		toolbar.add(hyperButton);
		toolbar.add(magButton);
		toolbar.addSeparator();
		toolbar.add(viewBox);

		// Range 1 to 100, starting at 50; stateChanged divides by 100, so the lens gets radii from
		// 0.01 to 1.0, e.g. 50 gives 0.5. The starting value is not sent until the slider is
		// moved.
		radius = (JSlider) Tools.createComponent(new JSlider(1, 100, 50));
		radius.addChangeListener(this);

		magnify = (JSlider) Tools.createComponent(new JSlider(1, 100, 50));
		magnify.addChangeListener(this);

		// A single growing column; each append followed by nextLine stacks the toolbar, the labels
		// and the sliders as rows.
		DefaultFormBuilder builder = new DefaultFormBuilder(new FormLayout("p:g",""), mainPanel);
		builder.setBorder(BorderFactory.createEmptyBorder(2,2,2,2));
		builder.append(toolbar);
		builder.nextLine();
		builder.append(Tools.createComponent(new JLabel("Radius")));
		builder.nextLine();
		builder.append(radius);
		builder.nextLine();
		builder.append(Tools.createComponent(new JLabel("Magnification")));
		builder.nextLine();
		builder.append(magnify);

		// style bits: 1 = whole view, 2 = hyperbolic, 4 = magnify
		if ((lens.getStyle() & 2) == 2)
			hyperButton.setSelected(true);
		else
			magButton.setSelected(true);

		// Bit 1 (whole view) clear selects the nodes-only box, as the listeners below write it.
		if ((lens.getStyle() & 1) == 0)
			viewBox.setSelected(true);
	}

	public void actionPerformed(ActionEvent ae)
	{
		if (ae.getSource() == hyperButton) {
			// Style is bit 1 (set while viewBox is off) ORed with the hyperbolic bit 2, so viewBox
			// off gives 3 and on gives 2; the magnification slider's value is sent again along
			// with the new style.
			lens.setStyle(
					(!viewBox.isSelected() ? 1 : 0) |
					2);
			lens.getTransformer().setMagnification(magnify.getValue()/100.0);
		}
		else if (ae.getSource() == magButton) {
			// Same as the hyperbolic case but with bit 4: viewBox off gives 5, on gives 4.
			lens.setStyle(
					(!viewBox.isSelected() ? 1 : 0) |
					4);
			lens.getTransformer().setMagnification(magnify.getValue()/100.0);
		}
		else if (ae.getSource() == viewBox) {
			// Keeps whichever style bit is selected and only recomputes bit 1 from the new viewBox
			// state, e.g. magnify with viewBox just turned on gives 4.
			lens.setStyle((
					magButton.isSelected() ? 4 : 2) |
					(!viewBox.isSelected() ? 1 : 0));
		}
	}

	/**
	 * set the main properties of the lens: radius and magnification
	 * @param e
	 *
	 */
	public void stateChanged(ChangeEvent e)
	{
		// Radius goes to the lens itself and magnification to its transformer, both as value/100.
		if (e.getSource() == radius)
			lens.setRadius(radius.getValue()/100.0);
		else if (e.getSource() == magnify)
			lens.getTransformer().setMagnification(magnify.getValue()/100.0);
	}
}
