/*
 * Recursively converts any value into plain data: scalars pass through, enums become their names,
 * dates their epoch milliseconds, collections and arrays lists, maps sorted string-keyed maps, and
 * any other object goes to ReflectMapper.convert.
 */
package unnamed;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Turns a field value into a plain value: strings, numbers, booleans, lists and maps
 * (a bean becomes the map of its fields, see {@link ReflectMapper#convert}).
 */
final class ValueSerializer {

    static Object serialize(Object value) {
        // null and scalar values end the recursion unchanged.
        if (value == null || value instanceof String || value instanceof Number
                || value instanceof Boolean || value instanceof Character) {
            return value;
        }
        if (value instanceof Enum) {
            return ((Enum<?>) value).name();
        }
        if (value instanceof Date) {
            return ((Date) value).getTime();
        }
        if (value instanceof Collection) {
            List<Object> list = new ArrayList<Object>();
            for (Object element : (Collection<?>) value) {
                list.add(serialize(element));
            }
            return list;
        }
        // Arrays are read through java.lang.reflect.Array so primitive arrays work too: int[]{1,2}
        // becomes the list [1, 2] of boxed Integers.
        if (value.getClass().isArray()) {
            List<Object> list = new ArrayList<Object>();
            for (int i = 0; i < Array.getLength(value); i++) {
                list.add(serialize(Array.get(value, i)));
            }
            return list;
        }
        if (value instanceof Map) {
            // TreeMap sorts the keys and keys are stringified, so the keys 1 and "1" collide and
            // the entry met later wins.
            Map<String, Object> map = new TreeMap<String, Object>();
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                map.put(String.valueOf(entry.getKey()), serialize(entry.getValue()));
            }
            return map;
        }
        return new ReflectMapper().convert(value);
    }
}
