/*
 * Tests the cart page at pager position 2 with three goods placed in the cart. The total line is
 * read after each change: selecting a row, select-all, going on to order confirmation, deleting
 * every row and going back home. Row clicks toggle selection, and clear_cart toggles select-all,
 * as the totals show. A further test runs select-all on a cart that was never filled. The shared
 * helpers come from OrderConfirmActivityTest and SimpleCarActivityTest.
 */
package com.dorsator.fragment;

import static com.dorsator.ShopTestSupport.freshDatabase;
import static com.dorsator.ShopTestSupport.logIn;
import static com.dorsator.ShopTestSupport.settle;
import static com.dorsator.ShopTestSupport.waitUntil;
import static com.dorsator.activity.OrderConfirmActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.dorsator.R;
import com.dorsator.activity.HomeActivity;
import com.dorsator.activity.OrderConfirmActivity;
import com.dorsator.activity.OrderConfirmActivityTest;
import com.dorsator.activity.SimpleCarActivityTest;
import com.dorsator.bean.CategoryItem;
import com.dorsator.view.swipemenu.SwipeMenuListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class ShopCarFragmentTest {

	@Before
	public void setUp() {
		freshDatabase();
	}

	@After
	public void tearDown() throws Exception {
		settle();
	}

	private static String totals(HomeActivity home) {
		// Joins the price text and the item count with a space, for example "合计:¥62.00 (3)".
		return text(home, R.id.price) + " " + text(home, R.id.cartCount);
	}

	@Test
	public void cartPageSelectsContinuesDeletesAndGoesHome() throws Exception {
		logIn();
		OrderConfirmActivityTest.loadCatalog();
		OrderConfirmActivityTest.cartGoods(3);
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class, new Intent().putExtra("pos", 2)).setup().get();
		SwipeMenuListView list = (SwipeMenuListView) home.findViewById(R.id.cart_listview);
		waitUntil(() -> list.getChildCount() == 3);
		// Every row starts selected: 6 items costing 206.00.
		assertEquals("合计:¥206.00 (6)", totals(home));
		list.performItemClick(list.getChildAt(2), 2, 2);
		// Deselecting row 2 removes 144.00 and 3 items, since 206.00 − 62.00 = 144.00. Row 1 holds
		// 40.00 for 2 items, which leaves 22.00 for 1 item in row 0.
		assertEquals("合计:¥62.00 (3)", totals(home));
		home.findViewById(R.id.clear_cart).performClick();
		assertEquals("合计:¥206.00 (6)", totals(home));
		// The second select-all click clears every selection, so continuing starts no activity.
		home.findViewById(R.id.clear_cart).performClick();
		home.findViewById(R.id.continue_order).performClick();
		assertNull(shadowOf(home).getNextStartedActivity());

		list.performItemClick(list.getChildAt(1), 1, 1);
		assertEquals("合计:¥40.00 (2)", totals(home));
		home.findViewById(R.id.continue_order).performClick();
		Intent next = shadowOf(home).getNextStartedActivity();
		assertEquals(OrderConfirmActivity.class.getName(), next.getComponent().getClassName());
		// Only the selected good goes to order confirmation, as a parcelable list under "orders".
		ArrayList<CategoryItem> settled = next.getParcelableArrayListExtra("orders");
		assertEquals(102, settled.get(0).productId);
		assertEquals(1, settled.size());

		for (int n = 3; n > 0; n--) {
			// n is copied into rows because the lambda may only read effectively final locals.
			// Each delete waits for the row count to drop first, going from 3 to 2 to 1.
			int rows = n;
			waitUntil(() -> list.getChildCount() == rows);
			SimpleCarActivityTest.delete(list, 0);
		}
		waitUntil(() -> home.findViewById(R.id.empty_layout).isShown());
		assertEquals("合计:¥0.00 (0)", totals(home));
		home.findViewById(R.id.reset_home).performClick();
		// reset_home switches the pager back to position 0, after which the cart list is no longer
		// shown.
		assertEquals(0, home.getPosition());
		waitUntil(() -> !list.isShown());
	}

	@Test
	public void selectAllOnAnEmptyCartTurnsOnAndOff() throws Exception {
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class, new Intent().putExtra("pos", 2)).setup().get();
		waitUntil(() -> home.findViewById(R.id.empty_layout).isShown());
		home.findViewById(R.id.clear_cart).performClick();
		home.findViewById(R.id.clear_cart).performClick();
		// A cart that was never filled shows "¥0.0", unlike the "¥0.00" shown after deleting every
		// row.
		assertEquals("合计:¥0.0 (0)", totals(home));
	}
}
