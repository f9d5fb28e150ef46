/*
 * Checks the delivery-time dialog opened from the order confirm screen, reusing
 * OrderConfirmActivityTest's helpers to load the catalogue, add an address and open an order with
 * one cart item. After each submit the dialog's "date" result extra is read; the last result is
 * relayed to the order screen with receiveResult. After the order is submitted and HomeActivity is
 * built at pos 5, the stored order's deliverTime is compared with the chosen day at 15:00.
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
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.TimePicker;

import com.dorsator.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.Calendar;

import unnamed.OrderDao;

@RunWith(RobolectricTestRunner.class)
public class DialogDateActivityTest {

	@Before
	public void setUp() {
		freshDatabase();
	}

	@After
	public void tearDown() throws Exception {
		settle();
	}

	@Test
	public void returnsTheLabelAndTheDeliveryTimeTheOrderSends() throws Exception {
		logIn();
		OrderConfirmActivityTest.loadCatalog();
		OrderConfirmActivityTest.addAddress();
		OrderConfirmActivity confirm = OrderConfirmActivityTest.open(OrderConfirmActivityTest.cartGoods(1));
		assertEquals("宿舍楼101室", text(confirm, R.id.oc_address_text));
		TextView time = (TextView) ((ViewGroup) confirm.findViewById(R.id.oc_discount_container)).getChildAt(0)
				.findViewById(R.id.discount_item_text);
		assertEquals("今日  12:00", time.getText().toString());
		time.performClick();
		DialogDateActivity dialog = waitForStarted(confirm, DialogDateActivity.class);

		((TimePicker) dialog.findViewById(R.id.time_picker)).setCurrentHour(15);
		Calendar today = Calendar.getInstance(), day = Calendar.getInstance();
		String[] names = {"今日", "明日", null};
		for (int i = 0; i < 3; i++) {
			// Offsets of i*i days give 0, 1 and 4 days ahead: today, tomorrow, and a day labelled
			// by month and day; four days skips past the named cases.
			day.setTimeInMillis(today.getTimeInMillis() + i * i * 86400000L);
			((DatePicker) dialog.findViewById(R.id.date_picker)).updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
			dialog.findViewById(R.id.submit).performClick();
			// Calendar.MONTH counts from 0, hence the +1; e.g. a zero-based month 3 and day 7 give
			// "4月7日".
			String label = i < 2 ? names[i] : (day.get(Calendar.MONTH) + 1) + "月" + day.get(Calendar.DAY_OF_MONTH) + "日";
			assertEquals(label + "  15:00", shadowOf(dialog).getResultIntent().getStringExtra("date"));
		}
		// it closes once it has slid in (a tap before that only keeps the result)
		waitUntil(() -> {
			dialog.findViewById(R.id.submit).performClick();
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
			return dialog.isFinishing();
		});
		// day still holds the third date here, so the order's time row must show the month-and-day
		// label.
		shadowOf(confirm).receiveResult(dialog.getIntent(), Activity.RESULT_OK, shadowOf(dialog).getResultIntent());
		assertEquals((day.get(Calendar.MONTH) + 1) + "月" + day.get(Calendar.DAY_OF_MONTH) + "日  15:00", time.getText().toString());

		confirm.findViewById(R.id.oc_submit_btn).performClick();
		waitForStarted(confirm, PayActivity.class);
		Robolectric.buildActivity(HomeActivity.class, new Intent().putExtra("pos", 5)).setup();
		waitUntil(() -> !OrderDao.getAllOrders().isEmpty());
		// The expected text uses unpadded month and day, so it matches only if deliverTime is
		// stored in that same form.
		assertEquals(day.get(Calendar.YEAR) + "-" + (day.get(Calendar.MONTH) + 1) + "-" + day.get(Calendar.DAY_OF_MONTH) + " 15:00:00",
				OrderDao.getAllOrders().get(0).deliverTime);
	}
}
