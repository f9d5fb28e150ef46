/*
 * Builds the swipe menu for an address row: one red delete item, with its width read from a
 * dimension resource.
 */
package unnamed;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;

import com.dorsator.R;
import com.dorsator.fragment.AddressFragment;

/**
 * 地址滑动删除
 *
 */
public class AddressMenuCreator implements MenuCreator {
    final AddressFragment fragment;
    public AddressMenuCreator(AddressFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void create(SwipeMenu menu) {
        SwipeMenuItem item = new SwipeMenuItem(fragment.activity.getApplicationContext());
        item.setBackground(new ColorDrawable(Color.rgb(0xE5, 0x09, 0x24)));
        item.setWidth(fragment.getResources().getDimensionPixelSize(R.dimen.width_menu));
        item.setTitle("删除");
        item.setTitleSize(18);
        item.setTitleColor(Color.WHITE);

        // Only this single item is added, so AddressMenuListener treats any menu tap as a delete
        // and ignores the index.
        menu.addMenuItem(item);
    }
}
