package epos.ui.view.ppane;

import java.awt.Dimension;

/**
 * The data shown by a PowerPane.
 */
public abstract class AbstractContent {

	/**
	 * @return the size of the content, or null if it has none
	 */
	public Dimension getDimension() {
		// Default for content without a size; content with a size overrides this.
		return null;
	}
}
