/*
 * Builds a navigation panel for the tree pane, created on first request, with icon-only buttons
 * for the select, full-screen, zoom and move tools. It also has a keep-aspect check box and two
 * slider rows. update caches the parent's view, which stateChanged scales, and init looks up the
 * zoom and viewport-mover tools that the buttons and the scaling use. A slider change multiplies
 * the view's current X and Y scale by 1 plus the value over 100. The check box ties both axes to
 * one amount and switches the second slider and its label on or off.
 */
package epos.ui.view.treeview;

import com.jgoodies.forms.builder.DefaultFormBuilder;
import com.jgoodies.forms.layout.FormLayout;

import epos.ui.util.Jumpslider;
import epos.ui.util.PPAction;
import epos.ui.util.ResourceManager;
import epos.ui.util.ToolBar;
import epos.ui.view.ppane.AbstractTool;
import epos.ui.view.ppane.Tools;
import epos.ui.view.treeview.renderer.FullScreenTool;
import epos.ui.view.treeview.renderer.NodeSelectRenderer;
import epos.ui.view.treeview.renderer.ZoomMode;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Tool for the TreePP.
 * <p>Navigate- a toolbar with the select, full screen, zoom and move tools, and sliders
 * to zoom the view or scale its axes separately.</p>
 * 
 *
 */
public class NavigateRC extends AbstractTool<TreePP> implements ChangeListener
{
	protected static final double MAX_X_AMOUNT = 1.0;
	protected static final double MAX_Y_AMOUNT = 1.0;
	
	/**
	 * The TreeView
	 */
	protected TreeView view;

	/**
	 * Main panel for the plugin
	 */
	protected JPanel content = null;
	/**
	 * Default horizontal zoom
	 */
	protected Jumpslider xs;
	/**
	 * Default vertical zoom
	 */
	protected Jumpslider ys;
	/**
	 * Holds both *labels*
	 */
	
	protected JLabel xlabel;
	protected JLabel ylabel;
	
	protected JCheckBox sync;
	
	protected ViewportMover mover;
	
	/**
	 * Null when the parent has no ZoomMode tool; stateChanged then sets the scale on the view
	 * directly instead of moving the viewport.
	 */
	private ZoomMode zoomRenderer;
	
	public void update(TreePP parent) {
	  	super.update(parent);
	  	// Keeps the first view it gets; later updates do not replace it.
	  	if (view==null) {
	  		view = getParentPP().getView();
	  	}
	}
	
	/**
	 * Returns the nav panel
	 *  @return Component
	 */
	public JComponent getComponent()
	{
		if (content==null) {	// lazy
			init();
		}
		return content;
	}
	
	protected void init() {
		content = new JPanel();
		zoomRenderer = (ZoomMode)getParentPP().getTool(ZoomMode.class);
		mover = (ViewportMover)getParentPP().getTool(ViewportMover.class);
		
		// Each tool's action becomes a button, with its text cleared and the icon gap set to 0 so
		// only the icon shows.
		AbstractButton selectButton = PPAction.createButton(parent.getAction(parent.getTool(NodeSelectRenderer.class)));
	    selectButton.setText("");
	    selectButton.setIconTextGap(0);
		AbstractButton fullscreenButton = PPAction.createButton(parent.getAction(parent.getTool(FullScreenTool.class)));
		fullscreenButton.setText("");
		fullscreenButton.setIconTextGap(0);
		AbstractButton zoomButton = PPAction.createButton(parent.getAction(parent.getTool(ZoomMode.class)));
		zoomButton.setText("");
		zoomButton.setIconTextGap(0);
		AbstractButton moveButton = PPAction.createButton(getParentPP().getAction(mover));
		moveButton.setText("");
		moveButton.setIconTextGap(0);
		
		ToolBar toolbar = new ToolBar();
		toolbar.setFloatable(false);
		toolbar.setBorder(null);
		toolbar.setBorderPainted(false);
		
		xlabel = (JLabel) Tools.createComponent(new JLabel("Zoom in/out"));
		ylabel = (JLabel) Tools.createComponent(new JLabel("Scale Y-axis"));
		ylabel.setEnabled(false);
		
		JButton plus = (JButton) Tools.createComponent(new JButton(ResourceManager.getIcon("epos.ui.view.treeview.plus")));
		JButton minus = (JButton) Tools.createComponent(new JButton(ResourceManager.getIcon("epos.ui.view.treeview.minus")));
		plus.setIconTextGap(0);
		minus.setIconTextGap(0);
		plus.setBorder(null);
		plus.setBorderPainted(false);
		minus.setBorder(null);
		minus.setBorderPainted(false);
		
		// Each slider is built with its own minus and plus buttons, which are also placed on
		// either side of it in the form.
		xs = (Jumpslider) Tools.createComponent(new Jumpslider(minus, plus, 0));
		xs.addChangeListener(this);
		
		JButton plusY = (JButton) Tools.createComponent(new JButton(ResourceManager.getIcon("epos.ui.view.treeview.plus")));
		JButton minusY = (JButton) Tools.createComponent(new JButton(ResourceManager.getIcon("epos.ui.view.treeview.minus")));
		plusY.setIconTextGap(0);
		minusY.setIconTextGap(0);
		plusY.setBorder(null);
		plusY.setBorderPainted(false);
		minusY.setBorder(null);
		minusY.setBorderPainted(false);
		
		ys = (Jumpslider) Tools.createComponent(new Jumpslider(minusY, plusY, 0));
		ys.addChangeListener(this);
		
		sync = (JCheckBox) Tools.createComponent(new JCheckBox("Keep aspect"));
		// The listener is added before setSelected(true), so that call fires a ChangeEvent and
		// runs the check-box part of stateChanged, which disables ys and ylabel from the start; ys
		// already exists at this point, so that part runs.
		sync.addChangeListener(this);
		sync.setSelected(true);
		
		toolbar.add(fullscreenButton);
		toolbar.addSeparator();
		toolbar.add(selectButton);
		toolbar.add(zoomButton);
		toolbar.add(moveButton);
		
		// Five columns: button, gap, growing slider (at least 80dlu or its preferred width), gap,
		// button. A span of 5 lays the toolbar, the check box and the labels across the full
		// width, while minus, slider and plus fill the three non-gap columns.
		DefaultFormBuilder builder = new DefaultFormBuilder(new FormLayout("p, 2dlu,min(80dlu;p):g,2dlu, p",""), content);
		builder.setBorder(BorderFactory.createEmptyBorder(2,2,2,2));
		builder.append(toolbar, 5);
		builder.nextLine();
		builder.append(sync, 5);
		builder.nextLine();
		
		builder.append(xlabel, 5);
		builder.nextLine();
		builder.append(minus);
		builder.append(xs);
		builder.append(plus);
		builder.nextLine();
		
		builder.append(ylabel, 5);
		builder.nextLine();
		builder.append(minusY);
		builder.append(ys);
		builder.append(plusY);
	}
	
	/**
	 * The value has changed.
	 * @param ce change event
	 */
	public void stateChanged(ChangeEvent ce)
	{
		if (ce.getSource()==xs || ce.getSource()==ys) {
			double x_amount = xs.getValue();
			double y_amount = ys.getValue();
			
			if (sync.isSelected()) {
				// With keep aspect on, both axes follow one amount: xs if it is non-zero, else ys;
				// e.g. xs 10 and ys 0 make both 10.
				if (x_amount==0)
					x_amount = y_amount;
				else
					y_amount = x_amount;
			}
			
			// The factor is applied to the current scale, so events compound: a value of 10 gives
			// ×1.1, and a second event at 10 gives ×1.21 of the start. A value of 0 leaves that
			// axis unchanged, and negative values shrink it, -20 giving ×0.8.
			double newScaleX = view.getScaleX() * (1+x_amount/100.0);
			double newScaleY = view.getScaleY() * (1+y_amount/100.0);
			
			if (zoomRenderer==null) {		  
				view.setScaling(newScaleX,newScaleY);
			}
			else {
				zoomRenderer.moveViewport(newScaleX,newScaleY,null);
			}
		}
		// Keep aspect on disables the Y slider and labels the first one as a plain zoom; off
		// enables both as separate axis scales. The check box also fires ChangeEvents on press and
		// rollover, and this part only reads isSelected, so repeated events change nothing.
		if (ce.getSource()==sync && ys!=null && xs!=null) {
			if (sync.isSelected()) {
				ys.setEnabled(false);
				xlabel.setText("Zoom in/out");
				ylabel.setEnabled(false);
			}
			else {
				ys.setEnabled(true);
				xlabel.setText("Scale X-axis");
				ylabel.setEnabled(true);
			}
		}
	}
}
