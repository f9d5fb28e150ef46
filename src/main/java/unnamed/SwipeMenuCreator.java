/*
 * Fills each swipe menu it is given with one delete action: a red background, a white title of
 * size 18, and a width taken from the swipe_menu_width dimension resource. The fragment's context
 * and resources must be available when create is called.
 */
package unnamed;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;

import com.dorsator.fragment.ShopCarFragment;

public class SwipeMenuCreator implements MenuCreator {
    final ShopCarFragment fragment;

    public SwipeMenuCreator(ShopCarFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void create(SwipeMenu menu) {
        SwipeMenuItem item = new SwipeMenuItem(fragment.context.getApplicationContext());
        item.setBackground(new ColorDrawable(Color.rgb(0xE5, 0x09, 0x24)));
        item.setWidth(fragment.getResources().getDimensionPixelSize(R.dimen.swipe_menu_width));
        item.setTitle("删除");
        item.setTitleSize(18);
        item.setTitleColor(Color.WHITE);
        menu.addMenuItem(item);
    }
}
