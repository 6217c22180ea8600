/*
 * Answers application-menu requests: it opens an About window, or passes preferences and quitting
 * to EposUI.
 */
package epos.ui;

public class EposApplicationHandler implements ApplicationHandler {

	public void handleAbout() {
		new About().setVisible(true);
	}

	public void handlePreferences() {
		EposUI.getInstance().showPreferences();
	}

	public void handleQuit() {
		EposUI.getInstance().close();
	}
}
