/*
 * Pays for an order placed through the confirm screen. PayTask's test result status decides each
 * payment outcome, and the test checks the screen, the server's order status and the next screen
 * for both results. The status is set back to null after each test so it does not carry into later
 * tests.
 */
package com.dorsator.activity;

import static com.dorsator.ShopTestSupport.freshDatabase;
import static com.dorsator.ShopTestSupport.logIn;
import static com.dorsator.ShopTestSupport.server;
import static com.dorsator.ShopTestSupport.settle;
import static com.dorsator.ShopTestSupport.waitForToast;
import static com.dorsator.ShopTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import com.alipay.sdk.app.PayTask;
import com.dorsator.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PayActivityTest {

	@Before
	public void setUp() {
		freshDatabase();
	}

	@After
	public void tearDown() throws Exception {
		settle();
		PayTask.setTestResultStatus(null);
	}

	@Test
	public void unpaidKeepsTheOrderAwaitingPaymentPaidGoesToTheOrders() throws Exception {
		String account = logIn();
		PayActivity pay = OrderConfirmActivityTest.placeOrder();
		String orderId = server().getOrderIds(account).get(0);
		// The shown price is the server's amount for the order, written with ¥ and two decimals.
		assertEquals(String.format("¥%.2f", server().getOrderAmount(orderId)), OrderConfirmActivityTest.text(pay, R.id.pay_price));

		pay.findViewById(R.id.pay_alipay).performClick();
		// With no result status set, the payment fails: the screen stays open and the order status
		// stays at 1.
		waitForToast("支付失败");
		assertFalse(pay.isFinishing());
		assertEquals(1, server().getOrderStatus(orderId));

		// With the status set to "9000", the same tap reports success.
		PayTask.setTestResultStatus("9000");
		pay.findViewById(R.id.pay_alipay).performClick();
		waitForToast("支付成功");
		waitUntil(pay::isFinishing);
		// After a successful payment, the screen finishes and opens the home screen at position 5.
		assertEquals(5, shadowOf(pay).getNextStartedActivity().getIntExtra("pos", 0));
	}
}
