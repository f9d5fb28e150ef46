/*
 * Shows one order's id, order and delivery times, stage and status text, and lets the user urge
 * it. onCreate reads the "orderId" extra and the views, then onOrderUpdated draws the page from
 * the stored orders and sends an order.query request tagged "orderstatus". onSuccess saves the
 * orders in a response, redraws the page and broadcasts "order.query". Urging sends
 * order.demandOrder with its own callbacks, and onError hides the loading view. onDestroy cancels
 * every request with the tag.
 */
package com.dorsator.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.dorsator.R;
import com.dorsator.app.BaseNetActivity;
import com.dorsator.app.DefaultApplication;
import com.dorsator.bean.OrderListItem;
import com.dorsator.volley.net.ResponseBean;

import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.ApiUrlBuilder;
import unnamed.AppUtils;
import unnamed.ErrorListener;
import unnamed.JsonParser;
import unnamed.OrderDao;
import unnamed.OrderStatusCallback;

/**
 * 订单流程: 订单所处的阶段、下单与送达时间, 可以催单
 */
public class OrderStatusActivity extends BaseNetActivity implements View.OnClickListener, ErrorListener {
	/**
	 * May be null when the intent has no "orderId"; then findStoredOrder finds nothing and
	 * urgeOrder sends nothing.
	 */
	private String orderId;
	private TextView orderIdText;
	private TextView statusText;
	private TextView orderTimeText;
	private TextView deliverTimeText;
	private View urgeButton;
	/**
	 * Index i is the stage reached at status i + 2, so it holds four views for statuses 2 to 5.
	 */
	private View[] stageViews;

	/**
	 * 打开本页与催单之后: 重新读取订单并向服务器刷新订单
	 */
	public static void onOrderUpdated(OrderStatusActivity activity) {
		// The page is drawn from local data first, so it shows something before the query answers.
		activity.showOrder();
		String url = ApiUrlBuilder.buildSignedUrl("order.query", "", "", false);
		activity.sendRequest("order.query", url, "orderstatus");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		inflateLayout(R.layout.activity_order_status);
		orderId = getIntent().getStringExtra("orderId");
		orderIdText = (TextView) findViewById(R.id.status_order_id);
		statusText = (TextView) findViewById(R.id.status_text);
		orderTimeText = (TextView) findViewById(R.id.status_order_time);
		deliverTimeText = (TextView) findViewById(R.id.status_deliver_time);
		urgeButton = findViewById(R.id.status_urge);
		// 2 确认中 3 制作中 4 配送中 5 完成
		stageViews = new View[]{findViewById(R.id.stage_confirm), findViewById(R.id.stage_cook),
				findViewById(R.id.stage_deliver), findViewById(R.id.stage_done)};
		urgeButton.setOnClickListener(this);
		findViewById(R.id.back).setOnClickListener(this);
		onOrderUpdated(this);
	}

	/**
	 * Linear search of every stored order by id. Returns null when the list or orderId is null or
	 * nothing matches.
	 */
	private OrderListItem findStoredOrder() {
		List<OrderListItem> orders = OrderDao.getAllOrders();
		if (orders != null && orderId != null) {
			for (OrderListItem item : orders) {
				if (orderId.equals(item.orderId)) {
					return item;
				}
			}
		}
		return null;
	}

	private void showOrder() {
		OrderListItem order = findStoredOrder();
		Intent intent = getIntent();
		// Falls back to the intent extras when the order is not stored yet, for example before the
		// first query has been saved.
		String orderTime = order != null ? order.orderTime : intent.getStringExtra("orderTime");
		String deliverTime = order != null ? order.deliverTime : intent.getStringExtra("deliverTime");
		orderIdText.setText(orderId);
		orderTimeText.setText(orderTime);
		deliverTimeText.setText(deliverTime);
		int status = 0;
		if (order != null) {
			statusText.setText(order.getStatusStr());
			try {
				// A status that is not a number becomes 0, which selects no stage and hides the
				// urge button.
				status = Integer.parseInt(order.status);
			} catch (Exception e) {
				status = 0;
			}
		} else {
			statusText.setText("");
		}
		boolean inFlow = status >= 1 && status <= 5;
		for (int i = 0; i < stageViews.length; i++) {
			// Stage i is selected when status >= i + 2. Status 4 selects confirm, cook and deliver
			// (i = 0..2) but not done. Status 1 is in the flow but selects nothing, and 6 or more
			// selects nothing.
			stageViews[i].setSelected(inFlow && status >= i + 2);
		}
		// The button shows for an unknown order or for status 2 to 4, so status 5 hides it.
		boolean canUrge = order == null || (status >= 2 && status <= 4);
		urgeButton.setVisibility(canUrge ? View.VISIBLE : View.GONE);
	}

	private void urgeOrder() {
		// An empty id sends nothing and leaves the loading view as it is.
		if (TextUtils.isEmpty(orderId)) {
			return;
		}
		loadingView.setVisibility(View.VISIBLE);
		String url = ApiUrlBuilder.buildSignedUrl("order.demandOrder", "&orderId=" + orderId, "", false);
		sendRequestWithCallbacks("order.demandOrder", url, "orderstatus", new OrderStatusCallback(this), this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.status_urge) {
			urgeOrder();
		} else if (v.getId() == R.id.back) {
			finish();
		}
	}

	/**
	 * order.query 的回应: 存下订单, 刷新本页与订单列表
	 */
	@Override
	public void onSuccess(ResponseBean bean) {
		try {
			// Any error code other than "00", or an empty body, leaves both the store and the page
			// untouched.
			if (!"00".equals(bean.errorcode) || TextUtils.isEmpty(bean.response)) {
				return;
			}
			JSONArray array = new JSONObject(bean.response).optJSONArray("item");
			if (array == null) {
				return;
			}
			OrderListItem[] items = new JsonParser().fromJson(array.toString(), OrderListItem[].class);
			if (items != null) {
				for (OrderListItem item : items) {
					// Each order is stamped with the logged-in account before it is saved.
					item.userAccount = DefaultApplication.getLoginAccount();
				}
				OrderDao.saveOrders(Arrays.asList(items));
			}
			// Reads the store again, so the page shows what was just saved. The broadcast lets
			// other screens listening for "order.query" refresh.
			showOrder();
			sendBroadcast(new Intent("order.query"));
		} catch (Exception e) {
			// A parse failure is only printed: the page is not redrawn and nothing is broadcast.
			e.printStackTrace();
		}
	}

	@Override
	public void onError(VolleyError err) {
		// Hides the spinner that urgeOrder showed, and shows the error message when there is one.
		loadingView.setVisibility(View.GONE);
		if (err != null) {
			AppUtils.showToast(this, err.getMessage());
		}
	}

	@Override
	protected void onDestroy() {
		// Cancelling stops pending "orderstatus" requests from delivering to this page after it is
		// gone.
		cancelRequest("orderstatus");
		super.onDestroy();
	}
}
