package epos.ui.util;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JButton;
import javax.swing.JSlider;

/**
 * A slider around 0 (-10..10) that jumps back to 0 when released; its value is a step per change
 * event. The minus and plus buttons each give one full step down or up.
 */
public class Jumpslider extends JSlider {

	protected static final int STEP = 10;

	public Jumpslider(JButton minus, JButton plus, int value) {
		super(-STEP, STEP, value);
		addMouseListener(new MouseAdapter() {
			public void mouseReleased(MouseEvent e) {
				setValue(0);
			}
		});
		minus.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				jump(-STEP);
			}
		});
		plus.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				jump(STEP);
			}
		});
	}

	protected void jump(int v) {
		// A disabled slider ignores the minus and plus buttons too.
		if (!isEnabled())
			return;
		// Setting the full step and then 0 lets listeners read the step as one change, and the
		// slider ends resting at 0.
		setValue(v);
		setValue(0);
	}
}
