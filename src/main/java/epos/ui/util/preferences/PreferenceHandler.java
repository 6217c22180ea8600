package epos.ui.util.preferences;

import java.util.prefs.Preferences;

public class PreferenceHandler {
	/** singleton PreferenceHandler */
	private static PreferenceHandler instance;
	
	/** Preferences to store preferences */
	private Preferences preferences;
	
	/** constructor, loads preferences */
	protected PreferenceHandler() {
		
		this.initPreferences();
	}
	
	/** load preferences */
	protected void initPreferences() {
		
		// The node comes from the runtime class's package, so a subclass in another package reads
		// a different node.
		this.preferences = Preferences.userNodeForPackage(this.getClass());
		
		//set last location of file open and save
		String path = preferences.get("epos.lastlocation", preferences.get("stree.lastlocation", System.getProperty("user.dir")));
		// A stored "epos.lastlocation" is kept; without one, the "stree.lastlocation" value or
		// the working directory is stored.
		preferences.put("epos.lastlocation",path);
	}
	
	/** fetch stored preference */
	public String get(String preference, String defaultPreference) {
		
		return preferences.get(preference, defaultPreference);
	}
	
	/** store preferences */
	public void put(String preference, String value) {
		
		preferences.put(preference, value);
	}

    /**
     * Lazily creates the instance without synchronization; calls from several threads at once
     * could create two instances.
     */
    public static PreferenceHandler getInstance() {
        if (instance == null)
            instance = new PreferenceHandler();
        return instance;
    }
    
    // --- Methods that are mapped to Preferences.class methods ---//
    ////////////////////////////////////////////////////////////////////////
    
	/**
	 * Preference.class method
	 * @param key
	 * @param def
	 * @return
	 */
	public boolean getBoolean(String key, boolean def) {
		return this.preferences.getBoolean(key, def);
	}
	
	/**
	 * Preference.class method
	 * @param key
	 * @param def
	 * @return
	 */
	public byte[] getByteArray(String key, byte[] def) {
		return this.preferences.getByteArray(key,def);
	}
	
	/**
	 * Preference.class method
	 * @param key
	 * @param def
	 * @return
	 */
	public double getDouble(String key, double def) {
		return this.preferences.getDouble(key,def);
	}
	
	/**
	 * Preference.class method
	 * @param key
	 * @param def
	 * @return
	 */
	public float getFloat(String key, float def) {
		return this.preferences.getFloat(key, def);
	}
	
	/**
	 * Preference.class method
	 * @param key
	 * @param def
	 * @return
	 */
	public int getInt(String key, int def) {
		return this.preferences.getInt(key,def);
	}
	
	/**
	 * Preference.class method
	 * @param key
	 * @param def
	 * @return
	 */
	public long getLong(String key, long def) {
		return this.preferences.getLong(key,def);
	}
	
	/**
	 * Preference.class method
	 * @param key
	 * @param value
	 */
	public void putBoolean(String key, boolean value) {
		this.preferences.putBoolean(key,value);
	}
	
	/**
	 * Preference.class method
	 * @param key
	 * @param value
	 */
	public void putByteArray(String key, byte[]value ) {
		 this.preferences.putByteArray(key,value );
	}
	
	/**
	 * Preference.class method
	 * @param key
	 * @param value
	 */
	public void putDouble(String key, double value) {
		 this.preferences.putDouble(key,value);
	}
	
	/**
	 * Preference.class method
	 * @param key
	 * @param value
	 */
	public void putFloat(String key, float value) {
		 this.preferences.putFloat(key,value );
	}
	
	/**
	 * Preference.class method
	 * @param key
	 * @param value
	 */
	public void putInt(String key, int value) {
		 this.preferences.putInt(key,value );
	}
	
	/**
	 * Preference.class method
	 * @param key
	 * @param value
	 */
	public void putLong(String key, long value) {
		 this.preferences.putLong(key,value);
	}
	
	/**
	 * Preference.class method
	 * @param key
	 */
	public void remove(String key) {
		 this.preferences.remove(key);
	}
	
	///////////////////////////////////////////////////////////////
	
	/**
	 * returns preference object
	 */
	public Preferences getPreferences() {
		return preferences;
	}

}
