/*
 * Select-all checkbox listener for the cart. It marks every cart item selected (1) or unselected
 * (0) and hands the list back to the fragment. While the fragment's suppress flag is set, a change
 * only clears the flag and leaves the items untouched.
 */
package unnamed;

import android.widget.CompoundButton;

import com.dorsator.fragment.ShopCarFragment;

public class SelectAllListener implements CompoundButton.OnCheckedChangeListener {
    final ShopCarFragment fragment;

    public SelectAllListener(ShopCarFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        if (!ShopCarFragment.isSuppressCheck(this.fragment)) {
            for (int i = 0; i < this.fragment.items.size(); i++) {
                this.fragment.items.get(i).isSelect = isChecked ? 1 : 0;
            }
            ShopCarFragment.setListData(this.fragment, this.fragment.items);
            return;
        }
        ShopCarFragment.setSuppressCheck(this.fragment, false);
    }
}
