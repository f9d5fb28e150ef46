/*
 * Drives the cart popup from two directions. In the first test, goods added on the goods grid open
 * in the popup, are edited there, and the selected part is settled while the changed cart is
 * handed back to the goods screen. In the second test, a cart stored directly is opened, and the
 * totals are checked as rows are selected and deselected one by one or all at once. The helpers
 * wait for the views to be laid out, because the grid and the list fill after loading finishes.
 */
package com.dorsator.activity;

import static com.dorsator.ShopTestSupport.freshDatabase;
import static com.dorsator.ShopTestSupport.logIn;
import static com.dorsator.ShopTestSupport.settle;
import static com.dorsator.ShopTestSupport.waitForStarted;
import static com.dorsator.ShopTestSupport.waitUntil;
import static com.dorsator.activity.OrderConfirmActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.dorsator.R;
import com.dorsator.adapter.ArrayListFragmentAdapter;
import com.dorsator.bean.CategoryItem;
import com.dorsator.fragment.CategoryFragment;
import com.dorsator.view.swipemenu.SwipeMenuListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;

import unnamed.CartApi;

@RunWith(RobolectricTestRunner.class)
public class SimpleCarActivityTest {

	@Before
	public void setUp() {
		freshDatabase();
	}

	@After
	public void tearDown() throws Exception {
		settle();
	}

	/** the goods grid of the first catalogue, once its three goods are shown */
	private static GridView grid(GoodsActivity goods) throws Exception {
		// Waits for the pager's adapter, then for the grid of the first fragment, then for its
		// three items. The array cell lets the lambda hand the grid back out.
		ViewPager pager = (ViewPager) goods.findViewById(R.id.container);
		GridView[] grid = new GridView[1];
		waitUntil(() -> pager.getAdapter() != null
				&& (grid[0] = CategoryFragment.getGridView((CategoryFragment) ((ArrayListFragmentAdapter) pager.getAdapter()).getItem(0))) != null
				&& grid[0].getChildCount() == 3);
		return grid[0];
	}

	/** the popup, opened with the stored cart, once its rows are shown */
	private static SimpleCarActivity open(Intent intent) throws Exception {
		SimpleCarActivity cart = Robolectric.buildActivity(SimpleCarActivity.class, intent).setup().get();
		ListView list = (ListView) cart.findViewById(R.id.listView);
		// The list is ready once it lays out one child per cart item.
		waitUntil(() -> list.getAdapter() != null && list.getChildCount() == cart.cartItems.size());
		return cart;
	}

	private static View row(Activity cart, int position) {
		return ((ListView) cart.findViewById(R.id.listView)).getChildAt(position);
	}

	/** swipes the row open and taps its 删除 */
	public static void delete(SwipeMenuListView list, int position) {
		list.openMenu(position);
		ArrayList<View> found = new ArrayList<>();
		// The 删除 button exists only after the menu is opened, and it is found by its text within
		// that row.
		list.getChildAt(position).findViewsWithText(found, "删除", View.FIND_VIEWS_WITH_TEXT);
		found.get(0).performClick();
	}

	@Test
	public void popupEditsTheCartReturnsTheChangesAndSettles() throws Exception {
		logIn();
		OrderConfirmActivityTest.loadCatalog();
		GoodsActivity goods = Robolectric.buildActivity(GoodsActivity.class, new Intent().putExtra("catalogId", "1")).setup().get();
		GridView grid = grid(goods);
		// The taps on the grid give counts of 1, 2 and 1 for the three goods.
		for (int i : new int[]{0, 1, 1, 2}) {
			grid.getChildAt(i).findViewById(R.id.product_add).performClick();
		}
		goods.findViewById(R.id.cart_parent).performClick();
		SimpleCarActivity cart = open(shadowOf(goods).getNextStartedActivity());
		assertEquals("¥110.00", text(cart, R.id.cart_total_price));

		row(cart, 0).findViewById(R.id.iv_add).performClick();
		// Row 0 goes from 1 to 2.
		assertEquals("2", ((TextView) row(cart, 0).findViewById(R.id.tv_amount)).getText().toString());
		row(cart, 1).findViewById(R.id.iv_reduce).performClick();
		// Row 1 goes from 2 to 1, and row 2 is deleted, which leaves two rows with a total of
		// ¥64.00.
		delete((SwipeMenuListView) cart.findViewById(R.id.listView), 2);
		assertEquals(2, cart.cartItems.size());
		assertEquals("¥64.00", text(cart, R.id.cart_total_price));
		((ListView) cart.findViewById(R.id.listView)).performItemClick(row(cart, 1), 1, 1);
		assertEquals("共2件", text(cart, R.id.total_count));

		cart.findViewById(R.id.cart_settle_accounts).performClick();
		ArrayList<CategoryItem> settled = waitForStarted(cart, OrderConfirmActivity.class).getIntent().getParcelableArrayListExtra("orders");
		assertEquals(1, settled.size());
		// Settling sends only the selected row to the confirm screen, while both rows stay in the
		// stored cart.
		assertEquals(2, CartApi.getCartGoods().size());

		// back closes it once it has slid in
		waitUntil(() -> {
			cart.onBackPressed();
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
			return cart.isFinishing();
		});
		shadowOf(goods).receiveResult(cart.getIntent(), Activity.RESULT_OK, shadowOf(cart).getResultIntent());
		// Fed the popup's result, the goods screen shows the cart count 2 + 1 = 3.
		assertEquals("3", text(goods, R.id.cart_count));
	}

	/**
	 * Packs the total price, the item count and, when select-all is checked, " all" into one
	 * string.
	 */
	private static String totals(SimpleCarActivity cart) {
		boolean all = ((CompoundButton) cart.findViewById(R.id.cart_select_all)).isChecked();
		return text(cart, R.id.cart_total_price) + " " + text(cart, R.id.total_count) + (all ? " all" : "");
	}

	@Test
	public void totalsFollowSelectionAndSelectAll() throws Exception {
		ArrayList<CategoryItem> stored = new ArrayList<>();
		stored.add(OrderConfirmActivityTest.goods(1, 10f, 2, ""));
		stored.add(OrderConfirmActivityTest.goods(2, 5f, 1, ""));
		stored.add(OrderConfirmActivityTest.goods(3, 3f, 3, ""));
		for (CategoryItem item : stored) {
			item.isCar = item.isSelect = 1;
		}
		CartApi.saveGoods(stored);
		SimpleCarActivity cart = open(new Intent(RuntimeEnvironment.getApplication(), SimpleCarActivity.class));
		ListView list = (ListView) cart.findViewById(R.id.listView);
		View selectAll = cart.findViewById(R.id.select_all_layout);
		// 10×2 + 5×1 + 3×3 = 34 over 2 + 1 + 3 = 6 items.
		assertEquals("¥34.00 共6件", totals(cart));
		list.performItemClick(row(cart, 1), 1, 1);
		// Deselecting row 1 removes 5 and 1 item: 29 over 5.
		assertEquals("¥29.00 共5件", totals(cart));
		row(cart, 1).findViewById(R.id.iv_add).performClick();
		// Adding to a deselected row raises its count to 2 but leaves the totals as they are.
		assertEquals("¥29.00 共5件", totals(cart));
		list.performItemClick(row(cart, 1), 1, 1);
		// Selecting row 1 again adds 5×2 = 10 and 2 items, giving 39 over 7, and with every row
		// selected, select-all is checked again.
		assertEquals("¥39.00 共7件 all", totals(cart));
		selectAll.performClick();
		// With every row selected, the select-all tap clears them all.
		assertEquals("¥0.0 共0件", totals(cart));
		list.performItemClick(row(cart, 0), 0, 0);
		// Only row 0 is selected now: 10×2 = 20 over 2 items.
		assertEquals("¥20.00 共2件", totals(cart));
		selectAll.performClick();
		assertEquals("¥39.00 共7件 all", totals(cart));
	}
}
