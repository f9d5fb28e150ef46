/*
 * Binds collected products to collect_item rows. Each row's collect button gets a
 * CategoryCollectClickListener, which goes through openConfirmDialog to showConfirmDialog and
 * opens a two-button LoadingDialog that has this adapter as its callback. When onCollectClick gets
 * the confirm code, it passes the row position and the item's current isCollected value to the
 * DualIntListener. updateData replaces the list with a copy and redraws.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorsator.bean.CategoryItem;
import com.dorsator.view.RoundedImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 品类类别适配器
 *
 */
public class CategoryAdapter extends BaseAdapter implements ItemEventListener{
	private Context context = null;
	private List<CategoryItem> categories = null;
	private LayoutInflater inflater = null;
	/**
	 * When this is unset, confirming the dialog does nothing.
	 */
	private DualIntListener collectListener = null;
	/**
	 * At most one confirmation dialog is kept; showing a new one cancels the old one.
	 */
	private LoadingDialog loadingDialog = null;

	// 供收藏按钮的监听器调用私有的 showConfirmDialog
	static void openConfirmDialog(CategoryAdapter adapter, int position) {
		adapter.showConfirmDialog(position);
	}
	
	public CategoryAdapter(Context context,List<CategoryItem> categories) {
		this.context= context;
		this.categories = categories;
		inflater = LayoutInflater.from(context);
		
	}
	
	public void updateData(List<CategoryItem> categories) {
		this.categories = new ArrayList<CategoryItem>();
		this.categories.addAll(categories);
		notifyDataSetChanged();
	}
	
	public void setCollectListener(DualIntListener listener) {
		collectListener = listener;
	}
	
	@Override
	public int getCount() {
		return categories.size();
	}

	@Override
	public Object getItem(int position) {
		return categories.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.collect_item, null);
		}
		// A position outside the list throws IndexOutOfBoundsException, so the list must not
		// change without notifyDataSetChanged.
		CategoryItem item = categories.get(position);
		
		RoundedImageView icon = ViewHolderUtil.findViewCached(convertView,R.id.category_icon);
		// The background is reset before the image loads because the row view may be recycled.
		icon.setBackgroundResource(R.drawable.shape_l_r);
		ImageLoader.load(item.productIcon, icon, context);
		
		ImageView collect = ViewHolderUtil.findViewCached(convertView,R.id.category_collect);
		// Only the value 1 shows the filled collect icon; any other value shows the outline icon.
		if (item.isCollected == 1) {
			collect.setBackgroundResource(R.drawable.list_menu_collect_pre);
		} else {
			collect.setBackgroundResource(R.drawable.list_menu_collect);
		}
		// A new listener is made on every bind, so a recycled view always acts on the position it
		// currently shows.
		collect.setOnClickListener(new CategoryCollectClickListener(this,position));
		
		TextView name = ViewHolderUtil.findViewCached(convertView,R.id.category_name);
		name.setText(item.productName);
		
		ImageView attributeIcon = ViewHolderUtil.findViewCached(convertView,R.id.category_attribute_icon);
		ImageLoader.load(item.attributeIcon, attributeIcon, context);
		
		TextView attribute = ViewHolderUtil.findViewCached(convertView,R.id.category_attribute);
		attribute.setText(item.attribute);
		
		TextView price = ViewHolderUtil.findViewCached(convertView,R.id.category_market_price);
		// String concatenation turns the numeric price into text, so the value is shown without
		// the price pattern.
		price.setText(""+item.marketPrice);
		
		TextView sale = ViewHolderUtil.findViewCached(convertView,R.id.category_sale_num);
		// The sales volume is turned into a string before being passed as the format argument, so
		// the pattern gets text and not a number.
		sale.setText(String.format(
				context.getResources().getString(R.string.pattern_sold_count),
				""+item.volumn));
		
		
		return convertView;
	}
	
	private void showConfirmDialog(int position) {
		// Cancelling here keeps the dialog from stacking when the button is tapped again.
		if (loadingDialog != null) {
			loadingDialog.cancel();
		}
		// The row position and this adapter are handed to the dialog; onCollectClick below
		// receives a function code and a position.
		loadingDialog = new LoadingDialog(context, R.style.LoadingDialogTheme, LoadingDialog.TYPE_TWO_BUTTONS,
				context.getResources().getString(R.string.confirm_cancel_collect), position, this);
		loadingDialog.show();
	}
	@Override
	public void onCollectClick(int function, int position) {
		// Codes other than FUNCTION_CONFIRM are ignored, so cancelling changes nothing.
		if(function==LoadingDialog.FUNCTION_CONFIRM){
			if (collectListener!= null) {
				// The value sent is the collect state before any change, so the listener decides
				// which way to toggle.
				collectListener.onCollectChanged(position, categories.get(position).isCollected);
			}
		}
	}
}
