package epos.qnode.io;

import java.io.File;

/**
 * Knows the folder for temporary data of the workspace.
 */
public class TempFileHandler {
	private static File tempDir;

	public static void setTempDir(File dir) {
		tempDir = dir;
	}

	/** @return the folder, created when first needed; null if none was set */
	public static File getTempDir() {
		if (tempDir != null)
			tempDir.mkdirs();
		return tempDir;
	}
}
