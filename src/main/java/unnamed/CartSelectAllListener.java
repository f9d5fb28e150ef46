/*
 * Handles the select-all checkbox. Unless the activity's ignore flag is set, it marks every cart
 * item as selected (1) or not (0) and applies the selection. When the flag is set, it only clears
 * it, so exactly one check change is skipped.
 */
package unnamed;

import android.widget.CompoundButton;

import com.dorsator.activity.SimpleCarActivity;

public class CartSelectAllListener implements CompoundButton.OnCheckedChangeListener {
	
	final SimpleCarActivity activity;
	
	public CartSelectAllListener(SimpleCarActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (!SimpleCarActivity.isIgnoreCheckChange(activity)) {
			for(int i=0;i<activity.cartItems.size();i++){
				activity.cartItems.get(i).isSelect=isChecked ? 1 : 0;
			}
			SimpleCarActivity.applySelection(activity,activity.cartItems);
		} else {
			SimpleCarActivity.setIgnoreCheckChange(activity,false);
		}
	}
}
