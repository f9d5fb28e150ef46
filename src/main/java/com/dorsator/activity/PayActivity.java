/*
 * Shows an order's id and price and starts an Alipay payment for it. onCreate reads the "orderId"
 * and "price" extras and creates a PayResultHandler for this activity, which getPayHandler
 * exposes. A tap on the Alipay button builds a quoted key="value" order string and runs a
 * PayRunnable with it on a new thread. onPayFinished returns to HomeActivity and closes this page.
 */
package com.dorsator.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dorsator.R;
import com.dorsator.app.BaseActivity;

import unnamed.PayResultHandler;
import unnamed.PayRunnable;
import unnamed.PriceFormatter;

/**
 * 订单支付: 显示订单号与金额, 用支付宝付款
 */
public class PayActivity extends BaseActivity implements View.OnClickListener {
	private String orderId;
	private String price;
	private PayResultHandler payHandler;

	public static PayResultHandler getPayHandler(PayActivity activity) {
		return activity.payHandler;
	}

	/**
	 * 支付成功(或确认中): 回到首页的订单页
	 */
	public static void onPayFinished(PayActivity activity) {
		Intent intent = new Intent(activity, HomeActivity.class);
		intent.putExtra("pos", 5);
		// CLEAR_TOP finishes the activities above an existing HomeActivity in the task instead of
		// stacking a new one on top.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		activity.startActivity(intent);
		activity.finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		inflateLayout(R.layout.activity_pay);
		payHandler = new PayResultHandler(this);
		orderId = getIntent().getStringExtra("orderId");
		// The extra is read as a plain Object, so a number or a string both work. A missing extra
		// becomes "0".
		Object priceExtra = getIntent().getExtras() == null ? null : getIntent().getExtras().get("price");
		price = priceExtra == null ? "0" : String.valueOf(priceExtra);

		TextView orderIdText = (TextView) findViewById(R.id.pay_order_id);
		TextView priceText = (TextView) findViewById(R.id.pay_price);
		orderIdText.setText(orderId);
		priceText.setText(String.format(getString(R.string.pattern_total_price), formatPrice(price)));
		findViewById(R.id.pay_alipay).setOnClickListener(this);
		findViewById(R.id.back).setOnClickListener(this);
	}

	/**
	 * A parseable price goes through the shared formatter; any other string, such as "abc", is
	 * returned unchanged.
	 */
	private static String formatPrice(String price) {
		try {
			return PriceFormatter.priceFormat.format(Float.parseFloat(price));
		} catch (NumberFormatException e) {
			return price;
		}
	}

	/**
	 * 支付宝的订单信息
	 */
	private String buildPayInfo() {
		// The displayed price and total_fee both come from formatPrice, so they always match.
		return "out_trade_no=\"" + orderId + "\""
				+ "&subject=\"" + getString(R.string.app_name) + "\""
				+ "&body=\"" + orderId + "\""
				+ "&total_fee=\"" + formatPrice(price) + "\""
				+ "&service=\"mobile.securitypay.pay\""
				+ "&payment_type=\"1\""
				+ "&_input_charset=\"utf-8\"";
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.pay_alipay) {
			// Payment runs off the main thread, so the UI stays responsive while it waits.
			new Thread(new PayRunnable(this, buildPayInfo())).start();
		} else if (v.getId() == R.id.back) {
			finish();
		}
	}
}
