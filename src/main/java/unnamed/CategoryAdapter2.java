/*
 * Binds a list of cart category items to rows showing selection, name, attribute, price and a
 * quantity with minus and plus buttons. DecreaseClickListener and IncreaseClickListener read the
 * items list directly. A new pair is created for each bound row, holding that row's position and
 * views. They change item.count, save through CartApi and report back through itemListener.
 * updateDecreaseButton is shared with those listeners, so the minus button's look follows each new
 * quantity.
 */
package unnamed;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.dorsator.bean.CategoryItem;

import java.util.ArrayList;
import java.util.List;

public class CategoryAdapter2 extends BaseAdapter  {
    private Context context = null;
    /**
     * Package-private so the click listeners can read the item at their position; the positions
     * they hold index into this list.
     */
    List<CategoryItem> items = null;
    private LayoutInflater inflater = null;
    CategorySelectListener itemListener = null;


    public CategoryAdapter2(Context context, List<CategoryItem> items) {
        this.context = context;
        // The constructor keeps the caller's list itself, while updateItems copies it. A null list
        // makes getCount, or the addAll in updateItems, throw.
        this.items = items;
        inflater = LayoutInflater.from(context);
    }

    public void updateItems(List<CategoryItem> items){
        // Because this is a fresh copy, later changes to the passed list do not show until
        // updateItems is called again.
        this.items = new ArrayList<CategoryItem>();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    public void setItemListener(CategorySelectListener itemListener){
        this.itemListener = itemListener;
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
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // Rows are recycled, and only a null convertView is inflated. Every view below must
        // therefore be set on each call, or a row would show the previous item's values.
        if (convertView == null){
            convertView = inflater.inflate(R.layout.categorylist_item, null);
        }

        final CategoryItem item = items.get(position);

        RadioButton rb_info = ViewHolderUtil.findViewCached(convertView, R.id.rb_info);
        // isSelect uses 1 for selected; any other value unchecks the button.
        if(item.isSelect == 1) {
            rb_info.setChecked(true);
        }else {
            rb_info.setChecked(false);
        }
        TextView nameTv = ViewHolderUtil.findViewCached(convertView, R.id.tv_name);
        nameTv.setText(item.productName);

        TextView forSpecTv = ViewHolderUtil.findViewCached(convertView, R.id.tv_for_spec);
        forSpecTv.setText(item.attribute);

        TextView priceTv = ViewHolderUtil.findViewCached(convertView, R.id.tv_price);
        // The price goes through the two-decimal format into the goods_price string; for example,
        // marketPrice 12.5 appears as 12.50 inside that template.
        priceTv.setText(String.format(context.getResources().getString(R.string.goods_price), PriceFormatter.priceFormat.format(item.marketPrice)));

        final TextView tv_amount = ViewHolderUtil.findViewCached(convertView, R.id.tv_amount);
        tv_amount.setText(item.count + "");

        final ImageView iv_reduce = ViewHolderUtil.findViewCached(convertView, R.id.iv_reduce);
        updateDecreaseButton(item.count, iv_reduce);

        // New listeners are attached on every bind, so a recycled row never acts on the position
        // it showed before.
        iv_reduce.setOnClickListener(new DecreaseClickListener(this, position, tv_amount, iv_reduce));

        ImageView iv_add = ViewHolderUtil.findViewCached(convertView, R.id.iv_add);
        iv_add.setOnClickListener(new IncreaseClickListener(this, position, tv_amount, iv_reduce));


        return convertView;
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    final void updateDecreaseButton(int quantity, ImageView ivReduce){
        if( quantity > 1){
            ivReduce.setEnabled(true);
            StateListDrawable drawable = new StateListDrawable();
            drawable.addState(new int[]{-android.R.attr.state_pressed}, context.getResources().getDrawable(R.drawable.ic_reduce_enable));
            drawable.addState(new int[]{android.R.attr.state_pressed}, context.getResources().getDrawable(R.drawable.ic_reduce_active));
            //noinspection deprecation
            ivReduce.setBackgroundDrawable(drawable);
        }else {
            ivReduce.setEnabled(false);
            ivReduce.setBackgroundResource(R.drawable.ic_reduce_disable);
        }
    }
}
