package epos.io;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

public class FileUtils {

	/**
	 * Creates a new, empty directory with a unique name in the system's temporary folder.
	 */
	public static File createTempDir(String prefix) throws IOException {
		// The caller owns the directory; nothing here deletes it.
		return Files.createTempDirectory(prefix).toFile();
	}
}
