/*
 * Binds each menu item to a recycled or newly inflated row, setting its name and choosing its icon
 * and text color from isSelect.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorsator.bean.MenuItem;

import java.util.List;

/**
 * 侧滑菜单列表适配器（我的地址／我的收藏／订单）
 */
public class MenuAdapter extends BaseListAdapter<MenuItem> {

	public MenuAdapter(Context context, List<MenuItem> items) {
		super(context, items);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.menu_list_item, parent, false);
		}
		MenuItem item = getItem(position);
		ImageView icon = ViewHolderUtil.findViewCached(convertView, R.id.menu_item_icon);
		TextView name = ViewHolderUtil.findViewCached(convertView, R.id.menu_item_name);
		name.setText(item.name);
		// Both branches set the icon and the color, so a recycled row never keeps the look of the
		// item it showed before. Selected rows use img_pre with white text; others use img with
		// the tabText color.
		if (item.isSelect) {
			icon.setImageResource(item.img_pre);
			name.setTextColor(context.getResources().getColor(R.color.white));
		} else {
			icon.setImageResource(item.img);
			name.setTextColor(context.getResources().getColor(R.color.tabText));
		}
		return convertView;
	}
}
