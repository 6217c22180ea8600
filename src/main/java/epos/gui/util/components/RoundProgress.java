/*
 * Draws twelve grey dots on a circle of radius 20 above the centre, with an optional centred
 * label. A Swing timer advances step every 100 ms and repaints, so the brightest dot moves round.
 */
package epos.gui.util.components;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComponent;
import javax.swing.Timer;

/** A busy indicator: a ring of dots that turns, with a label below it. */
public class RoundProgress extends JComponent {

	private String label;
	private int step;
	private Timer timer = new Timer(100, new ActionListener() {
		public void actionPerformed(ActionEvent e) {
			step = (step + 1) % 12;
			repaint();
		}
	});

	public RoundProgress(String label) {
		this.label = label;
		setPreferredSize(new Dimension(120, 100));
	}

	public void start() {
		timer.start();
	}

	public void stop() {
		timer.stop();
	}

	protected void paintComponent(Graphics g) {
		Graphics2D g2 = (Graphics2D) g;
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		int cx = getWidth() / 2, cy = getHeight() / 2 - 10;
		for (int i = 0; i < 12; i++) {
			double a = Math.PI * 2 * i / 12;
			// The dot at step gets 200 and each following dot is 15 darker; adding 12 keeps the
			// modulo positive, e.g. i=0, step=3 gives 9 and shade 65.
			int shade = 200 - ((i - step + 12) % 12) * 15;
			g2.setColor(new Color(shade, shade, shade));
			g2.fillOval(cx + (int) (Math.cos(a) * 20) - 3, cy + (int) (Math.sin(a) * 20) - 3, 6, 6);
		}
		if (label != null) {
			g2.setColor(Color.darkGray);
			int w = g2.getFontMetrics().stringWidth(label);
			g2.drawString(label, cx - w / 2, cy + 40);
		}
	}
}
