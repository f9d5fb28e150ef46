/*
 * Converts plain values such as maps, collections, numbers and text into the type a field
 * declares. Each case is tried in a fixed order, and maps and collections recurse through the same
 * adapt call. Bean maps go to ReflectMapper; any value no case fits ends in an
 * IllegalArgumentException.
 */
package unnamed;

import java.lang.reflect.Array;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * Turns a plain value (as {@link ValueSerializer} makes them) into a value of a field's type.
 */
final class TypeAdapter {

    /**
     * The order matters: structural cases such as map, collection and array come before boxing, so
     * a list is never turned into a String.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    static Object adapt(Object value, Type type) {
        Class<?> raw = rawClass(type);
        if (value == null) {
            // Array.get on a new one-element array yields the primitive's zero, e.g. 0 for int and
            // false for boolean; other types get null.
            return raw.isPrimitive() ? Array.get(Array.newInstance(raw, 1), 0) : null;
        }
        // A map given for a non-map type is taken as a bean's field values.
        if (value instanceof Map && !Map.class.isAssignableFrom(raw)) {
            value = new DataMap((Map<String, Object>) value);
        }
        // The isInstance check lets a DataMap or Object target keep the value as it is.
        if (value instanceof DataMap && !raw.isInstance(value)) {
            return new ReflectMapper().fromMap(value, raw);
        }
        if (value instanceof Collection && Collection.class.isAssignableFrom(raw)) {
            // A raw collection type gives Object as the element type.
            Type elementType = type instanceof ParameterizedType
                    ? ((ParameterizedType) type).getActualTypeArguments()[0] : Object.class;
            // Set targets get a LinkedHashSet, which keeps source order and drops elements equal
            // after adapting; any other collection type gets an ArrayList.
            Collection<Object> result = Set.class.isAssignableFrom(raw) ? new LinkedHashSet<Object>() : new ArrayList<Object>();
            for (Object element : (Collection<?>) value) {
                result.add(adapt(element, elementType));
            }
            return result;
        }
        if (value instanceof Collection && raw.isArray()) {
            // Each element is adapted to the component type, e.g. [1, "2"] to int[] gives {1, 2}.
            Object array = Array.newInstance(raw.getComponentType(), ((Collection<?>) value).size());
            int i = 0;
            for (Object element : (Collection<?>) value) {
                Array.set(array, i++, adapt(element, raw.getComponentType()));
            }
            return array;
        }
        Class<?> boxed = box(raw);
        // Values already of the boxed type return unchanged; any value meets this for an Object
        // target.
        if (boxed.isInstance(value)) {
            return value;
        }
        if (boxed == String.class) {
            return String.valueOf(value);
        }
        if (boxed == Boolean.class) {
            // A number is true when its int value is nonzero, so 0.5 gives false; other values go
            // through Boolean.valueOf, which is true only for "true", ignoring case.
            return value instanceof Number ? ((Number) value).intValue() != 0 : Boolean.valueOf(value.toString());
        }
        if (Number.class.isAssignableFrom(boxed)) {
            // Text is trimmed and parsed as BigDecimal, then narrowed: " 12.9" to int gives 12,
            // and text that is not a number throws NumberFormatException.
            Number number = value instanceof Number ? (Number) value : new BigDecimal(value.toString().trim());
            if (boxed == Integer.class) return number.intValue();
            if (boxed == Long.class) return number.longValue();
            if (boxed == Float.class) return number.floatValue();
            if (boxed == Double.class) return number.doubleValue();
            if (boxed == Short.class) return number.shortValue();
            if (boxed == Byte.class) return number.byteValue();
        }
        // Only one-character text converts to a char.
        if (boxed == Character.class && value.toString().length() == 1) {
            return value.toString().charAt(0);
        }
        // A number is taken as milliseconds since the epoch.
        if (boxed == Date.class && value instanceof Number) {
            return new Date(((Number) value).longValue());
        }
        if (raw.isEnum()) {
            // Needs the exact constant name; an unknown name makes Enum.valueOf throw
            // IllegalArgumentException.
            return Enum.valueOf((Class<Enum>) raw, value.toString());
        }
        throw new IllegalArgumentException("cannot adapt " + value.getClass().getName() + " to " + type);
    }

    /**
     * A Class is kept and a parameterized type gives its raw type; wildcards, type variables and
     * generic arrays fall to Object.
     */
    private static Class<?> rawClass(Type type) {
        if (type instanceof Class) {
            return (Class<?>) type;
        }
        if (type instanceof ParameterizedType) {
            return rawClass(((ParameterizedType) type).getRawType());
        }
        return Object.class;
    }

    /**
     * Maps each primitive to its wrapper so that isInstance can match boxed values; void is
     * returned as it is.
     */
    private static Class<?> box(Class<?> type) {
        if (!type.isPrimitive()) return type;
        if (type == int.class) return Integer.class;
        if (type == long.class) return Long.class;
        if (type == float.class) return Float.class;
        if (type == double.class) return Double.class;
        if (type == boolean.class) return Boolean.class;
        if (type == short.class) return Short.class;
        if (type == byte.class) return Byte.class;
        if (type == char.class) return Character.class;
        return type;
    }
}
