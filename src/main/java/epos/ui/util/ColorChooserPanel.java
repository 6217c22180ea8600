/*
 * Palette page for a JColorChooser. buildChooser fills a grid with swatch buttons, and pressing
 * one writes that button's background into the chooser's selection model.
 */
package epos.ui.util;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.colorchooser.AbstractColorChooserPanel;

/**
 * A compact palette of swatches; a click selects the swatch's colour.
 */
public class ColorChooserPanel extends AbstractColorChooserPanel implements ActionListener {

	protected static final float[] HUES = {0f, 0.08f, 0.16f, 0.33f, 0.5f, 0.6f, 0.75f, 0.9f};

	protected void buildChooser() {
		// Five rows of HUES.length columns: four rows of colours and then one grey row.
		setLayout(new GridLayout(5, HUES.length, 1, 1));
		// Each row lowers saturation by 0.25 and brightness by 0.15, so row 3 uses saturation 0.25
		// and brightness 0.55.
		for (int r = 0; r < 4; r++)
			for (int c = 0; c < HUES.length; c++)
				addSwatch(Color.getHSBColor(HUES[c], 1f - r * 0.25f, 1f - r * 0.15f));
		for (int c = 0; c < HUES.length; c++) {
			// Grey ramp from 0 to 255. With 8 hues, column 3 gives 255*3/7 = 109 after integer
			// division.
			int g = 255 * c / (HUES.length - 1);
			addSwatch(new Color(g, g, g));
		}
	}

	protected void addSwatch(Color c) {
		JButton b = new JButton();
		b.setBackground(c);
		b.setPreferredSize(new Dimension(14, 14));
		b.setBorder(BorderFactory.createLineBorder(Color.gray));
		b.setToolTipText(c.getRed() + "," + c.getGreen() + "," + c.getBlue());
		b.addActionListener(this);
		add(b);
	}

	public void actionPerformed(ActionEvent e) {
		// The swatch colour is kept only as the button background, so it is read back from there.
		getColorSelectionModel().setSelectedColor(((JButton) e.getSource()).getBackground());
	}

	/**
	 * Nothing to refresh, since the swatches do not mark the current selection.
	 */
	public void updateChooser() {
	}

	public String getDisplayName() {
		return "Colors";
	}

	public Icon getSmallDisplayIcon() {
		return null;
	}

	public Icon getLargeDisplayIcon() {
		return null;
	}
}
