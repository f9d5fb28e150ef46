/*
 * Forwards a tap on a cart row to SimpleCarActivity.toggleItem with the row's position; the
 * clicked view and row id are ignored.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

import com.dorsator.activity.SimpleCarActivity;

/**
 * 点击某一项
 *
 */
public class CartItemClickListener implements AdapterView.OnItemClickListener {

	final SimpleCarActivity activity;

	public CartItemClickListener(SimpleCarActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,

	long id) {
		activity.toggleItem(position);
	}

}
