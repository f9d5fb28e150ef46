/*
 * Reloads the cart goods into the fragment's items field, then sends an empty Message to the
 * fragment's Handler. The list is assigned first, so it is already set when the message is sent.
 */
package unnamed;

import android.os.Message;

import com.dorsator.fragment.ShopCarFragment;

public class DataRefreshRunnable implements Runnable {
    final ShopCarFragment fragment;

    public DataRefreshRunnable(ShopCarFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        this.fragment.items = CartApi.getCartGoods();
        ShopCarFragment.getHandler(this.fragment).sendMessage(new Message());
    }
}
