package epos.ui.util;

import java.awt.Color;

/**
 * Maps scores to colours.
 */
public class ColorMapper {

	/**
	 * A consensus score in 0..1 runs from red (0) over yellow (0.5) to green (1); values outside are
	 * clamped.
	 */
	public static Color getConsensusColor(double score) {
		float s = (float) Math.max(0, Math.min(1, score));
		// Hue runs from 0 to 1/3, red to green. For example, 0.5 gives hue 1/6, which is yellow.
		return Color.getHSBColor(s / 3f, 0.9f, 0.85f);
	}
}
