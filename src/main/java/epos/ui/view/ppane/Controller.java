/*
 * Declares a tool that can be switched on and off and reports which input kinds it handles.
 */
package epos.ui.view.ppane;

import java.util.EnumSet;

public interface Controller<P extends PowerPane> extends Tool<P> {

	public static enum Type {
		KEY,
		EXCLUSIVE_KEY,
		MOUSE,
		EXCLUSIVE_MOUSE,
		MOUSE_MOTION,
		EXCLUSIVE_MOUSE_MOTION
	};

	public void activateController();

	public void deactivateController();

	public EnumSet<Type> getType();
}
