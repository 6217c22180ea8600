package epos.qnode.io;

import java.io.File;

/**
 * Knows the folder for temporary data of the workspace.
 */
public class TempFileHandler {
	/**
	 * Null until setTempDir is called.
	 */
	private static File tempDir;

	public static void setTempDir(File dir) {
		tempDir = dir;
	}
}
