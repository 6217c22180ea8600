package epos.ui.util;

import static org.junit.Assert.*;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JMenuItem;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;

import org.junit.Test;

public class ToolBarTest {
	int clicks;

	/**
	 * A vertical toolbar is vertical; a hidden button without an action stays in the toolbar and
	 * is clicked through the fold menu; a new fold button takes the old one's place.
	 */
	@Test
	public void foldsAndOrients() throws Exception {
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				assertEquals(JToolBar.VERTICAL, new ToolBar("v", JToolBar.VERTICAL).getOrientation());

				ToolBar bar = new ToolBar();
				JButton last = null;
				for (int i = 0; i < 3; i++) {
					last = new JButton();
					last.setPreferredSize(new Dimension(30, 30));
					last.setMinimumSize(last.getPreferredSize());
					bar.add(last);
				}
				last.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						clicks++;
					}
				});
				// Three 30-pixel buttons need 90 pixels, so a 70-pixel width cannot hold them all
				// and the last one has to fold.
				bar.setSize(70, 30);
				bar.doLayout();
				// doLayout lays out only direct children, so the nested button panel needs its own
				// pass before the hidden buttons are checked.
				bar.buttonPanel.doLayout();
				bar.checkInvisibleEements();
				assertFalse(last.isVisible());
				javax.swing.JPopupMenu menu = bar.getPopupMenu();
				((JMenuItem) menu.getComponent(menu.getComponentCount() - 1)).doClick();
				assertEquals(1, clicks);
				// Folding hides the button but keeps it in the button panel.
				assertSame(bar.buttonPanel, last.getParent());

				JButton fold = new JButton();
				bar.setFoldButton(fold);
				assertSame(bar, fold.getParent());
				// The old fold button is gone: the bar holds only the button panel and the new
				// fold button.
				assertEquals(2, bar.getComponentCount());
			}
		});
	}
}
