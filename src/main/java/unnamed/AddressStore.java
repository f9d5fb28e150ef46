/*
 * Reads and writes the local address_tb table through the DatabaseManager singleton, limiting
 * lookups, updates and deletes to the logged-in account. Account and id values are quoted by
 * sqlLiteral before being joined into SQL, while setDefaultAddress binds them as whereArgs. The
 * other methods print exceptions and return null or false, but deleteAddress lets them reach the
 * caller.
 */
package unnamed;

import android.content.ContentValues;
import android.database.DatabaseUtils;

import com.dorsator.app.DefaultApplication;
import com.dorsator.bean.AddressItem;

import java.util.List;

public class AddressStore {


    /**
     * Returns the account's row with isDefault=1, or null if the query throws.
     */
    public static AddressItem getDefaultAddress() {
        AddressItem address = null;
        try {
            String sql = "select * from address_tb where userAccount=" + sqlLiteral(DefaultApplication.getLoginAccount()) + " and isDefault=1";
            List<AddressItem> list = DatabaseManager.getInstance().queryAll(sql, AddressItem.class);
            address = DatabaseManager.getInstance().firstOrNull(list);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return address;
    }

    public static AddressItem getAddressById(String id) {
        AddressItem address = null;
        try {
            String sql = "select * from address_tb where userAccount=" + sqlLiteral(DefaultApplication.getLoginAccount()) + " and id=" + sqlLiteral(id);
            List<AddressItem> list = DatabaseManager.getInstance().queryAll(sql, AddressItem.class);
            address = DatabaseManager.getInstance().firstOrNull(list);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return address;
    }

    public static void saveAddresses(List<AddressItem> addresses) {
        try {
            DatabaseManager.getInstance().insertAll("address_tb", addresses);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static boolean saveAddress(AddressItem item) {
        boolean isSucc = false;
        try {
            isSucc = DatabaseManager.getInstance().insert("address_tb", item);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isSucc;
    }

    public static List<AddressItem> getAddresses() {
        List<AddressItem> items = null;
        try {
            String sql = "select * from address_tb where userAccount=" + sqlLiteral(DefaultApplication.getLoginAccount());
            items = DatabaseManager.getInstance().queryAll(sql, AddressItem.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return items;
    }

    /**
     * The flag is stored as the given string. Passing "1" makes the row match getDefaultAddress,
     * which selects isDefault=1.
     */
    public static void setDefaultAddress(String isDefault, String id) {
        try {
            String[] whereArgs = new String[]{
                    DefaultApplication.getLoginAccount(), id
            };
            ContentValues cv = new ContentValues();
            cv.put("isDefault", isDefault);
            DatabaseManager.getInstance().update("address_tb", cv, "userAccount=? and id=?", whereArgs);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * This method has no catch, so database errors propagate; AddressDeleteListener catches them.
     */
    public static boolean deleteAddress(String id) {
        String whereClause = "userAccount=" + sqlLiteral(DefaultApplication.getLoginAccount()) + " and id=" + sqlLiteral(id);
        return DatabaseManager.getInstance().delete("address_tb", whereClause);
    }

    private static String sqlLiteral(String value) {
        // A null value becomes the keyword NULL, and a comparison such as id=NULL matches no row.
        // Other values are single-quoted with inner quotes doubled, e.g. a'b becomes 'a''b'.
        return value == null ? "NULL" : DatabaseUtils.sqlEscapeString(value);
    }
}
