package epos.ui.view.treeview.layouts;

import javax.swing.JComponent;

/**
 * The option panel of a layout.
 */
public interface LayoutController {

	JComponent getComponent();

	TreeLayouter getLayout();

	void setLayout(TreeLayouter layout);
}
