/*
 * A BoxLayout subclass that adds no behaviour of its own.
 */
package epos.ui.util;

import java.awt.Container;

import javax.swing.BoxLayout;

public class MyBoxLayout extends BoxLayout {

	public MyBoxLayout(Container target, int axis) {
		super(target, axis);
	}
}
