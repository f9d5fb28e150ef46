/*
 * Stages typed key-value writes. clear and each put return the editor for chaining, and commit
 * reports success.
 */
package unnamed;

/**
 * Preference (key-value pairs) storage editor.
 */
public interface PrefEditor {
    PrefEditor clear();
    
    PrefEditor putString(String key, String value);
    
    PrefEditor putFloat(String key, float value);
    
    PrefEditor putInt(String key, int value);
    
    PrefEditor putLong(String key, long value);
    
    PrefEditor putBoolean(String key, boolean value);
    
    boolean commit();
}
