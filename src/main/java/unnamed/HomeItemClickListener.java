/*
 * Opens the goods screen for the tapped catalog entry, passing its catalogId in the "catalogId"
 * extra.
 */
package unnamed;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.dorsator.activity.GoodsActivity;
import com.dorsator.bean.CategoryListItem;
import com.dorsator.fragment.HomeFragment;

public class HomeItemClickListener implements AdapterView.OnItemClickListener {
    final HomeFragment fragment;

    public HomeItemClickListener(HomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(this.fragment.activity, GoodsActivity.class);
        // The item is read from the catalog adapter at the tapped position, so the extra matches
        // the row the adapter displayed.
        CategoryListItem item = HomeFragment.getCatalogAdapter(this.fragment).getItem(position);
        intent.putExtra("catalogId", item.catalogId);
        this.fragment.startActivity(intent);
    }
}
