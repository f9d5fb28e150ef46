/*
 * Converter contract: supports tells whether a class is handled, and fromMap performs the
 * conversion.
 */
package unnamed;

import java.lang.reflect.Type;

public interface Mapper {
    /**
     * 判断是否接受该类型的转换
     */
    boolean supports(Class<?> clazz);

    /**
     * 类型转换
     */
    Object fromMap(Object map, Type type);
}
