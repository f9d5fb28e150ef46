/*
 * Feeds PayActivity's pay handler result strings shaped like the payment SDK's answer. Codes 9000
 * and 8000 must show their toast, start an activity with pos 5 and finish the pay page. Codes 6001
 * and 4000 must show "支付失败" and stay on the page. Text that cannot be parsed gets the same failure
 * toast.
 */
package unnamed;

import static com.dorsator.ShopTestSupport.settle;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Message;

import com.dorsator.activity.PayActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PayResultHandlerTest {

	@After
	public void tearDown() throws Exception {
		settle();
	}

	@Test
	public void paidAndConfirmingFinishOthersFail() {
		// Each case lists the status code, the expected toast and the expected pos, where null
		// means no activity is started.
		String[][] cases = {{"9000", "支付成功", "5"}, {"8000", "支付结果确认中", "5"}, {"6001", "支付失败", null},
				{"4000", "支付失败", null}};
		for (String[] c : cases) {
			PayActivity pay = Robolectric.buildActivity(PayActivity.class, new Intent().putExtra("orderId", "1")).setup().get();
			// Message 1 with the result string as obj reaches the handler directly, so the SDK is
			// not called.
			PayActivity.getPayHandler(pay).handleMessage(Message.obtain(null, 1,
					"resultStatus={" + c[0] + "};result={out_trade_no=\"1\"};memo={}"));
			assertEquals(c[1], ShadowToast.getTextOfLatestToast());
			Intent next = shadowOf(pay).getNextStartedActivity();
			// The code serves as the assert message, so a failure names its case. A started
			// activity's pos is turned into a string to compare with "5".
			assertEquals(c[0], c[2], next == null ? null : "" + next.getIntExtra("pos", 0));
			assertEquals(c[0], c[2] != null, pay.isFinishing());
		}
		// This pay page is built without an orderId extra, and it only takes the garbage message.
		PayActivity pay = Robolectric.buildActivity(PayActivity.class).setup().get();
		PayActivity.getPayHandler(pay).handleMessage(Message.obtain(null, 1, "garbage"));
		assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
	}
}
