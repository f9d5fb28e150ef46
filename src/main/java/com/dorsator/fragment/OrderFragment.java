/*
 * Orders screen built on a two-page ViewPager: page 0 shows paid orders and page 1 shows all
 * orders. It fetches the order list from the server, stores the parsed items through OrderDao,
 * then broadcasts "order.query" so both pages reload from that store. The pages report row actions
 * back through onItemClick, which opens the payment or status screens or sends demand and refund
 * requests; a successful demand or refund triggers a new query. The single requestAction field
 * holds the last request sent and decides how onSuccess, onError and hideLoading handle a
 * response.
 */
package com.dorsator.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.dorsator.R;
import com.dorsator.activity.HomeActivity;
import com.dorsator.activity.OrderStatusActivity;
import com.dorsator.activity.PayActivity;
import com.dorsator.adapter.ArrayListFragmentAdapter;
import com.dorsator.app.BaseNetFragment;
import com.dorsator.app.DefaultApplication;
import com.dorsator.bean.OrderListItem;
import com.dorsator.volley.net.ResponseBean;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.ApiUrlBuilder;
import unnamed.AppUtils;
import unnamed.IntListener;
import unnamed.JsonParser;
import unnamed.LoadingDialog;
import unnamed.Logger;
import unnamed.OrderDao;
import unnamed.OrderItemClickListener;
import unnamed.OrderListType;

@SuppressLint("ValidFragment")
public class OrderFragment extends BaseNetFragment implements ViewPager.OnPageChangeListener, View.OnClickListener, OrderItemClickListener {
    /**
     * Action of the most recent request. Each response is handled according to this value at the
     * time it arrives.
     */
    private String requestAction;
    private View menuButton;
    private ViewPager viewPager;
    private TextView flowTab;
    private TextView billTab;
    private IntListener listener = null;
    /**
     * When true, setupPager opens on the all-orders page instead of the paid-orders page.
     */
    private boolean startOnAllBills = false;

    // 订单流程fragment
    private OrderFlowFragment flowFragment;
    // 全部账单的framgnet
    private OrderAllBillFragment allBillFragment;
    private ArrayListFragmentAdapter pagerAdapter;
    // 两个fragment的集合
    private ArrayList<Fragment> fragments;

    /**
     * Values given here are lost if the system recreates the fragment through the no-argument
     * constructor. In that case listener falls back to the activity in onCreateView and
     * startOnAllBills is false.
     */
    public OrderFragment(IntListener listener, boolean startOnAllBills) {
        super();
        this.listener = listener;
        this.startOnAllBills = startOnAllBills;
    }

    public OrderFragment() {
    }

    private List<OrderListItem> orderItems = null;

    @Override
    public void onError(VolleyError error) {
        // Even after a failed query, the pages are told to reload from the local store. The toast
        // is skipped when error is null.
        notifyOrderLists();
        if (error != null) {
            AppUtils.showToast(getActivity(), error.getMessage());
        }
    }

    @Override
    public void onSuccess(ResponseBean result) {
        try {
            // Only error code "00" counts as success; any other code shows the server message.
            if ("00".equals(result.errorcode)) {
                switch (requestAction) {
                    case "order.query":
                        // An empty body returns without broadcasting, so the pages keep their
                        // current contents.
                        if (TextUtils.isEmpty(result.response)) {
                            return;
                        }
                        JSONObject jsonObject = new JSONObject(result.response);
                        // The orders are in the "item" array. A missing key or a non-array value
                        // throws, and the catch below then skips both the save and the broadcast.
                        String jsonData = ((JSONArray) jsonObject.get("item")).toString();
                        Type type = new OrderListType(this).getType();
                        JsonParser jsonParser = new JsonParser();
                        orderItems = jsonParser.fromJson(jsonData, type);
                        if (orderItems != null) {
                            for (OrderListItem item : orderItems) {
                                // Each order is tagged with the logged-in account before it is
                                // stored.
                                item.userAccount = DefaultApplication.getLoginAccount();
                            }
                            OrderDao.saveOrders(orderItems);
                        }
                        notifyOrderLists();
                        break;
                    case "order.demandOrder":
                        // A successful demand or refund re-queries without the loading view. This
                        // sets requestAction back to "order.query", so the query's own response
                        // drives the page refresh.
                        queryOrders(false);
                        LoadingDialog.show(activity, result.msg);
                        break;
                    case "order.refundOrder":
                        queryOrders(false);
                        LoadingDialog.show(activity, result.msg);
                        break;
                }
            } else {
                AppUtils.showToast(getActivity(), result.msg);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // With the no-argument constructor no listener was given, so the host activity must
        // implement IntListener.
        if (listener == null) {
            listener = (IntListener) activity;
        }
        View view = super.inflateLayout(inflater, R.layout.fragment_order_view_pager);
        menuButton = view.findViewById(R.id.return_title);
        viewPager = (ViewPager) view.findViewById(R.id.vpMain);
        flowTab = (TextView) view.findViewById(R.id.tvFlow);
        billTab = (TextView) view.findViewById(R.id.tvBill);
        menuButton.setOnClickListener(this);
        flowTab.setOnClickListener(this);
        billTab.setOnClickListener(this);
        // The query is sent before the pager is built. Each page also reads the store when it is
        // first created.
        queryOrders(true);
        setupPager();
        return rootView;
    }

    private void notifyOrderLists() {
        // Broadcasts only when the last request was a query, so demand and refund responses do not
        // reload the pages directly.
        if ("order.query".equals(requestAction)) {
            sendBroadcast("order.query");
        }
    }

    private void sendBroadcast(String action) {
        // Nothing is sent when the fragment is detached or its activity is finishing.
        if (getActivity() != null && !getActivity().isFinishing()) {
            getActivity().sendBroadcast(new Intent(action));
        }
    }

    /**
     * 设置pager
     */
    private void setupPager() {
        fragments = new ArrayList<>();
        flowFragment = new OrderFlowFragment().setListener(this);
        // Making this fragment the target lets each page fall back to it as its listener.
        flowFragment.setTargetFragment(this, 0);
        fragments.add(flowFragment);
        allBillFragment = new OrderAllBillFragment().setListener(this);
        allBillFragment.setTargetFragment(this, 0);
        fragments.add(allBillFragment);
        pagerAdapter = new ArrayListFragmentAdapter(getFragmentManager(), fragments);
        viewPager.setAdapter(pagerAdapter);
        // A limit equal to the page count (2) keeps the other page loaded while one is shown, so
        // both pages stay registered for the broadcast.
        viewPager.setOffscreenPageLimit(fragments.size());
        viewPager.setOnPageChangeListener(this);
        if (startOnAllBills && fragments.size() > 1) {
            viewPager.setCurrentItem(1);
        }
    }

    /**
     * Clears OrderDao first, then requests "order.query" with no extra parameters. The action also
     * serves as the request tag that hideLoading uses to cancel the request.
     */
    private void queryOrders(boolean showLoading) {
        if (showLoading) {
            loadingView.setVisibility(View.VISIBLE);
        }
        OrderDao.clearOrders();
        requestAction = "order.query";
        String url = ApiUrlBuilder.buildSignedUrl(requestAction, "", "", false);
        sendRequest(requestAction, url, requestAction);
    }

    private void requestDemand(String orderId) {
        loadingView.setVisibility(View.VISIBLE);
        requestAction = "order.demandOrder";
        // The order id is appended as an orderId parameter before the URL is signed.
        String url = ApiUrlBuilder.buildSignedUrl(requestAction, "&orderId="
                + orderId, "", false);
        sendRequest(requestAction, url, requestAction);
    }

    private void requestRefund(String orderId) {
        loadingView.setVisibility(View.VISIBLE);
        requestAction = "order.refundOrder";
        String url = ApiUrlBuilder.buildSignedUrl(requestAction, "&orderId="
                + orderId, "", false);
        sendRequest(requestAction, url, requestAction);
    }

    private void highlightTab(TextView textView) {
        textView.setTextColor(getResources().getColor(R.color.titleRed));
        textView.setBackgroundResource(R.drawable.tab_selected);
    }

    private void resetTab(TextView textView) {
        textView.setTextColor(getResources().getColor(R.color.secondLevelText));
        textView.setBackgroundResource(R.drawable.tab_non_selected);
    }

    @Override
    public void onClick(View v) {
        // The title button reports position 5 to the listener. The two tab labels switch pages
        // with animation, and onPageSelected then restyles the tabs.
        switch (v.getId()) {
            case R.id.return_title:
                listener.onPositionSelected(5);
                break;
            case R.id.tvFlow:
                viewPager.setCurrentItem(0, true);
                break;
            case R.id.tvBill:
                viewPager.setCurrentItem(1, true);
                break;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int pos) {
        // Highlights the tab for the selected page and resets the other one; any other page index
        // changes nothing.
        switch (pos) {
            case 0:
                highlightTab(flowTab);
                resetTab(billTab);
                break;
            case 1:
                resetTab(flowTab);
                highlightTab(billTab);
                break;
            default:
                break;
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onVisibilityChanged(boolean isVisibleToUser) {
        try {
            // Refreshes only when this fragment becomes visible while the host activity's position
            // is 5. A host that is not a HomeActivity throws here, and the exception is caught.
            int pos = ((HomeActivity) activity).getPosition();
            Logger.logVerbose("order.query", "setUserVisibleHint pos:" + pos + ";isVisibleToUser:" + isVisibleToUser);
            if (isVisibleToUser && pos == 5) {
                loadingView.setVisibility(View.VISIBLE);
                queryOrders(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onItemClick(View view, OrderListItem item, int action) {
        // Action codes: 1 opens payment with the order id and the amount as text, 2 sends a demand
        // request, 3 sends a refund request, 4 opens the status screen with the order's times, and
        // 5 re-queries with the loading view. Unknown codes are ignored.
        switch (action) {
            case 1:// 点击pay按钮
                if (activity != null && item != null) {
                    Intent intent = new Intent(activity, PayActivity.class);
                    intent.putExtra("orderId", item.orderId);
                    intent.putExtra("price", item.amount + "");
                    activity.startActivity(intent);
                }
                break;
            case 2:
                requestDemand(item.orderId);
                break;
            case 3:// 退款
                requestRefund(item.orderId);
                break;
            case 4:// 查看订单流程
                if (activity != null && item != null) {
                    Intent intent = new Intent(activity, OrderStatusActivity.class);
                    intent.putExtra("orderId", item.orderId);
                    intent.putExtra("deliverTime", item.deliverTime);
                    intent.putExtra("orderTime", item.orderTime);
                    startActivity(intent);
                }
                break;
            case 5:// 刷新
                queryOrders(true);
                break;
        }

    }

    @Override
    public void hideLoading() {
        // Cancels the in-flight request tagged with the last action before the base class hides
        // the loading view.
        if (requestAction != null) {
            cancelRequest(requestAction);
        }
        super.hideLoading();
    }
}
