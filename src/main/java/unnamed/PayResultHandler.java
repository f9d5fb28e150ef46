/*
 * Handles message 1 from PayRunnable, whose obj is the raw payment result string. It parses the
 * string into a PayResult and shows a toast based on the status. Statuses 9000 and 8000 both call
 * PayActivity.onPayFinished, any other status only shows the failure toast, and other message
 * codes are ignored.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.dorsator.activity.PayActivity;

/**
 * 收到支付结果后的处理
 *
 */
public class PayResultHandler extends Handler{
	
	final PayActivity activity;
	
	/**
	 * The no-argument Handler constructor binds to the Looper of the thread that builds this
	 * object, so messages run on that thread.
	 */
	public PayResultHandler(PayActivity pay) {
		this.activity = pay;
	}
	
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1: {
			PayResult payResult = new PayResult((String) msg.obj);
			payResult.getResult();

			String resultStatus = payResult.getResultStatus();
			// resultStatus 为“9000”代表支付成功
			if (TextUtils.equals(resultStatus, "9000")) {
				Toast.makeText(activity, "支付成功", Toast.LENGTH_SHORT)
				.show();
				PayActivity.onPayFinished(activity);
			} else if (TextUtils.equals(resultStatus, "8000")) {
				Toast.makeText(activity, "支付结果确认中", Toast.LENGTH_SHORT)
				.show();
				PayActivity.onPayFinished(activity);
			} else {
				Toast.makeText(activity, "支付失败", Toast.LENGTH_SHORT)
				.show();
			}
			break;
		}
		default:
			break;
		}
	};
}
