/*
 * Handles a tap on a product's collect icon. When a login account is present it passes the row
 * position and the item's current collect state to the adapter's collect listener, if one is set;
 * otherwise it opens the login screen using the adapter's context.
 */
package unnamed;

import android.text.TextUtils;
import android.view.View;

import com.dorsator.activity.LoginRegisterActivity;
import com.dorsator.app.DefaultApplication;

class ProductCollectClickListener implements View.OnClickListener {
	final ProductAdapter adapter;
	final int position;

	ProductCollectClickListener(ProductAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public void onClick(View view) {
		if (!TextUtils.isEmpty(DefaultApplication.getLoginAccount())) {
			if (adapter.collectListener != null) {
				adapter.collectListener.onCollectChanged(position, adapter.items.get(position).isCollected);
			}
		} else {
			LoginRegisterActivity.launchLogin(adapter.context);
		}
	}
}
