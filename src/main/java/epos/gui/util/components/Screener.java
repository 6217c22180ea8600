package epos.gui.util.components;

import epos.ui.util.ResourceManager;

import java.awt.BorderLayout;
import java.awt.Image;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JWindow;

/**
 * The splash window shown while the program starts: the splash image and a status line. The main
 * window disposes it once it shows.
 */
public class Screener extends JWindow {

	/**
	 * At most one splash at a time, guarded by the class lock.
	 */
	private static Screener instance;

	private JLabel text = new JLabel(" ");

	protected Screener() {
		Image image = ResourceManager.getImage("/images/Screener.png");
		// Without the image only the status line shows.
		if (image != null)
			getContentPane().add(new JLabel(new ImageIcon(image)), BorderLayout.CENTER);
		text.setBorder(BorderFactory.createEmptyBorder(2, 4, 2, 4));
		getContentPane().add(text, BorderLayout.SOUTH);
		pack();
		// null centres the window on the screen.
		setLocationRelativeTo(null);
	}

	/** Creates and shows the splash on first use. */
	public static synchronized Screener getInstance() {
		// Later calls return the same window until it is disposed.
		if (instance == null) {
			instance = new Screener();
			instance.setVisible(true);
		}
		return instance;
	}

	public void setText(String s) {
		text.setText(s);
	}

	public void dispose() {
		// Only the current splash clears the field, so the next getInstance builds a new one.
		synchronized (Screener.class) {
			if (instance == this)
				instance = null;
		}
		super.dispose();
	}
}
