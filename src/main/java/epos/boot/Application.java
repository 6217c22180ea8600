package epos.boot;

/**
 * The application that the boot class starts once the plug-ins are published.
 */
public interface Application {
	/**
	 * Boot calls this on the main thread once the plug-in is set up.
	 */
	public void startApplication() throws Exception;
}
