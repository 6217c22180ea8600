package epos.ui;

/** What the operating system's application menu (Mac) asks of the program. */
public interface ApplicationHandler {
	/**
	 * Each method answers one item of that menu: About, Preferences, Quit.
	 */
	public void handleAbout();

	public void handlePreferences();

	public void handleQuit();
}
