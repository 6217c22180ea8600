package epos.io;

import java.io.File;
import java.io.IOException;

public class FileUtils {

	/**
	 * Creates a new, empty directory with a unique name in the system's temporary folder.
	 */
	public static File createTempDir(String prefix) throws IOException {
		File dir = File.createTempFile(prefix, "");
		if (!dir.delete() || !dir.mkdir())
			throw new IOException("Unable to create directory " + dir);
		return dir;
	}
}
