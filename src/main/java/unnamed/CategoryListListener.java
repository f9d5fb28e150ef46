/*
 * Callback that receives loaded category items together with a list of product ID strings.
 */
package unnamed;

import com.dorsator.bean.CategoryItem;

import java.util.ArrayList;

public interface CategoryListListener {
    void onCategoriesLoaded(ArrayList<String> productIds, ArrayList<CategoryItem> items);
}
