package epos.ui.view.treeview;

/**
 * Thrown when a predefined (immutable) ColorStyle is modified.
 */
public class ImmutableException extends Exception {

	/**
	 * The message names the style that was to be changed.
	 */
	public ImmutableException(String message) {
		super(message);
	}
}
