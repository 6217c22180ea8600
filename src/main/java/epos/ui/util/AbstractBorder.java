package epos.ui.util;

import java.awt.Color;
import java.awt.Component;
import java.awt.Insets;

import javax.swing.border.Border;

/** A border whose subclasses only paint; the insets are given, the colour is for them to use. */
public abstract class AbstractBorder implements Border {
	protected Color color = Color.gray;
	protected Insets insets;

	public AbstractBorder() {
		// By default the only inset is one pixel at the bottom.
		this(new Insets(0, 0, 1, 0));
	}

	public AbstractBorder(Insets insets) {
		this.insets = insets;
	}

	public Insets getBorderInsets(Component c) {
		// A copy, so callers that change the returned insets leave this border unchanged.
		return (Insets) insets.clone();
	}

	public boolean isBorderOpaque() {
		// Not opaque, so the component's background shows through the border area.
		return false;
	}
}
