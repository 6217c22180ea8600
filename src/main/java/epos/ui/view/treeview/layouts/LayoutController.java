package epos.ui.view.treeview.layouts;

import javax.swing.JComponent;

/**
 * The option panel of a layout.
 */
public interface LayoutController {

	JComponent getComponent();

	/**
	 * Binds the panel to the layout whose options it edits.
	 */
	void setLayout(TreeLayouter layout);
}
