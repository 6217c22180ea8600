package epos.ui;

import epos.ui.util.ResourceManager;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.io.IOException;
import java.net.URL;

import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.JViewport;

import org.apache.log4j.Logger;
import org.jdesktop.animation.timing.Animator;
import org.jdesktop.animation.timing.interpolation.PropertySetter;

/**
 * Logo image and scrolling product/license information.
 * 
 */
class AboutPanel extends JPanel {
	protected Logger log = Logger.getLogger(this.getClass());

	// background image
	protected Image image;

	protected URL license = getClass().getResource("/license.txt"); // license
																	// file
	protected Color alpha1 = new Color(150, 150, 150, 150); // alpha first color
	protected Color alpha2 = new Color(150, 150, 150, 150); // alpha last color
	private Animator ani;
	private JViewport viewport;

	public AboutPanel() {
		super();
		System.out.println("Creating About Panel");
		setLayout(new BorderLayout());

		viewport = new JViewport();
		viewport.setOpaque(false);

		try {
			JEditorPane text = new JEditorPane(license);
			text.setOpaque(false);
			text.setEditable(false);
			text.setFont(Font.decode("Arial-10-PLAIN"));
			viewport.add(text);
			add(viewport, BorderLayout.CENTER);
			// A negative y offset places the text below the visible area, so it scrolls up into
			// view. This must match the start point used in start().
			viewport.setViewPosition(new Point(0, -350));
		} catch (IOException iox) {
		}
	}

	public void start() {
		// Any previous animator is stopped first so two animators never drive the same viewport.
		// The new one moves viewPosition from y = -350 to the text's preferred height over 100 *
		// 1000 ms, which is 100 seconds.
		if (ani != null)
			ani.stop();
		// scroll the license text through the viewport
		ani = PropertySetter.createAnimator(100 * 1000, viewport,
				"viewPosition", new Point(0, -350), new Point(0, viewport
						.getPreferredSize().height));
		ani.start();
	}

	public void stop() {
		if (ani != null) {
			if (ani.isRunning()) {
				ani.stop();
			}
			// Dropping the reference lets a later start() create a fresh animator.
			ani = null; // release reference
		}
	}

	/**
	 * Paints the background image with a translucent overlay
	 * 
	 * param Graphics graphics
	 */
	public void paintComponent(Graphics graphics) {
		super.paintComponent(graphics); // clear

		// The image is loaded lazily on the first paint. If loading yields null, it is retried on
		// every paint and only the cleared background is drawn.
		if (image == null) {
			loadImage();
		}

		Graphics2D g = (Graphics2D) graphics;

		// Fill image via alpha blended color overlay
		if (image != null) {
			g.drawImage(image, 0, 0, this); // background image
			// A grey overlay with alpha 150 of 255 (about 59% opaque) dims the image so the
			// license text stays readable.
			g.setColor(new Color(150, 150, 150, 150));
			g.fill(getVisibleRect());
		}
	}

	protected void loadImage() {
		image = ResourceManager.getImage("/images/Screener.png");
	}

}
