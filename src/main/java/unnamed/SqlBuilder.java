/*
 * Builds SQLite statements from a bean class by reflection: a query that counts tables with a
 * given name, and a CREATE TABLE with one column per qualifying declared field. isColumn decides
 * which fields qualify, columnType maps each Java type to an SQLite type, and a field carrying
 * DbExcluded becomes the primary key.
 */
package unnamed;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Date;

/**
 * 根据 bean 的字段拼建表语句：每个非静态、未标 {@link DbIgnore} 的字段一列，
 * 标 {@link DbExcluded} 的字段为主键（各 store 按它 replace 和查询）。
 */
public class SqlBuilder {

    /**
     * The count is 1 when the table exists and 0 otherwise, since sqlite_master holds one row per
     * table name.
     */
    public static String buildTableExistsQuery(String tableName) {
        return "select count(*) from sqlite_master where type='table' and name='" + tableName + "'";
    }

    public static String buildCreateTable(String tableName, Class<?> clz) {
        StringBuilder sb = new StringBuilder();
        sb.append("CREATE TABLE IF NOT EXISTS ").append(tableName).append(" (");
        // first suppresses the comma before the first column; columns follow getDeclaredFields
        // order, so inherited fields get no column.
        boolean first = true;
        for (Field field : clz.getDeclaredFields()) {
            if (!isColumn(field)) {
                continue;
            }
            if (!first) {
                sb.append(", ");
            }
            first = false;
            sb.append(field.getName()).append(' ').append(columnType(field.getType()));
            if (field.getAnnotation(DbExcluded.class) != null) {
                sb.append(" PRIMARY KEY");
            }
        }
        sb.append(")");
        return sb.toString();
    }

    /**
     * 字段是否对应表中的一列
     */
    public static boolean isColumn(Field field) {
        // Static, synthetic and DbIgnore fields are skipped, as are types that columnType cannot
        // map, such as boolean.
        return !Modifier.isStatic(field.getModifiers()) && !field.isSynthetic()
                && field.getAnnotation(DbIgnore.class) == null && columnType(field.getType()) != null;
    }

    /**
     * BeanMapper 能读写的字段类型对应的 SQLite 列类型，其他类型为 null
     */
    public static String columnType(Class<?> type) {
        // Date is stored as INTEGER.
        if (type.equals(int.class) || type.equals(Integer.class) || type.equals(long.class)
                || type.equals(Long.class) || type.equals(Date.class)) {
            return "INTEGER";
        } else if (type.equals(float.class) || type.equals(double.class) || type.equals(Double.class)) {
            return "REAL";
        } else if (type.equals(String.class)) {
            return "TEXT";
        }
        return null;
    }
}
