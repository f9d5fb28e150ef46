/*
 * Converts objects both ways by reflection. fromMap builds an instance of the target class with
 * its no-argument constructor, then walks up the class chain to Object and sets each non-static
 * field whose name is a key in the DataMap, adapting the value with TypeAdapter. convert goes the
 * other way into a TreeMap keyed by field name, skipping static fields, null values and the
 * outer-instance reference, and serializes each value with ValueSerializer. Any Throwable is
 * rethrown unwrapped through sneakyThrow, and supports accepts every class.
 */
package unnamed;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.Type;
import java.util.Map;
import java.util.TreeMap;

/**
 * 基于反射的映射器转换器
 */
public final class ReflectMapper implements Mapper, Converter {

	@Override
	public final Object fromMap(Object map, Type type) {
		// The check needs the exact DataMap class, so a subclass gives null; a null map throws
		// NullPointerException.
		if (!map.getClass().equals(DataMap.class)) {
			return null;
		}

		DataMap dataMap = (DataMap) map;
		// The cast sits outside the try block, so a Type that is not a Class throws
		// ClassCastException directly.
		Class<?> clz = (Class<?>) type;

		Object result = null;
		Field[] fields = null;
		Type genericType = null;
		try {
			result = clz.newInstance();

			// Subclass fields are set first; when a superclass declares a field with the same
			// name, it is set from the same key.
			while (!clz.equals(Object.class)) {
				fields = clz.getDeclaredFields();
				if (fields != null && fields.length > 0) {
					for (Field field : fields) {
						String fieldName = field.getName();
						genericType = field.getGenericType();
						if (Modifier.isStatic(field.getModifiers())) {
							continue;
						}
						// Fields with no matching key keep whatever value the constructor gave
						// them.
						if (dataMap.map.containsKey(fieldName)) {
							field.setAccessible(true);
							field.set(result,
									TypeAdapter.adapt(dataMap.get(fieldName),
											genericType));
						}
					}
				}
				clz = clz.getSuperclass();
			}

		} catch (Throwable t) {
			throw sneakyThrow(t);
		}

		return result;

	}

	@Override
	public final Object convert(Object object) {

		// Keys come out in field-name order; when a subclass and a superclass share a field name,
		// the superclass value is written later and replaces the other.
		Map<String, Object> map = new TreeMap<String, Object>();
		Field[] fields = null;
		
		try {
			Class<? extends Object> clz = object.getClass();
			fields = clz.getDeclaredFields();
	

			while (!clz.equals(Object.class)) {
				if (fields != null && fields.length > 0) {
					for (Field field : fields) {
						Object value = null;
					
						if (field != null && object != null) {
							// Skips the hidden reference an inner class holds to its enclosing
							// instance, so the outer object is not serialized.
							if ("this$0".equals(field.getName())) {
								continue;
							}
							if (Modifier.isStatic(field.getModifiers())) {
								continue;
							}

							final boolean original = field.isAccessible();

							field.setAccessible(true);
							value = field.get(object);
							
							if (value == null) {
								continue;
							}

							field.setAccessible(original);

							value = ValueSerializer.serialize(value);
						}
						if (value != null) {
							map.put(field.getName(), value);
						}

					}
				}
				clz = clz.getSuperclass();
				// The next class's fields are read right after moving up, so the loop condition is
				// checked against the class those fields belong to.
				fields = clz.getDeclaredFields();
			}

		} catch (Throwable t) {
			throw sneakyThrow(t);
		}

		return map;
	}

	@Override
	public final boolean supports(Class<?> clazz) {
		return true;
	}

	// 原样抛出受检异常，不做包装
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}

}
