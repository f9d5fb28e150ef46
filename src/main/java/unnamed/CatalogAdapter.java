/*
 * Lists category items as fr_home_item rows, each showing only the item's catalogName in its
 * tv_title view.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorsator.bean.CategoryListItem;

import java.util.List;

/**
 * 主页的商品分类列表
 */
public class CatalogAdapter extends BaseListAdapter<CategoryListItem> {

	public CatalogAdapter(Context context, List<CategoryListItem> items) {
		super(context, items);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A row is inflated only when no recycled view comes in. The title is still looked up and
		// set on every bind, so a reused row shows the current item.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.fr_home_item, parent, false);
		}
		TextView name = ViewHolderUtil.findViewCached(convertView, R.id.tv_title);
		name.setText(getItem(position).catalogName);
		return convertView;
	}
}
