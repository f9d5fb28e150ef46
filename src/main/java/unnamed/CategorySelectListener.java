/*
 * Callback for one chosen category item, and for the loaded category list with its product IDs.
 */
package unnamed;

import com.dorsator.bean.CategoryItem;

import java.util.ArrayList;

public interface CategorySelectListener {
    void onCategorySelected(CategoryItem item);

    void onCategoriesLoaded(ArrayList<String> productIds, ArrayList<CategoryItem> items);
}
