/*
 * Follows a paid order through the status screen. An order is placed through the confirm screen
 * and marked paid, and the order list page stores it locally. The server then moves the order on,
 * and the test checks the status text, the four stage markers and the times against the stored
 * copy. A tap on the urge button must raise the urge count and reload the status.
 */
package com.dorsator.activity;

import static com.dorsator.ShopTestSupport.freshDatabase;
import static com.dorsator.ShopTestSupport.logIn;
import static com.dorsator.ShopTestSupport.server;
import static com.dorsator.ShopTestSupport.settle;
import static com.dorsator.ShopTestSupport.waitForToast;
import static com.dorsator.ShopTestSupport.waitUntil;
import static com.dorsator.activity.OrderConfirmActivityTest.text;
import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.dorsator.R;
import com.dorsator.bean.OrderListItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import unnamed.OrderDao;

@RunWith(RobolectricTestRunner.class)
public class OrderStatusActivityTest {

	@Before
	public void setUp() {
		freshDatabase();
	}

	@After
	public void tearDown() throws Exception {
		settle();
	}

	/**
	 * Gives one character per stage, in the order confirm, cook, deliver, done: "x" where the view
	 * is selected and "-" where it is not, so "xx--" means the first two stages are marked.
	 */
	private static String stages(OrderStatusActivity status) {
		String selected = "";
		for (int id : new int[]{R.id.stage_confirm, R.id.stage_cook, R.id.stage_deliver, R.id.stage_done}) {
			selected += status.findViewById(id).isSelected() ? "x" : "-";
		}
		return selected;
	}

	@Test
	public void showsTheCurrentOrderAndUrgingRefreshesIt() throws Exception {
		String account = logIn();
		OrderConfirmActivityTest.placeOrder();
		String orderId = server().getOrderIds(account).get(0);
		server().markPaid(orderId);
		// Position 5 of the home screen loads the order list, which is what fills OrderDao.
		Robolectric.buildActivity(HomeActivity.class, new Intent().putExtra("pos", 5)).setup();
		waitUntil(() -> !OrderDao.getAllOrders().isEmpty());
		OrderListItem stored = OrderDao.getAllOrders().get(0);
		// Moves the order on once before the status screen opens, so it starts at 订单制作中.
		server().advanceOrder(orderId);

		OrderStatusActivity status = Robolectric.buildActivity(OrderStatusActivity.class,
				new Intent().putExtra("orderId", orderId)).setup().get();
		waitUntil(() -> "订单制作中".equals(text(status, R.id.status_text)));
		assertEquals("xx--", stages(status));
		// The order and delivery times shown must match the copy that the list stored.
		assertEquals(stored.orderTime, text(status, R.id.status_order_time));
		assertEquals(stored.deliverTime, text(status, R.id.status_deliver_time));

		// The order moves on again before the urge tap, so the reload that the urge triggers shows
		// 订单配送中.
		server().advanceOrder(orderId);
		status.findViewById(R.id.status_urge).performClick();
		waitForToast("已催促商家，请耐心等待");
		waitUntil(() -> "订单配送中".equals(text(status, R.id.status_text)));
		assertEquals("xxx-", stages(status));
		assertEquals(1, server().getUrgeCount(orderId));
	}
}
