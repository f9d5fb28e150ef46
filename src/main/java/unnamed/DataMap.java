package unnamed;

import java.util.Map;

/**
 * A bean's field values by field name, as {@link ReflectMapper#fromMap} reads them.
 */
public class DataMap {
    /**
     * A type of its own lets TypeAdapter tell a bean's field map from a value meant for a Map
     * field.
     */
    public final Map<String, Object> map;

    public DataMap(Map<String, Object> map) {
        this.map = map;
    }

    public Object get(String key) {
        return map.get(key);
    }
}
