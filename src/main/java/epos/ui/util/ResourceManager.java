package epos.ui.util;

import java.awt.Image;
import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import javax.swing.Icon;
import javax.swing.ImageIcon;

import org.apache.log4j.Logger;

/**
 * Resolves icon and image keys. A key is either defined in a loaded properties file (its value is
 * a path relative to that file, or absolute when it starts with "/") or is itself a "/" resource
 * path. Unknown or null keys give null.
 */
public class ResourceManager {
	private static Logger log = Logger.getLogger(ResourceManager.class);

	private static Map<String, URL> keys = new HashMap<String, URL>();

	private static Map<URL, ImageIcon> cache = new HashMap<URL, ImageIcon>();

	public static synchronized void addProperties(URL url) {
		if (url == null)
			return;
		try {
			Properties p = new Properties();
			InputStream in = url.openStream();
			p.load(in);
			in.close();
			for (String key : p.stringPropertyNames()) {
				String path = p.getProperty(key).trim();
				// A "/" path is a class path resource; any other path resolves against the
				// properties file's URL. A missing resource is stored as null, so load gives null
				// for it.
				keys.put(key, path.startsWith("/") ? ResourceManager.class.getResource(path) : new URL(url, path));
			}
		} catch (Exception e) {
			// An error stops this file's remaining keys; keys already put stay.
			log.error("Unable to load resources " + url, e);
		}
	}

	private static synchronized ImageIcon load(String key) {
		if (key == null)
			return null;
		// A key from a properties file wins over reading the key itself as a "/" resource path.
		URL url = keys.containsKey(key) ? keys.get(key)
				: (key.startsWith("/") ? ResourceManager.class.getResource(key) : null);
		if (url == null)
			return null;
		// Icons are cached per URL, so keys that point at the same file share one icon.
		ImageIcon icon = cache.get(url);
		if (icon == null) {
			icon = new ImageIcon(url);
			cache.put(url, icon);
		}
		return icon;
	}

	public static Icon getIcon(String key) {
		return load(key);
	}

	public static Image getImage(String key) {
		ImageIcon icon = load(key);
		return icon != null ? icon.getImage() : null;
	}
}
