/*
 * Binds a list of AddressItem objects to rows built from the address_item layout, reusing recycled
 * row views and finding their child views through ViewHolderUtil.findViewCached. The constructor
 * reads three string resources once, and getView uses them to pick the honorific and to wrap the
 * address text. updateData swaps in a copy of the new list and asks the attached list view to
 * redraw.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorsator.bean.AddressItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 地址列表适配器
 *
 */
public class AddressAdapter extends BaseAdapter{
	private List<AddressItem> addresses = null;
	private Context context = null;
	private LayoutInflater inflater = null;
	/**
	 * Compared with item.sex in getView to choose the male honorific.
	 */
	private String maleLabel = "";
	private String addressPrefix = "";
	private String addressSuffix = "";
	
	public AddressAdapter(Context context,List<AddressItem> addresses) {
		this.addresses = addresses;
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		maleLabel = context.getResources().getString(R.string.sex_male);
		addressPrefix = context.getResources().getString(R.string.address_prefix);
		addressSuffix = context.getResources().getString(R.string.address_suffix);
	}
	
	public void updateData(List<AddressItem> addresses) {
		// The adapter keeps its own list, so later changes to the caller's list are not shown
		// until updateData runs again; a null argument throws NullPointerException from addAll.
		this.addresses = new ArrayList<AddressItem>();
		this.addresses.addAll(addresses);
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return addresses.size();
	}

	@Override
	public Object getItem(int position) {
		return addresses.get(position);
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView is null only when the list has no recycled row to hand back, so inflation
		// happens just for new rows.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.address_item, null);
		}
		AddressItem item = addresses.get(position);

		TextView addressName = ViewHolderUtil.findViewCached(convertView,R.id.address_name);
		// The text is cleared first because a recycled row may still show the previous item's name
		// when this item's name is empty.
		addressName.setText("");
		if (!TextUtils.isEmpty(item.name)) {
			addressName.setText(item.name);
		}
		
		TextView addressSex = ViewHolderUtil.findViewCached(convertView,R.id.address_sex);
		// An empty sex or one equal to the maleLabel resource gets the male honorific, and any
		// other value gets the female one.
		if (TextUtils.isEmpty(item.sex) || item.sex.equals(maleLabel)) {
			addressSex.setText("先生");
		} else {
			addressSex.setText("女士");
		}
		
		TextView addressPhone = ViewHolderUtil.findViewCached(convertView,R.id.address_phone);
		addressPhone.setText(item.phone);
		
		TextView address = ViewHolderUtil.findViewCached(convertView,R.id.address_route);
		// Java string concatenation writes a null address as the text "null" between the prefix
		// and the suffix.
		address.setText(addressPrefix+item.address+addressSuffix);
		
		TextView address_default = ViewHolderUtil.findViewCached(convertView,R.id.address_default);
		
		// Only the exact string "1" shows the default marker; "1".equals also copes with a null
		// isDefault.
		if ("1".equals(item.isDefault)) {
			address_default.setVisibility(View.VISIBLE);
		} else {
			address_default.setVisibility(View.GONE);
		}
		return convertView;
	}
}
