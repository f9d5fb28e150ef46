/*
 * Page that lists only paid orders from OrderDao and shows an empty view instead when there are
 * none. It loads once the activity exists and reloads on every "order.query" broadcast, reading
 * the local store each time. Its OrderItemClickListener comes from setListener or, when that was
 * not called, from the target fragment.
 */
package com.dorsator.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.dorsator.R;
import com.dorsator.bean.OrderListItem;

import java.util.List;

import unnamed.Logger;
import unnamed.OrderDao;
import unnamed.OrderFlowAdapter;
import unnamed.OrderFlowClickListener;
import unnamed.OrderItemClickListener;

public class OrderFlowFragment extends Fragment {
    private View emptyView;
    private ListView listView;
    private OrderFlowAdapter flowAdapter;
    private OrderItemClickListener listener;
    private UpdateUIBroadcastReceiver updateReceiver;


    /**
     * Gives code outside this class access to the private listener.
     */
    public static OrderItemClickListener getListener(OrderFlowFragment fragment) {
        return fragment.listener;
    }

    /**
     * Returns the same fragment so the call can be chained after construction.
     */
    public OrderFlowFragment setListener(OrderItemClickListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_order_list, null);
        emptyView = rootView.findViewById(R.id.emptyView);
        rootView.findViewById(R.id.btnEmpty).setOnClickListener(new OrderFlowClickListener(this));
        listView = (ListView) rootView.findViewById(R.id.listView);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Uses the target fragment when setListener was not called. A target that does not
        // implement OrderItemClickListener makes this cast throw, and no target leaves the
        // listener null.
        if (listener == null) {
            listener = (OrderItemClickListener) getTargetFragment();
        }
        // Paired with the unregister in onDestroy, which is skipped if the activity is already
        // gone.
        updateReceiver = new UpdateUIBroadcastReceiver(this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("order.query");
        getActivity().registerReceiver(updateReceiver, intentFilter);
        refreshList();
    }

    @Override
    public void onDestroy() {
        if (updateReceiver != null && getActivity() != null) {
            getActivity().unregisterReceiver(updateReceiver);
        }
        super.onDestroy();
    }

    /**
     * Reloads its fragment whenever the registered "order.query" action is received.
     */
    public class UpdateUIBroadcastReceiver extends BroadcastReceiver {
        final OrderFlowFragment fragment;

        public UpdateUIBroadcastReceiver(OrderFlowFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            switch (intent.getAction()) {
                case "order.query":
                    Logger.logVerbose("test", "跟踪订单更新!");
                    fragment.refreshList();
                    break;
            }
        }
    }

    public void refreshList() {
        List<OrderListItem> flowOrders = OrderDao.getPaidOrders();
        // A null or empty result shows the empty view and skips the adapter entirely.
        if (flowOrders == null || flowOrders.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
            return;
        } else {
            emptyView.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
        }

        // The first load creates the adapter with the listener in both of its callback slots. Each
        // later load swaps in the new items and notifies it.
        if (flowAdapter == null) {
            flowAdapter = new OrderFlowAdapter(getActivity(), flowOrders, listener, listener);
            listView.setAdapter(flowAdapter);
        } else {
            flowAdapter.setItems(flowOrders);
            flowAdapter.notifyDataSetChanged();
        }
    }
}
