/*
 * Shows a fixed-size 500x300 about window centred on the screen, holding an AboutPanel whose
 * animation starts when the window opens and stops when it is closing. main builds and shows the
 * frame on the event dispatch thread.
 */
package epos.ui;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

/**
 * Simple frame to show the about page
 * 
 */
public class About extends JFrame {

	private AboutPanel center;

	public About() {
		super("About Epos");
		init();
	}

	protected void init() {
		setLayout(new BorderLayout());
		center = new AboutPanel();
		getContentPane().add(center, BorderLayout.CENTER);
		setSize(500, 300);
		setResizable(false);
		Dimension d = Toolkit.getDefaultToolkit().getScreenSize();
		// Works only because setSize has already run, so getWidth and getHeight are known. For a
		// 1920x1080 screen: x = 960 - 250 = 710 and y = 540 - 150 = 390.
		setLocation(new Point((int) d.getWidth() / 2 - getWidth() / 2,
				(int) d.getHeight() / 2 - getHeight() / 2));
		addWindowListener(new WindowAdapter() {
			public void windowOpened(WindowEvent ev) {
				center.start();
			}

			public void windowClosing(WindowEvent ev) {
				center.stop();
				center = null; // release reference
				removeWindowListener(this);
			}
		});
	}

	/**
	 * Shows the about frame.
	 * 
	 * param String[] args, no commandline arguments are required
	 */
	public static void main(String[] args) {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				new About().setVisible(true);
			}
		});
	}
}
