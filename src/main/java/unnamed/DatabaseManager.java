/*
 * Offers insert, update, delete and query helpers over the static SQLite database shared through
 * DbOpenHelper, converting beans with BeanMapper. Every method first calls ensureOpen, which waits
 * out other threads' locks and reopens a closed database. Each method catches its own exceptions,
 * logs them and reports failure as false, 0, null or a partial result instead of throwing. The
 * batch methods run inside one transaction that is committed only when their loop finishes.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

/**
 * 不支持byte[]、set、map、javabean的操作,需要使用者自行进行字段拆解
 */
public class DatabaseManager extends DbOpenHelper {

    /**
     * Built lazily on the first getInstance call; building it also opens the database through the
     * parent constructor.
     */
    private static DatabaseManager instance = null;

    public DatabaseManager(Context context) {
        super(context);
    }

    public static DatabaseManager getInstance() {
        if (instance == null) {
            instance = new DatabaseManager(AppContextProvider.getApplication());
        }
        return instance;
    }

    /**
     * 插入数据
     */
    public boolean insert(String table_name, Object t) {
        boolean result = false;
        try {
            DbOpenHelper.ensureOpen();
            // replace inserts a row, or overwrites one that conflicts on a unique key, and returns
            // the new row id or -1 on error, so only a positive id counts as success.
            long count = database.replace(table_name, null, BeanMapper.toContentValues(t));
            if (count > 0) {
                result = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * A null list or a failing row stops the loop before setTransactionSuccessful, so the whole
     * batch is rolled back.
     */
    public void insertAll(String table_name, List<?> ts) {
        try {
            DbOpenHelper.ensureOpen();
            database.beginTransaction();
            for (Object t : ts) {
                database.replace(table_name, null, BeanMapper.toContentValues(t));
            }
            database.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The inTransaction check covers a failure that happened before beginTransaction.
            if (database != null && database.inTransaction()) {
                database.endTransaction();
            }
        }
    }

    /**
     * Returns true when at least one row changed; whereArgs bind to the ? marks in whereClause.
     */
    public boolean update(String table_name, ContentValues values, String whereClause, String[] whereArgs) {
        boolean result = false;
        try {
            DbOpenHelper.ensureOpen();
            int row = database.update(table_name, values, whereClause, whereArgs);
            if (row > 0) {
                result = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public int updateFields(String table_name, Object t, List<String> columns, String condition, String[] whereArgs) {
        int count = 0;
        try {
            DbOpenHelper.ensureOpen();
            // Only fields named in columns are written. A null or unmatched list leaves empty
            // values, which SQLiteDatabase.update rejects, and the caught error returns 0.
            count = database.update(table_name, BeanMapper.toContentValuesFiltered(t, columns), condition,
                    whereArgs);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return count;
    }

    /**
     * Runs updateFields for many beans in one transaction: bean i is matched by idColumn equal to
     * idArgs entry i, together with noIdCondition when one is given.
     */
    public void updateAll(String table_name, List<?> updateDatas, List<String> updateFields, String noIdCondition, String idColumn, String[] noIdConditionArgs, List<?> idArgs) {
        try {
            DbOpenHelper.ensureOpen();
            database.beginTransaction();
            for (int i = 0; i < updateDatas.size(); i++) {
                String condition;
                if (noIdCondition != null) {
                    condition = noIdCondition + " and " + idColumn + "=?";
                } else {
                    condition = idColumn + "=?";
                }
                // The last slot of noIdConditionArgs is overwritten with each id, so the caller
                // must reserve that slot even when noIdCondition is null, and idArgs must have at
                // least as many entries as updateDatas. Example: condition userAccount=?, idColumn
                // productId, args {u1, null} and ids {7, 9} run userAccount=? and productId=? with
                // {u1, 7} and then {u1, 9}; afterwards the array holds 9.
                noIdConditionArgs[noIdConditionArgs.length - 1] = idArgs.get(i).toString();
                database.update(table_name, BeanMapper.toContentValuesFiltered(updateDatas.get(i), updateFields), condition,
                        noIdConditionArgs);
            }
            database.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (database != null && database.inTransaction()) {
                database.endTransaction();
            }
        }
    }

    public boolean delete(String table_name, String condition) {
        boolean result = false;
        try {
            DbOpenHelper.ensureOpen();
            // The condition is passed without arguments, so its values must be written into it; a
            // null condition deletes every row.
            int count = database.delete(table_name, condition, null);
            if (count > 0) {
                result = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }


    @SuppressWarnings("unchecked")
    public <T> ArrayList<T> queryAll(String sql, Class<T> clz) {
        ArrayList<T> list = null;
        Cursor cursor = null;
        try {
            DbOpenHelper.ensureOpen();
            cursor = database.rawQuery(sql, null);
            list = BeanMapper.cursorToList(cursor, clz);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return list;
    }

    public List<Object> queryColumn(String sql, String columnName){
        Cursor cursor = null;
        List<Object> result = new ArrayList<>();
        try{
            DbOpenHelper.ensureOpen();
            cursor = database.rawQuery(sql, null);
            while(cursor != null && cursor.moveToNext()){
                // Each value is read as a string whatever its column type. An error stops the
                // loop, and the values read so far are returned.
                result.add(cursor.getString(cursor.getColumnIndex(columnName)));
            }
        }catch (Exception e){
            e.printStackTrace();
        }finally {
            if(cursor != null){
                cursor.close();
            }
        }
        return result;
    }

    @SuppressWarnings("unchecked")
    public <T> ArrayList<T> queryWhere(String table, Class<T> clz, String condition, String orderBy) {
        ArrayList<T> list = null;
        Cursor cursor = null;
        try {
            DbOpenHelper.ensureOpen();
            cursor = database.query(table, null, condition, null, null, null, orderBy);
            list = BeanMapper.cursorToList(cursor, clz);
            return list;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    @Override
    public void closeDatabase() {
        super.closeDatabase();
    }

    /**
     * A null or empty list gives null; otherwise the first element.
     */
    public <T> T firstOrNull(List<T> result) {
        return (result != null && result.size() > 0) ? result.get(0) : null;
    }
}
