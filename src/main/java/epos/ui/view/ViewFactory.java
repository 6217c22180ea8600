package epos.ui.view;

import javax.swing.JComponent;

/**
 * A ViewFactory can create a new swing component for displaying
 * Interaction or document.
 * 
 *
 */
public interface ViewFactory {

	/**
	 * Create a view which will be displayed int the scroller.
	 * @return
	 */
	public JComponent createView();
	
}
