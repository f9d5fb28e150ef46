/*
 * Local database helpers for goods, categories and temporary orders, each a thin call into the
 * DatabaseManager singleton over goods_tb, category_tb or temp_order_tb. Cart membership,
 * selection and favourites are the flag columns isCar, isSelect and isCollected on goods_tb rows.
 * Because of that, clearing a cart item is an update, not a delete. Every method catches
 * exceptions, prints them, and falls back to null, false or no effect.
 */
package unnamed;

import android.content.ContentValues;
import android.database.DatabaseUtils;

import com.dorsator.app.DefaultApplication;
import com.dorsator.bean.CategoryItem;
import com.dorsator.bean.CategoryListItem;
import com.dorsator.bean.OrderItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 购物车的API
 */
public class CartApi {
    public static ArrayList<CategoryItem> getGoodsByCatalog(String catalogId) {
        ArrayList<CategoryItem> result = null;
        try {
            // catalogId is quoted with sqlEscapeString. A null id becomes catalogId = NULL, which
            // matches no row. Results are ordered by productId.
            String sql = "select * from goods_tb where catalogId = " + (catalogId == null ? "NULL" : DatabaseUtils.sqlEscapeString(catalogId)) + " order by productId";
            result = DatabaseManager.getInstance().queryAll(sql, CategoryItem.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 获取购物车中的商品
     */
    public static ArrayList<CategoryItem> getCartGoods() {
        ArrayList<CategoryItem> result = null;
        try {
            // A row is in the cart when isCar = 1. This query does not filter by account.
            String sql = "select * from goods_tb where isCar = 1";
            result = DatabaseManager.getInstance().queryAll(sql, CategoryItem.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public static ArrayList<CategoryItem> getSelectedCartGoods() {
        ArrayList<CategoryItem> result = null;
        try {
            // A subset of getCartGoods: cart rows that are also ticked with isSelect = 1.
            String sql = "select * from goods_tb where isCar = 1 and isSelect = 1";
            result = DatabaseManager.getInstance().queryAll(sql, CategoryItem.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public static ArrayList<CategoryItem> getCollectedGoods() {
        ArrayList<CategoryItem> result = null;
        try {
            String sql = "select * from goods_tb where isCollected = 1";
            result = DatabaseManager.getInstance().queryAll(sql, CategoryItem.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }


    public static ArrayList<CategoryListItem> getCategories() {
        ArrayList<CategoryListItem> categories = null;
        try {
            String sql = "select * from category_tb order by catalogId";
            categories = DatabaseManager.getInstance().queryAll(sql, CategoryListItem.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return categories;
    }

    /**
     * 获取表中某一列的值的集合
     */
    public static List<?> getCategoryColumn(String columnName) {
        List<?> ret = null;
        try {
            // columnName goes into the SQL unquoted and is also the name queryColumn reads, so it
            // must be an existing category_tb column.
            String sql = "select " + columnName + " from category_tb order by catalogId";
            ret = DatabaseManager.getInstance().queryColumn(sql, columnName);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * 根据条件获取表中某一列的值
     *
     * @param columnName    条件
     * @param whereValue     条件
     */
    public static Object getCategoryValue(String columnNeeded, String columnName, String whereValue) {
        Object ret = null;
        try {
            // Both column names and whereValue are inserted as given, so a text whereValue must
            // arrive already quoted, e.g. "'3'".
            String sql = "select " + columnNeeded + " from category_tb where " + columnName + " =" + whereValue;
            List<?> rets = DatabaseManager.getInstance().queryColumn(sql, columnNeeded);
            // An empty result makes get(0) throw; the exception is caught and the method returns
            // null.
            ret = rets.get(0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    public static void saveCategories(List<CategoryListItem> items) {
        try {
            DatabaseManager.getInstance().insertAll("category_tb", items);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void saveGoods(List<CategoryItem> goods) {
        try {
            DatabaseManager.getInstance().insertAll("goods_tb", goods);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * The goods row is kept, but isSelect, isCar and count are set to 0. This removes it from both
     * getCartGoods and getSelectedCartGoods.
     */
    public static void clearCartItem(String productId) {
        try {
            ContentValues cv = new ContentValues();
            cv.put("isSelect", 0);
            cv.put("isCar", 0);
            cv.put("count", 0);
            DatabaseManager.getInstance().update("goods_tb", cv, "productId=?", new String[]{productId});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Returns insert's own result, or false if it throws.
     */
    public static boolean saveTempOrder(OrderItem item) {
        boolean isSucc = false;
        try {
            isSucc = DatabaseManager.getInstance().insert("temp_order_tb", item);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isSucc;
    }

    public static boolean saveGoodsItem(CategoryItem item) {
        boolean isSucc = false;
        try {
            isSucc = DatabaseManager.getInstance().insert("goods_tb", item);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isSucc;
    }

    public static void updateTempOrders(List<OrderItem> items, List<String> fieldUpdate, List<?> values) {
        try {
            // Rows are limited to the current account through userAccount=?, with productId named
            // as the key column. The second whereArgs slot is passed as null.
            DatabaseManager.getInstance().updateAll("temp_order_tb", items, fieldUpdate, "userAccount=?", "productId", new String[]{DefaultApplication.getLoginAccount(), null}, values);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 批量更新商品到数据库
     */
    public static void updateGoods(List<CategoryItem> goods, List<String> fields, List<?> values) {
        try {
            // Unlike updateTempOrders, this passes no where clause and a one-slot args array
            // holding null, with productId as the key column.
            DatabaseManager.getInstance().updateAll("goods_tb", goods, fields, null, "productId", new String[1], values);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 更新商品信息
     */
    public static <T> boolean updateGoodsFields(CategoryItem item, List<String> fields, String productId) {
        boolean isSucc = false;
        try {
            // Success means updateFields reported more than zero changed rows. An unknown
            // productId therefore gives false.
            isSucc = DatabaseManager.getInstance().updateFields("goods_tb", item, fields, "productId =?", new String[]{productId}) > 0;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isSucc;
    }
}
