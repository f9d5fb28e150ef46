/*
 * Runs one Alipay payment. PayTask.pay blocks until the payment flow returns its result string,
 * which is then posted as message 1 to the activity's pay handler, where PayResultHandler reads
 * it.
 */
package unnamed;

import android.os.Message;

import com.alipay.sdk.app.PayTask;
import com.dorsator.activity.PayActivity;

/**
 * 支付任务
 *
 */
public class PayRunnable implements Runnable {
	
	final PayActivity activity;
	final String payInfo;
	
	public PayRunnable(PayActivity act,String payinfo) {
		this.activity = act;
		this.payInfo = payinfo;
	}
	
	@Override
	public void run() {
		// 构造PayTask 对象
		PayTask alipay = new PayTask(activity);
		String payStr = payInfo;
		Logger.logVerbose("pay", "payInfo:" + payInfo);

		// 任务返回的数据
		String result = alipay.pay(payStr);

		// what = 1 matches the only case that PayResultHandler handles.
		Message msg = new Message();
		msg.what = 1;
		msg.obj = result;
		PayActivity.getPayHandler(activity).sendMessage(msg);
	}

}
