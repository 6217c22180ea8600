/*
 * Manages a workspace folder and the JPA store kept in an H2 file database inside it. The folder
 * comes from the system property at start or from setWorkspaceDir, which also writes that
 * property. getWorkspace creates everything lazily through initWorkspace. That method makes the
 * subfolders and gathers entity class names from QNode extensions. It hands those names to
 * WrapperArchiveFactory before building the EntityManagerFactory, so the persistence unit lists
 * them. stopManager commits any active transaction and closes the manager and the factory.
 */
package epos.qnode;

import epos.io.FileUtils;
import epos.plugin.ManagerPlugin;
import epos.qnode.io.PostImportHandler;
import epos.qnode.jpa.EntityManagerFactoryProvider;
import epos.qnode.jpa.WrapperArchiveFactory;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.persistence.EntityManager;
import javax.persistence.EntityManagerFactory;

import org.apache.log4j.Logger;
import org.java.plugin.PluginLifecycleException;
import org.java.plugin.registry.Extension;
import org.java.plugin.registry.ExtensionPoint;

public class WorkspaceManager extends ManagerPlugin {
	private static Logger log = Logger.getLogger(WorkspaceManager.class);
	public static final String WORKSPACE_DIR = "epos.workspace.dir";

	protected static final String DB_DIR = "db";
	protected static final String CONFIG_DIR = "config";

	protected static final String DB_DDL_DIR = "ddl";

	private EntityManager entityManager;
	/**
	 * Replaced by a new list on every collectEntities call; it holds one entry per connected QNode
	 * extension.
	 */
	public List<QInfo> qinfos;
	private File workspaceDir;
	private File dbDir;
	private File db_ddl_Dir;
	private File configDir;
	private Workspace workspace;
	private EntityManagerFactory emf;

	@Override
	protected void startManager() throws Exception {
		log.info("Starting WorkspaceManager");
		// Without the property the field stays null, and initWorkspace later switches to a
		// temporary folder.
		if (System.getProperty(WORKSPACE_DIR) != null)
			workspaceDir = new File(System.getProperty(WORKSPACE_DIR));

	}

	/**
	 * The order matters: entity names must reach WrapperArchiveFactory before
	 * createEntityManagerFactory, because the persistence unit is read through wrapper archives
	 * built from that static list.
	 */
	public void initWorkspace() {

		if (workspaceDir == null) {

			try {
				File tempDir = FileUtils
						.createTempDir(System.getProperty("user.name")
								+ "-eposWS");
				log
						.warn("No Workspace set. Switching to temorary workspace in "
								+ tempDir.getAbsolutePath());
				workspaceDir = tempDir;

			} catch (IOException e) {
				log.fatal("Error while creating workspace directory.", e);
			}
		}

		// The folder is only created when it has a parent and that parent is writable; mkdir and
		// mkdirs return false instead of throwing, so existing folders are left as they are.
		if (!workspaceDir.exists())
			if (workspaceDir.getParent() != null
					&& workspaceDir.getParentFile().canWrite()) {
				log.info("Creating workspace directory in "
						+ workspaceDir.getAbsolutePath());
				workspaceDir.mkdirs();
			}

		// The absolute path of this folder also becomes the H2 database path in the JDBC URL
		// below.
		dbDir = new File(workspaceDir, DB_DIR);
		dbDir.mkdir();

		db_ddl_Dir = new File(dbDir, DB_DDL_DIR);
		db_ddl_Dir.mkdir();

		configDir = new File(workspaceDir, CONFIG_DIR);
		configDir.mkdir();

		log.info("Collecting Entities for DB Table creation");
		collectEntities();

		WrapperArchiveFactory.setEntityCalsses(createClassList(qinfos));

		{
			log.info("Initialize DB");
			Map props = new HashMap();
			// Both trace levels set to 0 turn off H2 tracing to file and to standard output.
			props
					.put(
							"toplink.jdbc.url",
							"jdbc:h2:file:" + dbDir.getAbsolutePath() + ";"
									+ "TRACE_LEVEL_FILE=0;"
									+ "TRACE_LEVEL_SYSTEM_OUT=0;"
									+ "CACHE_SIZE=400000");

			// TopLink uses this folder as the location for the DDL files it generates.
			props.put("toplink.application-location", db_ddl_Dir
					.getAbsolutePath());
			{
				// the persistence unit is set up with this plugin's class loader
				// as context class loader; the previous one is restored afterwards
				ClassLoader loader = Thread.currentThread()
						.getContextClassLoader();
				EntityManagerFactoryProvider provider = new EntityManagerFactoryProvider();
				Thread.currentThread().setContextClassLoader(getClass().getClassLoader());
				// If the steps in this block fail, the factory is closed and workspace stays null,
				// so getWorkspace returns null and tries initialisation again on its next call.
				try {
					// A null factory from the provider makes the next line throw; that is handled
					// by the catch below like any other failure.
					emf = provider.createEntityManagerFactory("workspace", props);
					entityManager = emf.createEntityManager(props);
					log.info("Creating workspace");
					workspace = new Workspace();
					workspace.setEntityManager(entityManager);
				} catch (Exception e) {
					log.fatal("Failed to initialize Workspace, there might be another instance runnung ? ", e);
					if (emf != null) {
						emf.close();
						emf = null;
					}
				} finally {
					Thread.currentThread().setContextClassLoader(loader);
				}

			}
		}

	}

	/**
	 * Keeps the order of qinfos and any duplicate names.
	 */
	protected Collection<String> createClassList(List<QInfo> qinfos) {

		Collection<String> classes = new ArrayList<String>();
		for (QInfo qinfo : qinfos) {
			classes.add(qinfo.getClassName());
		}

		return classes;

	}

	protected void collectEntities() {
		qinfos = new ArrayList<QInfo>();

		// Two passes: the first activates each declaring plugin once, and the second builds a
		// QInfo for every extension.
		ExtensionPoint qnodePoint = getManager().getRegistry()
				.getExtensionPoint("epos.qnode", "QNode");

		Collection<Extension> extensions = qnodePoint.getConnectedExtensions();

		Collection<String> pluginIds = new ArrayList<String>();

		for (Extension e : extensions) {

			String pluginId = e.getDeclaringPluginDescriptor().getId();
			// A plugin that declares several QNode extensions is activated only once.
			if (pluginIds.contains(pluginId))
				continue;

			pluginIds.add(pluginId);
			try {
				// Activation errors are swallowed, so one failing plugin does not stop the others
				// from being activated.
				getManager().activatePlugin(pluginId);
			} catch (PluginLifecycleException exception) {

			}
		}

		for (Extension e : extensions) {
			QInfo qinfo = new QInfo();

			// nodeName is optional; every icon parameter is added in declaration order.
			if (e.getParameter("nodeName") != null)
				qinfo.setNodeName(e.getParameter("nodeName").valueAsString());

			qinfo.setClassName(e.getParameter("class").valueAsString());

			for (Extension.Parameter icon : e.getParameters("icon")) {
				qinfo.getIcons().add(icon.valueAsString());
			}

			qinfos.add(qinfo);

		}

	}

	@Override
	protected void stopManager() throws Exception {
		log.info("Stopping WorkspaceManager");
		// The commit in saveWorkspace runs before closing. The workspace is detached from the
		// closed manager, and getWorkspace later builds a fresh one.
		if (entityManager != null) {

			saveWorkspace();
			workspace.setEntityManager(null);
			entityManager.clear();
			entityManager.close();
			emf.close();
			emf=null;
			entityManager = null;

		}
		workspace = null;

	}

	public EntityManager getEntityManager() {
		return entityManager;
	}

	/**
	 * @return workspace directory
	 */
	public File getWorkspaceDir() {
		return workspaceDir;
	}

	/**
	 * @return configuration directory within workspace
	 */
	public File getConfigDir() {
		return configDir;
	}

	/**
	 * @param workspaceDir
	 *            workspace directory
	 */
	public void setWorkspaceDir(File workspaceDir) {
		// A null argument throws at getAbsolutePath. A workspace that is already open is not
		// rebuilt; the new folder only applies to the next initWorkspace.
		this.workspaceDir = workspaceDir;
		log.info("Set workspace directory to "
				+ workspaceDir.getAbsolutePath());
		System.setProperty(WORKSPACE_DIR,
				this.workspaceDir.getAbsolutePath());
	}

	/**
	 * Synchronized so that concurrent first calls run initWorkspace once; when initialisation
	 * failed, it returns null.
	 */
	public synchronized Workspace getWorkspace() {

		if (workspace == null)
			initWorkspace();

		return workspace;
	}

	public void saveWorkspace() {
		if (entityManager != null) {
			log.info("Closing EntityManager");
			// Flushes and commits only when a transaction is open; otherwise nothing is written.
			if (entityManager.getTransaction().isActive()) {
				entityManager.flush();
				entityManager.getTransaction().commit();
			}
		}

	}

	
	/**
	 * Walks all available extensions, not only connected ones, and returns the handler of the
	 * first whose targetClass equals clazz or is a supertype of it. For example, a targetClass of
	 * QNode matches any QNode subclass. Returns null for a null clazz or when nothing matches.
	 */
	public PostImportHandler getPostImportHandler(Class clazz){
		
		
		if(clazz==null)
			return null;
		
		ExtensionPoint point = getManager().getRegistry().getExtensionPoint("epos.qnode", "PostImportHandler");
		
		Collection<Extension> extensions = point.getAvailableExtensions();
		
		for (Extension e : extensions) {
			Class target = null;
			try {
				target = Class.forName(e.getParameter("targetClass").valueAsString());
			} catch (ClassNotFoundException e1) {
				log.error("Unable to load target class "+ e.getParameter("targetClass").valueAsString(), e1);
				// Extensions whose target class cannot be loaded are logged and skipped.
				continue;
			}
			if(target.isAssignableFrom(clazz)){
				
				return createPostImportHandler(e);
				
			}
		}
		
		
		return null;
	}
	
	/**
	 * The handler class needs a public no-argument constructor; any failure is logged and yields
	 * null.
	 */
	private PostImportHandler createPostImportHandler(Extension extension) {
		
		try {
			Class<?> clazz= Class.forName(extension.getParameter("class").valueAsString());
			return  (PostImportHandler) clazz.newInstance(); 
		} catch (Exception e) {
			log.error("Error whiel instanciating PostImportHandler from "+ extension, e);
			return null;
		}		
	}
}
