package epos.qnode.jpa;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.JarURLConnection;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.Collection;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import oracle.toplink.essentials.ejb.cmp3.persistence.Archive;
import oracle.toplink.essentials.ejb.cmp3.persistence.ArchiveFactoryImpl;
import oracle.toplink.essentials.exceptions.PersistenceUnitLoadingException;
import oracle.toplink.essentials.logging.AbstractSessionLog;
import oracle.toplink.essentials.logging.SessionLog;

/**
 * Reads only the persistence.xml found on this class's classpath, wrapping each archive in
 * WrapperArchive so the current entity class list is injected.
 */
public class JavaSECMPInitializer extends
		oracle.toplink.essentials.internal.ejb.cmp3.JavaSECMPInitializer {

	/**
	 * Process-wide instance. Once it is set, property maps passed by later callers are ignored.
	 */
	protected static JavaSECMPInitializer javaSECMPInitializer;

	public JavaSECMPInitializer() {
	}

	public void initialize(Map m) {

		// The session loader must be set before any persistence unit is initialised.
		sessionClassLoader = getMainLoader();

		Collection<Archive> persistenceArchives = findPersistenceArchives();
		for (Archive persistenceArchive : persistenceArchives) {
			WrapperArchive archive = WrapperArchiveFactory.createWrapperArchive(persistenceArchive);
			AbstractSessionLog.getLog().log(SessionLog.FINER,"cmp_init_initialize", archive);
			initPersistenceUnits(archive, m, this);

		}

	}

	/**
	 * Synchronized so that concurrent first callers create and initialise only one instance.
	 */
	public static synchronized JavaSECMPInitializer getJavaSECMPInitializer(
			Map m) {
		if (javaSECMPInitializer == null) {
			initializeFromMain(m);
		}
		return javaSECMPInitializer;
	}

	public static void initializeFromMain(Map m) {
		if (javaSECMPInitializer != null) {
			return;
		}
		// The instance is assigned before initialize runs; when initialize throws, it is dropped
		// again, so a later call initialises anew.
		javaSECMPInitializer = new JavaSECMPInitializer();
		// The logging level is set before the first entry is logged.
		AbstractSessionLog.getLog().setLevel(getTopLinkLoggingLevel());
		AbstractSessionLog.getLog().log(SessionLog.FINER,
				"cmp_init_initialize_from_main");

		try {
			javaSECMPInitializer.initialize(m);
		} catch (RuntimeException e) {
			javaSECMPInitializer = null;
			throw e;
		}
	}

	/**
	 * getResource yields only the first match, so persistence.xml files elsewhere on the classpath
	 * are not seen. Loading failures, a missing file included, are rethrown as
	 * PersistenceUnitLoadingException.
	 */
	public static Set<Archive> findPersistenceArchives() {
		Set<Archive> result = new HashSet();
		try {
			URL persistenceXmlUrl = computePURootURL(JavaSECMPInitializer.class
					.getResource("/META-INF/persistence.xml"));

			ArchiveFactoryImpl factory = new ArchiveFactoryImpl();
			result.add(factory.createArchive(persistenceXmlUrl));
			// The number of archives is never greater than 1
			return result;
		} catch (IOException e) {
			throw PersistenceUnitLoadingException
					.exceptionSearchingForPersistenceResources(
							JavaSECMPInitializer.class.getClassLoader(), e);
		} catch (URISyntaxException e) {
			throw PersistenceUnitLoadingException
					.exceptionSearchingForPersistenceResources(
							JavaSECMPInitializer.class.getClassLoader(), e);
		}
	}

	/**
	 * Compute the root of the persistence unit knowing the URL of the
	 * persitence.xml file.
	 * <p>
	 * The current code requires the URI passed corresponds to a file in the
	 * META-INF directory
	 *
	 * @param persistenceXmlUrl
	 *            that points to a file like
	 *            &lt;root&gt;/META-INF/persistence.xml the computed rootURL
	 *            points to the &lt;root&gt; above
	 * @return URL the root URL to the top directory of a root PU, or to the
	 *         appropriate jar in which this persistence.xml lives
	 * @throws java.io.IOException
	 */
	private static URL computePURootURL(URL persistenceXmlUrl)
			throws IOException {
		if (persistenceXmlUrl == null)
			throw new FileNotFoundException("META-INF/persistence.xml");
		String protocol = persistenceXmlUrl.getProtocol();
		if ("file".equals(protocol)) {
			// the persitenceXmlUrl is pointing to /META-INF/persistence.xml
			assert new File(persistenceXmlUrl.getFile()).isFile();
			// Example: file:/app/classes/META-INF/persistence.xml resolves to file:/app/classes/.
			return new URL(persistenceXmlUrl, "..");
		} else if ("jar".equals(protocol)) {
			JarURLConnection jarUrlConnection = JarURLConnection.class
					.cast(persistenceXmlUrl.openConnection());
			// The entry must be pointing to the persistence.xml, e.g.
			// META-INF/persistence.xml
			assert jarUrlConnection.getJarEntry().getName().equals(
					"META-INF/persistence.xml");
			// Example: jar:file:/lib/x.jar!/META-INF/persistence.xml yields file:/lib/x.jar.
			return jarUrlConnection.getJarFileURL();
		} else {
			// Assume that this is a valid url to the directory
			return new URL(persistenceXmlUrl, "../");
		}
	}

}
