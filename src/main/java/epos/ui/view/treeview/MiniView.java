package epos.ui.view.treeview;

import epos.ui.view.ppane.AbstractTool;

import javax.swing.JComponent;

/**
 * MiniView: tool showing a zoom box overview of the tree view. <br>
 *
 */
public class MiniView extends AbstractTool<TreePP> 
{
	protected ZoomBox box;

	/**
	 * Returns the component.
	 * @return JComponent
	 */
	public JComponent getComponent()
	{
		return box;
	}

	/**
	 * The zoom box is created on first enable and kept; disabling only detaches it from the view,
	 * and getComponent returns null before the first enable.
	 */
	public void setEnabled(boolean enable)
	{
		super.setEnabled(enable);
		if (enable) {
			if (box == null)
				box = new ZoomBox();
			box.setView(parent.getView());
		}
		else if (box != null) {
			box.setView(null);
		}
	}
	
	
}
