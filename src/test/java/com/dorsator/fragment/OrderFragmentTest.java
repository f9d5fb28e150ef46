/*
 * Tests the orders page at pager position 5. It has two tabs: tab 0 holds orders in progress, and
 * tab 1 holds all orders. Each tab's ListView is searched by order id, and the activities that its
 * buttons start are read back through Robolectric. The first test moves orders through several
 * states with server calls and checks where they appear. It covers pay, status, urge and refund,
 * and reloading through the empty view. The second test checks that pay still works after the
 * activity is recreated.
 */
package com.dorsator.fragment;

import static com.dorsator.ShopTestSupport.freshDatabase;
import static com.dorsator.ShopTestSupport.logIn;
import static com.dorsator.ShopTestSupport.server;
import static com.dorsator.ShopTestSupport.settle;
import static com.dorsator.ShopTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dorsator.R;
import com.dorsator.activity.HomeActivity;
import com.dorsator.activity.OrderConfirmActivityTest;
import com.dorsator.activity.OrderStatusActivity;
import com.dorsator.activity.PayActivity;
import com.dorsator.adapter.ArrayListFragmentAdapter;
import com.dorsator.bean.OrderListItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class OrderFragmentTest {

	@Before
	public void setUp() {
		freshDatabase();
	}

	@After
	public void tearDown() throws Exception {
		settle();
	}

	/** the page's tab (0 in progress, 1 all) */
	private static View tab(HomeActivity home, int index) {
		ViewPager pager = (ViewPager) home.findViewById(R.id.vpMain);
		// getItem returns the adapter's fragment for that page, and the tab is that fragment's
		// view.
		return ((ArrayListFragmentAdapter) pager.getAdapter()).getItem(index).getView();
	}

	/** the tab's row of that order, null when not listed */
	private static View row(View tab, String orderId) {
		ListView list = (ListView) tab.findViewById(R.id.listView);
		// Only a visible list counts, so a tab that shows its empty view gives null. List
		// positions are matched to child indexes from index 0 on.
		for (int i = 0; list.getVisibility() == View.VISIBLE && i < list.getChildCount(); i++) {
			if (orderId.equals(((OrderListItem) list.getItemAtPosition(i)).orderId)) {
				return list.getChildAt(i);
			}
		}
		return null;
	}

	/**
	 * getNextStartedActivity removes the intent it returns, so every call must match the click
	 * made just before it.
	 */
	private static String started(HomeActivity home, Class<?> type, String extra) {
		Intent next = shadowOf(home).getNextStartedActivity();
		assertEquals(type.getName(), next.getComponent().getClassName());
		return next.getStringExtra(extra);
	}

	@Test
	public void ordersAreListedPaidUrgedRefundedAndShown() throws Exception {
		String account = logIn();
		OrderConfirmActivityTest.placeOrder();
		OrderConfirmActivityTest.placeOrder();
		// Of the two new orders, the second id stays unpaid and the first is marked paid on the
		// server.
		String unpaid = server().getOrderIds(account).get(1), paid = server().getOrderIds(account).get(0);
		server().markPaid(paid);
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class, new Intent().putExtra("pos", 5)).setup().get();
		View flow = tab(home, 0), all = tab(home, 1);
		// The in-progress tab lists the paid order but not the unpaid one, while the all tab lists
		// both.
		waitUntil(() -> row(flow, paid) != null && row(all, unpaid) != null && row(all, paid) != null);
		assertEquals(null, row(flow, unpaid));

		row(all, unpaid).findViewById(R.id.btn_order_pay).performClick();
		assertEquals(unpaid, started(home, PayActivity.class, "orderId"));
		row(flow, paid).performClick();
		assertEquals(paid, started(home, OrderStatusActivity.class, "orderId"));
		// Urging the merchant shows its answer in a dialog rather than a toast, so the test waits
		// for that dialog.
		row(flow, paid).findViewById(R.id.btn_order_urge).performClick();
		waitUntil(() -> ShadowDialog.getLatestDialog() != null);
		assertEquals("已催促商家，请耐心等待",
				((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_content)).getText().toString());

		// After a refund request the order leaves the in-progress tab and empties it. In the all
		// tab the order stays, with a refund status.
		row(all, paid).findViewById(R.id.btn_order_refund).performClick();
		waitUntil(() -> flow.findViewById(R.id.emptyView).isShown());
		assertEquals("订单退款申请", ((TextView) row(all, paid).findViewById(R.id.tv_order_status)).getText().toString());
		server().markPaid(unpaid);
		// The empty view's button reloads the list, which picks up the order just marked paid.
		flow.findViewById(R.id.btnEmpty).performClick();
		waitUntil(() -> row(flow, unpaid) != null);
	}

	@Test
	public void rebuiltOrderPagesStillOpenPay() throws Exception {
		String account = logIn();
		OrderConfirmActivityTest.placeOrder();
		String unpaid = server().getOrderIds(account).get(0);
		// recreate() destroys and rebuilds the activity, so the pages are fragments restored by
		// the fragment manager, not ones the adapter made new.
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class, new Intent().putExtra("pos", 5)).setup().recreate().get();
		// the pager finds its restored pages by the tag it gave them
		View all = home.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.vpMain + ":1").getView();
		waitUntil(() -> row(all, unpaid) != null);
		row(all, unpaid).findViewById(R.id.btn_order_pay).performClick();
		assertEquals(unpaid, started(home, PayActivity.class, "orderId"));
	}
}
