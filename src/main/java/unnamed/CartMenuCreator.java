package unnamed;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;

import com.dorsator.activity.SimpleCarActivity;

/**
 * 购物车右滑菜单
 *
 */
public class CartMenuCreator implements MenuCreator {
	
	final SimpleCarActivity activity;
	
	public CartMenuCreator(SimpleCarActivity activity) {
		this.activity = activity;
	}
	
	/**
	 * Builds one red delete action for each swiped row. Its width comes from a dimension resource
	 * so it scales with density.
	 */
	@Override
	public void create(SwipeMenu menu) {
		// create "delete" item
		SwipeMenuItem deleteItem = new SwipeMenuItem(
				activity.getApplicationContext());
		// set item background
		deleteItem.setBackground(new ColorDrawable(Color.rgb(0xE5, 0x09, 0x24)));
		// set item width
		deleteItem.setWidth(activity.getResources().getDimensionPixelSize(
				R.dimen.size_120px));
		// set item title
		deleteItem.setTitle("删除");
		// set item title fontsize
		deleteItem.setTitleSize(18);
		// set item title font color
		deleteItem.setTitleColor(Color.WHITE);
		// add to menu
		menu.addMenuItem(deleteItem);
		
	}
}
