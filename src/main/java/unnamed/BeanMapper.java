/*
 * Maps between plain bean objects and SQLite rows using reflection over the fields a class
 * declares itself. toContentValues and toContentValuesFiltered turn a bean into column/value pairs
 * for insert or update. cursorToList builds one new bean per cursor row through
 * setFieldFromCursor. getUnmatchedColumns lists bean fields that a table's result set lacks, so
 * the table can be altered. Field names serve as column names throughout, and the three mapping
 * methods skip fields marked DbIgnore. Only int, float, String, long, double (with the Integer,
 * Long and Double boxes) and Date are converted; a Date travels as epoch milliseconds.
 */
package unnamed;

import android.content.ContentValues;
import android.database.Cursor;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public final class BeanMapper {

    /**
     * 仅支持基本数据类型、String和Date字段
     */
    public static <T> ContentValues toContentValues(T t) {
        // Errors are caught and logged, so a failure part-way returns the pairs gathered up to
        // that field instead of throwing.
        ContentValues contentValues = new ContentValues();
        try {
            Class<?> clz = t.getClass();
            // getDeclaredFields returns this class's own fields, static ones included, and none
            // inherited from a superclass, so a subclass bean carries no parent columns.
            Field[] fields = clz.getDeclaredFields();
            Class<?> type = null;
            for (Field field : fields) {
                // Private fields must be made accessible before field.get can read them.
                field.setAccessible(true);
                if (field.getAnnotation(DbIgnore.class) != null){
                    continue;
                }
                type = field.getType();
                // Boxed Integer, Long and Double fields may be null and are put as null values.
                // float is matched only in primitive form, so Float fields, like any unlisted
                // type, produce no entry.
                if (type.equals(int.class) || type.equals(Integer.class)) {
                    contentValues.put(field.getName(), (Integer) field.get(t));
                } else if (type.equals(float.class)) {
                    contentValues.put(field.getName(), field.getFloat(t));
                } else if (type.equals(String.class)) {
                    contentValues.put(field.getName(), (String) field.get(t));
                } else if (type.equals(long.class) || type.equals(Long.class)) {
                    contentValues.put(field.getName(), (Long) field.get(t));
                } else if (type.equals(double.class) || type.equals(Double.class)) {
                    contentValues.put(field.getName(), (Double) field.get(t));
                } else if (type.equals(Date.class)) {
                    // A null Date adds no key at all, so on insert the column keeps its default.
                    // Otherwise the value is stored as milliseconds; for example, one second after
                    // the epoch becomes 1000.
                    Date date = (Date) field.get(t);
                    if(date != null){
                        contentValues.put(field.getName(), date.getTime());
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return contentValues;
    }

    /**
     * Same conversion as toContentValues, limited to fields whose names appear in columns. A null
     * list gives empty values, and names in columns that match no field are simply absent.
     */
    public static <T> ContentValues toContentValuesFiltered(T t, List<?> columns) {
        ContentValues contentValues = new ContentValues();
        if (columns == null) {
            return contentValues;
        }
        try {
            Class<?> clz = t.getClass();
            Field[] fields = clz.getDeclaredFields();
            Class<?> type = null;
            for (Field field : fields) {
                field.setAccessible(true);
                if (field.getAnnotation(DbIgnore.class) != null) {
                    continue;
                }
                if (columns != null) {
                    // contains relies on equals, so the list must hold String column names;
                    // elements of other types never match.
                    if (!columns.contains(field.getName())) {
                        continue;
                    }
                }
                type = field.getType();
                if (type.equals(int.class) || type.equals(Integer.class)) {
                    contentValues.put(field.getName(), (Integer) field.get(t));
                } else if (type.equals(float.class)) {
                    contentValues.put(field.getName(), field.getFloat(t));
                } else if (type.equals(String.class)) {
                    contentValues.put(field.getName(), (String) field.get(t));
                } else if (type.equals(long.class) || type.equals(Long.class)) {
                    contentValues.put(field.getName(), (Long) field.get(t));
                } else if (type.equals(double.class) || type.equals(Double.class)) {
                    contentValues.put(field.getName(), (Double) field.get(t));
                } else if (type.equals(Date.class)) {
                    Date date = (Date) field.get(t);
                    if(date != null){
                        contentValues.put(field.getName(), date.getTime());
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return contentValues;
    }

    /**
     * Returns an empty list for a null class or a null or closed cursor. An exception, such as a
     * class without an accessible no-argument constructor for newInstance, ends the reading and
     * returns the beans built before it.
     */
    public static <T> ArrayList<T> cursorToList(final Cursor cursor, Class<T> clz) {
        ArrayList<T> baseBeans = new ArrayList<>();
        if (clz != null && cursor != null) {
            try {
                if (cursor.isClosed())
                    return baseBeans;
                String[] columnNames = cursor.getColumnNames();
                final int columnCount = columnNames.length;
                T t = null;
                // The fields are fetched once and reused for every row.
                final Field[] allFields = clz.getDeclaredFields();
                while (cursor.moveToNext()) {
                    // Each row gets a fresh instance, and fields with no matching column keep
                    // whatever the constructor gave them.
                    t = clz.newInstance();
                    for (int columnIndex = 0; columnIndex < columnCount; columnIndex++) {
                        String columnName = columnNames[columnIndex];
                        // Each column is compared with every field by exact, case-sensitive name,
                        // so one row costs columns times fields comparisons.
                        for (final Field field : allFields) {
                            field.setAccessible(true);
                            if (field.getAnnotation(DbIgnore.class) != null){
                                continue;
                            }
                            if (field.getName().equals(columnName)) {
                                setFieldFromCursor(cursor, columnIndex, t, field);
                            }
                        }
                    }
                    baseBeans.add(t);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return baseBeans;
    }

    /**
     * columnIndex is not used for the read. The column is found again by the field name, which at
     * the only call site equals the column name already matched.
     */
    private static <T> void setFieldFromCursor(final Cursor cursor, int columnIndex, T t, Field field)
            throws IllegalAccessException {
        Class<?> type = field.getType();
        field.setAccessible(true);
        int fieldColumnIndex = cursor.getColumnIndex(field.getName());
        if (type.equals(int.class) || type.equals(Integer.class)) {
            field.set(t, cursor.getInt(fieldColumnIndex));
        } else if (type.equals(float.class)) {
            field.set(t, cursor.getFloat(fieldColumnIndex));
        } else if (type.equals(String.class)) {
            field.set(t, cursor.getString(fieldColumnIndex));
        } else if (type.equals(long.class) || type.equals(Long.class)) {
            field.set(t, cursor.getLong(fieldColumnIndex));
        }else if (type.equals(double.class) || type.equals(Double.class)) {
            field.set(t, cursor.getDouble(fieldColumnIndex));
        } else if (type.equals(Date.class)) {
            long time = cursor.getLong(fieldColumnIndex);
            // Only positive times are restored; a stored 0 or a negative value leaves the Date
            // field at its default.
            if(time > 0) {
                field.set(t, new Date(time));
            }
        }
    }

    /**
     * Uses only the cursor's column names, not its rows, so an empty table still works. Null input
     * or a closed cursor gives an empty list, and an error caught part-way returns the entries
     * found so far.
     */
    public static <T> List<ColumnInfo> getUnmatchedColumns(final Cursor cursor, Class<T> clz) {
        List<ColumnInfo> beans = new ArrayList<>();
        if (clz != null && cursor != null) {
            try {
                if (cursor.isClosed())
                    return beans;
                String[] columnNames = cursor.getColumnNames();
                // Copied into a list so that contains can test each field name.
                List<String> columns = new ArrayList<>();
               for(String col : columnNames){
                   columns.add(col);
               }
               Field[] fields = clz.getDeclaredFields();
                for (Field field : fields){
                    field.setAccessible(true);
                    // SqlBuilder.isColumn decides which fields count as columns, and columnType
                    // supplies the SQL type that DbOpenHelper.addMissingColumns uses in ALTER
                    // TABLE ADD COLUMN.
                    if(SqlBuilder.isColumn(field) && !columns.contains(field.getName())){//表中缺少该字段
                        beans.add(new ColumnInfo(field.getName(), SqlBuilder.columnType(field.getType())));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return beans;
    }

}
