package epos.plugin;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import org.java.plugin.Plugin;
import org.java.plugin.PluginManager;
import org.java.plugin.registry.PluginDescriptor;

/**
 * Base class of the manager plug-ins. Every started manager is kept in one registry, so that
 * {@link #getInstance(Class)} finds it; the classes named by {@link #getSubManager()} are started
 * and stopped with their owner.
 */
public abstract class ManagerPlugin extends Plugin {

	/**
	 * One manager per class, shared across all instances; every access synchronizes on the map.
	 */
	private static final Map<Class, ManagerPlugin> managers = new HashMap<Class, ManagerPlugin>();

	private ManagerPlugin[] subManagers = new ManagerPlugin[0];

	protected abstract void startManager() throws Exception;

	protected abstract void stopManager() throws Exception;

	/**
	 * The manager classes started and stopped together with this one.
	 */
	public Class[] getSubManager() {
		return new Class[0];
	}

	@Override
	protected void doStart() throws Exception {
		synchronized (managers) {
			// Registered before startManager, so getInstance finds this manager while it starts.
			managers.put(getClass(), this);
		}
		startManager();
		Class[] subs = getSubManager();
		subManagers = new ManagerPlugin[subs.length];
		for (int i = 0; i < subs.length; i++) {
			// Needs a no-argument constructor. Manager and descriptor are set through reflection,
			// since a plug-in built here is not given them otherwise.
			ManagerPlugin sub = (ManagerPlugin) subs[i].newInstance();
			call(sub, "setManager", PluginManager.class, getManager());
			call(sub, "setDescriptor", PluginDescriptor.class, getDescriptor());
			synchronized (managers) {
				managers.put(subs[i], sub);
			}
			// Registered first, so it too can be found while it starts.
			sub.doStart();
			subManagers[i] = sub;
		}
	}

	@Override
	protected void doStop() throws Exception {
		// Stopped in reverse start order, and all before the owner stops.
		for (int i = subManagers.length - 1; i >= 0; i--) {
			subManagers[i].doStop();
		}
		stopManager();
		synchronized (managers) {
			// Removes only the entry holding this instance, leaving another manager of that class
			// in place.
			managers.values().remove(this);
		}
	}

	private static void call(Plugin p, String name, Class type, Object value) throws Exception {
		// Looked up on Plugin itself, so the method must be declared there.
		Method m = Plugin.class.getDeclaredMethod(name, type);
		m.setAccessible(true);
		m.invoke(p, value);
	}

	/**
	 * Returns the started manager of the given class, or null.
	 */
	@SuppressWarnings("unchecked")
	public static <T extends ManagerPlugin> T getInstance(Class<T> c) {
		synchronized (managers) {
			return (T) managers.get(c);
		}
	}
}
