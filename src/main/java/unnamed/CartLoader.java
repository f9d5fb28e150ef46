/*
 * Loads the cart goods into the activity's cartItems field, logs them, then sends message 1 to the
 * activity's handler so it runs after the field has been set.
 */
package unnamed;

import com.dorsator.activity.SimpleCarActivity;

/**
 * 加载购物车数据
 */
public class CartLoader implements Runnable {

	final SimpleCarActivity activity;
	
	public CartLoader(SimpleCarActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void run() {
		activity.cartItems = CartApi.getCartGoods();
		Logger.logVerbose("SimpleCarActivity", "datas:"+activity.cartItems);
		SimpleCarActivity.getHandler(activity).sendEmptyMessage(1);
	}
}
