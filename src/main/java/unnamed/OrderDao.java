/*
 * Stores and reads orders in myorder_tb through DatabaseManager, limiting clears and queries to
 * the logged-in account. Exceptions are printed and become false or null results.
 */
package unnamed;

import android.database.DatabaseUtils;

import com.dorsator.app.DefaultApplication;
import com.dorsator.bean.OrderListItem;

import java.util.List;

public class OrderDao {
    public static void saveOrders(List<OrderListItem> orders) {
        try {
            DatabaseManager.getInstance().insertAll("myorder_tb", orders);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static boolean clearOrders() {
        boolean result = false;
        try {
            // The account arrives already quoted, e.g. account a'b gives userAccount='a''b'.
            String where = String.format("userAccount=%s", accountLiteral());
            result = DatabaseManager.getInstance().delete("myorder_tb", where);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public static List<OrderListItem> getPaidOrders() {
        List<OrderListItem> list = null;
        try {
            // Keeps rows whose status text is '2', '3' or '4', newest orderTime first.
            String where = String.format("userAccount=%s and ( status='2' or status='3' or status='4')", accountLiteral());
            list = DatabaseManager.getInstance().queryWhere("myorder_tb", OrderListItem.class, where, "orderTime desc");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    public static List<OrderListItem> getAllOrders() {
        List<OrderListItem> list = null;
        try {
            String where = String.format("userAccount=%s", accountLiteral());
            // Same account filter and ordering as getPaidOrders, with no status condition.
            list = DatabaseManager.getInstance().queryWhere("myorder_tb", OrderListItem.class, where, "orderTime desc");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    private static String accountLiteral() {
        // String.valueOf turns a null account into the text "null", so a missing login is quoted
        // as 'null' and does not throw.
        return DatabaseUtils.sqlEscapeString(String.valueOf(DefaultApplication.getLoginAccount()));
    }
}
