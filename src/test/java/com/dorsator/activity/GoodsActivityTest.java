/*
 * Covers the goods screen opened from the home catalogue list: its tabbed pager of
 * CategoryFragment grids, the per-row plus and minus buttons, the cart badge, the cart round trip
 * and collecting. openGoods waits for the list's three rows before tapping one, and the tapped
 * index becomes the selected page. row waits until the pager has an adapter and the current page's
 * grid has enough children, then returns that child afresh on each call, so it stays current after
 * the grid redraws. setUp calls server() before any screen is built.
 */
package com.dorsator.activity;

import static com.dorsator.ShopTestSupport.freshDatabase;
import static com.dorsator.ShopTestSupport.logIn;
import static com.dorsator.ShopTestSupport.server;
import static com.dorsator.ShopTestSupport.settle;
import static com.dorsator.ShopTestSupport.waitForStarted;
import static com.dorsator.ShopTestSupport.waitForToast;
import static com.dorsator.ShopTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.dorsator.R;
import com.dorsator.fragment.CategoryFragment;
import com.dorsator.view.ViewPagerIndicator;
import com.dorsator.view.swipemenu.SwipeMenuListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import unnamed.CartApi;

@RunWith(RobolectricTestRunner.class)
public class GoodsActivityTest {

	@Before
	public void setUp() throws Exception {
		freshDatabase();
		server();
	}

	@After
	public void tearDown() throws Exception {
		settle();
	}

	/** the home page as loaded from the stand-in; tapping its catalogue at index opens the goods screen */
	private GoodsActivity openGoods(int index) throws Exception {
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		ListView list = (ListView) home.findViewById(R.id.lvCatalogList);
		// Tapping index n opens the goods screen on page n, as the first test checks with index 1.
		waitUntil(() -> list.getChildCount() == 3);
		list.performItemClick(list.getChildAt(index), index, index);
		return waitForStarted(home, GoodsActivity.class);
	}

	/** row i of the grid on the goods screen's current page */
	private static View row(GoodsActivity goods, int i) throws Exception {
		ViewPager pager = (ViewPager) goods.findViewById(R.id.container);
		waitUntil(() -> pager.getAdapter() != null);
		CategoryFragment page = (CategoryFragment) ((FragmentPagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem());
		waitUntil(() -> CategoryFragment.getGridView(page).getChildCount() > i);
		return CategoryFragment.getGridView(page).getChildAt(i);
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	private static void tap(View row, int id, int times) {
		for (int i = 0; i < times; i++) {
			row.findViewById(id).performClick();
		}
	}

	@Test
	public void goodsOfEachCatalogueGoToTheCartAndFollowItsChanges() throws Exception {
		GoodsActivity goods = openGoods(1);
		View rice = row(goods, 0);
		ViewPager pager = (ViewPager) goods.findViewById(R.id.container);
		ViewPagerIndicator tabs = (ViewPagerIndicator) goods.findViewById(R.id.indicator);
		assertEquals(3, pager.getAdapter().getCount());
		assertEquals(1, pager.getCurrentItem());
		assertEquals(1, tabs.getSelectedTab());
		assertEquals("主食", ((TextView) tabs.getChildAt(1)).getText().toString());
		assertEquals("扬州炒饭", text(rice, R.id.category_name));
		assertEquals("市场价:¥18.00", text(rice, R.id.category_market_price));
		assertEquals("已售455份", text(rice, R.id.tv_volume));
		assertEquals("自取\n9折", text(rice, R.id.product_discount).trim());
		assertEquals(R.drawable.list_menu_collect, shadowOf(rice.findViewById(R.id.product_collect).getBackground()).getCreatedFromResId());

		TextView badge = (TextView) goods.findViewById(R.id.cart_count);
		View noodles = row(goods, 1);
		tap(rice, R.id.product_add, 2);
		tap(noodles, R.id.product_add, 1);
		tap(rice, R.id.product_delete, 1);
		assertEquals("1", text(rice, R.id.product_count));
		// Rice: two adds minus one is 1; noodles 1; the badge shows the total, 2.
		assertEquals("2", badge.getText().toString());

		goods.findViewById(R.id.cart_parent).performClick();
		Intent cartIntent = shadowOf(goods).getNextStartedActivityForResult().intent;
		assertEquals(SimpleCarActivity.class.getName(), cartIntent.getComponent().getClassName());
		SimpleCarActivity cart = Robolectric.buildActivity(SimpleCarActivity.class, cartIntent).setup().get();
		SwipeMenuListView cartList = (SwipeMenuListView) cart.findViewById(R.id.listView);
		waitUntil(() -> cartList.getChildCount() == 2);
		// Opening row 0's swipe menu and clicking the first button in its second child deletes
		// that item, leaving one cart item.
		cartList.openMenu(0);
		((ViewGroup) ((ViewGroup) cartList.getChildAt(0)).getChildAt(1)).getChildAt(0).performClick();
		assertEquals(1, cart.cartItems.size());
		// Plus on the remaining row raises the noodles to 2; the 1500 ms idle lets that change be
		// handled before back is pressed.
		cartList.getChildAt(0).findViewById(R.id.iv_add).performClick();
		ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
		cart.onBackPressed();
		waitUntil(() -> {
			ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
			return cart.isFinishing();
		});
		// The cart's result is relayed so the goods screen refreshes from it: rice back to 0,
		// noodles 2, badge 2, and one cart entry.
		shadowOf(goods).receiveResult(cartIntent, Activity.RESULT_OK, shadowOf(cart).getResultIntent());
		waitUntil(() -> "0".equals(text(row(goods, 0), R.id.product_count)));
		assertEquals("2", badge.getText().toString());
		assertEquals("2", text(row(goods, 1), R.id.product_count));
		assertEquals(1, CartApi.getCartGoods().size());

		// the rice cell reused, as a scroll does, for the noodles that have no discount to show
		GridView grid = (GridView) row(goods, 0).getParent();
		// Passing row 0 as the convert view for position 1 reproduces a recycled cell; the
		// discount text must be cleared, not left from the rice.
		View reused = grid.getAdapter().getView(1, row(goods, 0), grid);
		assertEquals("牛肉拉面", text(reused, R.id.category_name));
		assertEquals("", text(reused, R.id.product_discount));
	}

	@Test
	public void collectingFromTheGridAsksForLoginThenFlipsAndStoresTheMark() throws Exception {
		GoodsActivity goods = openGoods(0);
		View mark = row(goods, 0).findViewById(R.id.product_collect);
		mark.performClick();
		assertEquals(LoginRegisterActivity.class.getName(), shadowOf(goods).getNextStartedActivity().getComponent().getClassName());

		logIn();
		row(goods, 0).findViewById(R.id.product_collect).performClick();
		waitForToast("操作成功");
		View collect = row(goods, 0).findViewById(R.id.product_collect);
		// A background created from the _pre drawable marks the collected state, and the collected
		// product is the first row of catalogue 0, id 101.
		assertEquals(R.drawable.list_menu_collect_pre, shadowOf(collect.getBackground()).getCreatedFromResId());
		assertEquals(1, CartApi.getCollectedGoods().size());
		assertEquals(101, CartApi.getCollectedGoods().get(0).productId);
	}

	@Test
	public void badgeShowsTheCountHiddenAtZeroSmallerPast99() throws Exception {
		GoodsActivity goods = openGoods(2);
		TextView badge = (TextView) goods.findViewById(R.id.cart_count);
		float density = goods.getResources().getDisplayMetrics().density;
		// The badge starts hidden while the cart is empty.
		assertEquals(View.INVISIBLE, badge.getVisibility());
		tap(row(goods, 0), R.id.product_add, 60);
		tap(row(goods, 1), R.id.product_add, 40);
		assertEquals("100", badge.getText().toString());
		// At 60 + 40 = 100 the count passes 99 and the text shrinks to 8 times the display
		// density, against 10 times at 99.
		assertEquals(8 * density, badge.getTextSize(), 0.01);
		tap(row(goods, 1), R.id.product_delete, 1);
		assertEquals("99", badge.getText().toString());
		assertEquals(10 * density, badge.getTextSize(), 0.01);
		tap(row(goods, 1), R.id.product_delete, 39);
		tap(row(goods, 0), R.id.product_delete, 60);
		assertEquals(View.INVISIBLE, badge.getVisibility());
		// At zero the badge is hidden again and its text is empty, not "0".
		assertEquals("", badge.getText().toString());
	}

	@Test
	public void minusIsDisabledAtZeroAndPlusCountsFromAnEmptyCount() throws Exception {
		View row = row(openGoods(0), 0);
		View minus = row.findViewById(R.id.product_delete);
		TextView count = (TextView) row.findViewById(R.id.product_count);
		// Minus is disabled while the count is 0 and enabled once it is above.
		assertFalse(minus.isEnabled());
		tap(row, R.id.product_add, 1);
		assertTrue(minus.isEnabled());
		tap(row, R.id.product_delete, 1);
		assertFalse(minus.isEnabled());
		assertEquals("0", count.getText().toString());
		// Blanking the count text checks that plus treats an empty count as zero and yields 1.
		count.setText("");
		tap(row, R.id.product_add, 1);
		assertEquals("1", count.getText().toString());
		assertTrue(minus.isEnabled());
	}
}
