/*
 * Binds category products to fra_good_item rows with image, discount text, collect icon, flag
 * image, name, sales, optional attribute icon and text, market price and a count stepper. The
 * package-private fields items, context, collectListener and countListener are read by
 * ProductCollectClickListener, PlusClickListener and MinusClickListener, which getView attaches to
 * each row with that row's position. updateCountButton is shared with those listeners to keep the
 * minus button in step with the count. getView also reports every bound row whose count is above
 * zero to the count listener, so it can fire again whenever rows are redrawn.
 */
package unnamed;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.text.TextUtils;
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
 * 品类商品列表使用的适配器
 *
 */
@SuppressWarnings("deprecation")
public class ProductAdapter extends BaseAdapter {
	/**
	 * context and items are left package-visible because the click listener classes read them
	 * directly.
	 */
	Context context = null;
	List<CategoryItem> items = null;
	private LayoutInflater inflater = null;

	DualIntListener collectListener = null;
	/**
	 * Called from getView for rows with a positive count, and from the plus and minus listeners
	 * after a successful save.
	 */
	CategorySelectListener countListener = null;

	public ProductAdapter(Context context, List<CategoryItem> items) {
		this.context = context;
		this.items = items;
		this.inflater = LayoutInflater.from(context);
	}

	public void setCountListener(CategorySelectListener listener) {
		countListener = listener;
	}

	/**
	 * A null argument throws NullPointerException from addAll; the old list stays in place in that
	 * case.
	 */
	public void updateData(List<CategoryItem> categories) {
		items = new ArrayList<CategoryItem>();
		items.addAll(categories);
		notifyDataSetChanged();
	}

	public void setCollectListener(DualIntListener listener) {
		collectListener = listener;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int index) {
		return index;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.fra_good_item, null);
		}

		CategoryItem item = items.get(position);

		// 产品图片
		RoundedImageView icon = ViewHolderUtil.findViewCached(convertView, R.id.category_icon);
		icon.setBackgroundResource(R.drawable.shape_l_r);
		ImageLoader.load(item.productIcon, icon, context);

		// 优惠信息
		TextView discount = ViewHolderUtil.findViewCached(convertView, R.id.product_discount);
		// The text is cleared first so a recycled row shows no old discount when this item has
		// none.
		discount.setText("");
		if (!TextUtils.isEmpty(item.discountType)) {
			// Entries are split on "||" and fields on "&"; the first entry whose second field is
			// "1" and that has a third field shows that field. For example,
			// "A&0&first||B&1&second" shows "second" with insertLineBreaks applied.
			String[] availableDiscounts = item.discountType.split("\\|\\|");
			if (availableDiscounts != null && availableDiscounts.length > 0) {
				for (String discountStr : availableDiscounts) {
					String[] fields = discountStr.split("&");
					boolean hasShowField = fields != null && fields.length > 1;
					if (hasShowField && "1".equals(fields[1])) {
						// An entry marked "1" but with only two fields is skipped, and the loop
						// goes on to later entries.
						if (fields.length > 2) {
							discount.setText(TextUtils2.insertLineBreaks(fields[2], 2));
							break;
						}
					}
				}
			}
		}

		// 收藏标记
		ImageView collect = ViewHolderUtil.findViewCached(convertView, R.id.product_collect);
		if (item.isCollected == 1) {
			collect.setBackgroundResource(R.drawable.list_menu_collect_pre);
		} else {
			collect.setBackgroundResource(R.drawable.list_menu_collect);
		}
		collect.setOnClickListener(new ProductCollectClickListener(this, position));

		// 商品标记
		ImageView flag = ViewHolderUtil.findViewCached(convertView, R.id.product_flag);
		// Resource id 0 clears the old background before the discount icon loads into a possibly
		// recycled view.
		flag.setBackgroundResource(0);
		ImageLoader.load(item.discountIcon, flag, context);

		// 商品名称
		TextView name = ViewHolderUtil.findViewCached(convertView, R.id.category_name);
		name.setText(item.productName);

		// 销量
		TextView sold = ViewHolderUtil.findViewCached(convertView, R.id.tv_volume);
		sold.setText(String.format(context.getResources().getString(R.string.pattern_sold_count), "" + item.volumn));

		// 属性图标
		ImageView attributeIcon = ViewHolderUtil.findViewCached(convertView, R.id.category_attribute_icon);
		// An empty icon address hides the image so no stale icon stays on a recycled row.
		if (TextUtils.isEmpty(item.attributeIcon)) {
			attributeIcon.setVisibility(View.GONE);
		} else {
			attributeIcon.setVisibility(View.VISIBLE);
			ImageLoader.load(item.attributeIcon, attributeIcon, context);
		}

		// 属性描述
		TextView attribute = ViewHolderUtil.findViewCached(convertView, R.id.category_attribute);
		if (TextUtils.isEmpty(item.attribute)) {
			attribute.setVisibility(View.GONE);
		} else {
			attribute.setVisibility(View.VISIBLE);
			attribute.setText(item.attribute);
		}

		// 市场价
		TextView marketPrice = ViewHolderUtil.findViewCached(convertView, R.id.category_market_price);
		// The price goes through the shared PriceFormatter before being put into the market price
		// pattern.
		marketPrice.setText(String.format(context.getResources().getString(R.string.pattern_market_price),
				PriceFormatter.priceFormat.format(item.marketPrice)));

		// 商品数量
		TextView countView = ViewHolderUtil.findViewCached(convertView, R.id.product_count);
		ImageView minus = ViewHolderUtil.findViewCached(convertView, R.id.product_delete);
		ImageView plus = ViewHolderUtil.findViewCached(convertView, R.id.product_add);

		countView.setText("" + item.count);

		// Keeps the minus button's enabled state and image in step with the count shown.
		updateCountButton(item.count, minus);

		// 数量大于0时通知监听器
		if (item.count > 0) {
			if (countListener != null) {
				countListener.onCategorySelected(item);
			}
		}

		// Both listeners get the minus view: plus needs it to enable decreasing once the count
		// goes above zero.
		minus.setOnClickListener(new MinusClickListener(this, position, countView, minus));
		plus.setOnClickListener(new PlusClickListener(this, position, countView, minus));

		return convertView;
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	final void updateCountButton(int num, ImageView minus) {
		try {
			if (num > 0) {
				minus.setEnabled(true);
				StateListDrawable drawable = new StateListDrawable();
				// The negative attribute means "not pressed", so each of the two states matches
				// only one of the images.
				drawable.addState(new int[] { -android.R.attr.state_pressed },
						context.getResources().getDrawable(R.drawable.list_menu_reduce));
				drawable.addState(new int[] { android.R.attr.state_pressed },
						context.getResources().getDrawable(R.drawable.list_menu_reduce_press));
				minus.setBackgroundDrawable(drawable);

			} else {
				minus.setEnabled(false);
				minus.setBackgroundResource(R.drawable.list_menu_reduce_invalid);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
