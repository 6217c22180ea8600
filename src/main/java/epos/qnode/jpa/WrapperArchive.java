package epos.qnode.jpa;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.Collection;
import java.util.Iterator;

import oracle.toplink.essentials.ejb.cmp3.persistence.Archive;

/**
 * Delegates everything to the wrapped archive except META-INF/persistence.xml, which is rewritten
 * with the entity class list.
 */
public class WrapperArchive implements Archive {

	private Archive parent;
	private Collection<String> entityClasses;

	public WrapperArchive(Archive archive) {
		this.parent = archive;
	}

	@SuppressWarnings("unchecked")
	public Iterator<String> getEntries() {
		return parent.getEntries();
	}

	public InputStream getEntry(String name) throws IOException {

		// Each request reads and rewrites the file again.
		if (name.equals("META-INF/persistence.xml")) {
			InputStream stream = parent.getEntry("META-INF/persistence.xml");
			return new ByteArrayInputStream(createPersitenceString(stream));
		} else {
			return parent.getEntry(name);
		}

	}

	public URL getEntryAsURL(String name) throws IOException {

		return parent.getEntryAsURL(name);

	}

	public URL getRootURL() {

		return parent.getRootURL();

	}

	/**
	 * Line breaks are dropped, so each line is appended directly after the previous one. A line
	 * starting with the marker is replaced as a whole by class elements. Reading and writing use
	 * the platform default charset, and on a read error the content gathered so far is returned.
	 * The stream is closed.
	 */
	private byte[] createPersitenceString(InputStream stream) {

		BufferedReader reader = new BufferedReader(new InputStreamReader(stream));

		String line = null;
		StringBuffer buffer = new StringBuffer();

		try {
			line = reader.readLine();
			while (line != null) {

				if (line.trim().startsWith("<!--$$CLASSES$$-->")) {
					inserstClasses(buffer);
				} else
					buffer.append(line);

				line = reader.readLine();
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				reader.close();
			} catch (IOException e) {
			}
		}

		return buffer.toString().getBytes();
	}

	private void inserstClasses(StringBuffer buffer) {

		// With no list, the marker line is removed and nothing takes its place.
		if (entityClasses != null) {

			for (String className : entityClasses)
				insertClass(className, buffer);

		}

	}

	private void insertClass(String className, StringBuffer buffer) {

		buffer.append("<class>");
		buffer.append(className);
		buffer.append("</class>");
		buffer.append("\n");
	}

	public void setEntityClasses(Collection<String> entityClasses) {
		// A null list is ignored, and any earlier list is kept.
		if (entityClasses != null)
			this.entityClasses = entityClasses;
	}
}
