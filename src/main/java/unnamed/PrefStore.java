/*
 * Reads typed values with defaults, hands out a PrefEditor for changes, and reports commit
 * success.
 */
package unnamed;

import java.util.Map;

/**
 * Preference (key-value pairs) storage.
 */
public interface PrefStore {
    Map<String, ?> getAll();
    
    String getString(String key, String defValue);
    
    long getLong(String key, long defValue);
    
    PrefEditor edit();
    
    boolean commit();
}
