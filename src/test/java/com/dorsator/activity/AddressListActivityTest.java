/*
 * Drives address picking from the order screen from start to finish. The order screen opens the
 * pick list, the list opens the manager to add an entry, and each finished screen's result is
 * handed back by hand with receiveResult, because these activities are built separately. The order
 * field holds the confirm screen that openPick, back and shown all read, so the test must build it
 * before calling them.
 */
package com.dorsator.activity;

import static com.dorsator.ShopTestSupport.freshDatabase;
import static com.dorsator.ShopTestSupport.logIn;
import static com.dorsator.ShopTestSupport.settle;
import static com.dorsator.ShopTestSupport.type;
import static com.dorsator.ShopTestSupport.waitForStarted;
import static com.dorsator.ShopTestSupport.waitForToast;
import static com.dorsator.ShopTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dorsator.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AddressListActivityTest {
	private OrderConfirmActivity order;

	@Before
	public void setUp() {
		freshDatabase();
	}

	@After
	public void tearDown() throws Exception {
		settle();
	}

	/** taps the order's address row: the pick list, once its load is answered */
	private AddressListActivity openPick(final int rows) throws Exception {
		order.findViewById(R.id.oc_address).performClick();
		final AddressListActivity pick = waitForStarted(order, AddressListActivity.class);
		// Both conditions must hold before a tap: the loading view hidden and exactly rows rows
		// shown, so a click never hits a half-filled list; with rows 0 the loading check is what
		// carries the wait.
		waitUntil(() -> pick.loadingView.getVisibility() != View.VISIBLE && ((ListView) pick.findViewById(R.id.list)).getChildCount() == rows);
		return pick;
	}

	/** the pick list's add button: the manager, filled and saved, and the list back from it */
	private void add(AddressListActivity pick, String name, String room, int rows) throws Exception {
		pick.findViewById(R.id.add_address).performClick();
		AddressManagerActivity manager = waitForStarted(pick, AddressManagerActivity.class);
		type(manager, R.id.name, name);
		type(manager, R.id.phone, "13900000000");
		type(manager, R.id.address, room);
		manager.findViewById(R.id.conform).performClick();
		waitUntil(manager::isFinishing);
		// The manager's own intent is passed as the answered request; on the OK result the list
		// reloads, and the wait below holds until the added row appears.
		shadowOf(pick).receiveResult(manager.getIntent(), Activity.RESULT_OK, null);
		waitUntil(() -> ((ListView) pick.findViewById(R.id.list)).getChildCount() == rows);
	}

	/** the pick list finished: its answer handed to the order */
	private void back(AddressListActivity pick) {
		assertTrue(pick.isFinishing());
		shadowOf(order).receiveResult(pick.getIntent(), shadowOf(pick).getResultCode(), shadowOf(pick).getResultIntent());
	}

	private String shown() {
		return ((TextView) order.findViewById(R.id.oc_receiver_name)).getText() + " "
				+ ((TextView) order.findViewById(R.id.oc_address_text)).getText();
	}

	@Test
	public void pickedAddressGoesToTheOrder() throws Exception {
		logIn();
		order = Robolectric.buildActivity(OrderConfirmActivity.class).setup().get();
		waitForToast("您还没有收货地址，请添加收货地址");

		AddressListActivity pick = openPick(0);
		add(pick, "张三", "101", 1);
		pick.findViewById(R.id.back).performClick();
		back(pick);
		assertEquals("张三先生 宿舍楼101室", shown());

		pick = openPick(1);
		add(pick, "李四", "202", 2);
		ListView list = (ListView) pick.findViewById(R.id.list);
		// The order of the two rows after the second add is not fixed, so the row whose name
		// matches the new entry is chosen: row 0 if it shows it, else row 1.
		int row = "李四".equals(((TextView) list.getChildAt(0).findViewById(R.id.address_name)).getText().toString()) ? 0 : 1;
		list.performItemClick(list.getChildAt(row), row, row);
		back(pick);
		assertEquals("李四先生 宿舍楼202室", shown());
	}
}
