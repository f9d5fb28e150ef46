/*
 * Opens the app's SQLite database and keeps it in a static field that DatabaseManager and every
 * other instance share. Creating the database or raising DB_VERSION runs onCreate, which handles
 * each bean table in turn. A missing table is created from the bean's fields. An existing table
 * whose version stored in shared preferences is older than the requested one gets the bean fields
 * it lacks added as columns. ensureOpen must be called before each use of database: it waits while
 * other threads hold the lock and reopens a closed database.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.dorsator.bean.AddressItem;
import com.dorsator.bean.CategoryItem;
import com.dorsator.bean.CategoryListItem;
import com.dorsator.bean.OrderItem;
import com.dorsator.bean.OrderListItem;

import java.util.List;

public class DbOpenHelper extends SQLiteOpenHelper {

	private final static int DB_VERSION = 2;
	private final static String DB_CONFIG = "db_version";
	private final static String DB_NAME = "com.dorsator";
	private static String TAG = "DbOpenHelper";

	/**
	 * Each constructor call replaces this shared handle, and closeDatabase closes it for every
	 * holder.
	 */
	public static SQLiteDatabase database = null;
	private static DbOpenHelper instance = null;


	public DbOpenHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
		Logger.logVerbose(TAG, "db DbOpenHelper");
		try {
			database = this.getWritableDatabase();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void ensureOpen(){
		if(database != null){
			// Polls every 20 ms, with no time limit, until no other thread holds the database
			// lock.
			while (database.isDbLockedByOtherThreads()){
				try{
					Thread.sleep(20);
				}catch (Exception e){
					e.printStackTrace();
				}
			}
		}
		reopenIfNeeded();
	}

	private static void reopenIfNeeded(){
		// The condition reduces to database being null or closed; a null instance on its own does
		// not trigger a reopen. The new helper's constructor assigns database itself.
		if((instance == null || database == null || !database.isOpen()) && !(database != null && database.isOpen())){
			instance = new DbOpenHelper(AppContextProvider.getApplication());
			if(database != null){
				database.setLockingEnabled(false);
			}
		}
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		Logger.logVerbose(TAG, "db onCreate");
		//创建数据库表
		createOrUpgradeTable(db, "category_tb", 1, CategoryListItem.class);

		createOrUpgradeTable(db, "goods_tb", 1, CategoryItem.class);

		createOrUpgradeTable(db, "temp_order_tb", 1, OrderItem.class);
		
		createOrUpgradeTable(db, "address_tb", 1, AddressItem.class);
		
		createOrUpgradeTable(db, "myorder_tb", 1, OrderListItem.class);		

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		Log.i("db", "update oldVersion-->" + oldVersion + ",newVersion-->" + newVersion);
		// An upgrade reruns the create pass, so existing tables are only extended, never dropped.
		onCreate(db);
	}

	/**
	 * 检测表是否存在
	 */
	public boolean tableExists(SQLiteDatabase db, String table_name) {
		Cursor cursor = null;
		boolean result = false;
		try {
			String sql = SqlBuilder.buildTableExistsQuery(table_name);
			cursor = db.rawQuery(sql, null);
			// True when the first column of the first row is positive; an error or an empty result
			// gives false.
			if (cursor.moveToNext() && cursor.getInt(0) > 0) {
				result = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return result;
	}

	/**
	 * 数据库表的创建与版本的更新
	 */
	public void createOrUpgradeTable(SQLiteDatabase db, String table_name, int version, Class<?> clz) {
		// A newly created table stores no version, so its stored value stays 0. The next create
		// pass that reaches this table runs addMissingColumns once, and that call records the
		// version.
		if (!tableExists(db, table_name)) {
			String sql = SqlBuilder.buildCreateTable(table_name, clz);
			db.execSQL(sql);
		} else {
			int storedVersion = getStoredVersion(table_name);
			if (storedVersion < version) {
				addMissingColumns(db, storedVersion, version, table_name, clz);
			}
		}
	}

	/**
	 * 更新数据库表字段
	 */
	public void addMissingColumns(SQLiteDatabase db, int storedVersion, int newestVersion, String table_name, Class<?> clz) {
		Cursor cursor = null;
		if (storedVersion != newestVersion) {
			try {
				// The query's column names describe the table even when it has no rows.
				String sql = "select * from " + table_name;
				cursor = db.rawQuery(sql, null);
				List<ColumnInfo> beans = BeanMapper.getUnmatchedColumns(cursor, clz);
				for (ColumnInfo bean : beans) {
					StringBuilder sb = new StringBuilder();
					sb.append("ALTER TABLE ");
					sb.append(table_name);
					sb.append(" ADD COLUMN ");
					sb.append(bean.columnName);
					sb.append(" ");
					sb.append(bean.columnType);
					db.execSQL(sb.toString());
				}
				// Stored only after every ALTER succeeds. On an error, the columns added so far
				// remain and the old version is kept, so the next pass tries again.
				setStoredVersion(newestVersion, table_name);
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
		}

	}

	/**
	 * 关闭数据库
	 */
	public void closeDatabase() {
		try {
			if (database != null && database.isOpen()) {
				database.close();
				instance = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private int getStoredVersion(String table_name) {
		// 0 is passed as the fallback for when no version has been saved for this table.
		return SharedPrefsHelper.getInt(DB_CONFIG, table_name, 0);// 从缓存中获取的数据库版本
	}

	/**
	 * 设置缓存中的版本
	 */
	private void setStoredVersion(int versionCode, String table_name) {
		SharedPrefsHelper.putInt(DB_CONFIG, table_name, versionCode);
	}
}
