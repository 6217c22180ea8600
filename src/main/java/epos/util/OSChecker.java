/*
 * Tells whether the JVM's os.name property starts with "mac os x", ignoring case.
 */
package epos.util;

public class OSChecker {

	public static boolean isMacOSX() {
		return System.getProperty("os.name").toLowerCase().startsWith("mac os x");
	}
}
