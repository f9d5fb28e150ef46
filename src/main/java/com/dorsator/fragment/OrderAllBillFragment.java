/*
 * Page that lists every stored order from OrderDao and shows an empty view instead when there are
 * none. The list loads once the activity exists and reloads each time an "order.query" broadcast
 * arrives, always reading the local store rather than the network. Row actions go to an
 * OrderItemClickListener supplied through setListener or, if none was given, taken from the target
 * fragment.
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
import unnamed.OrderAllBillAdapter;
import unnamed.OrderAllBillClickListener;
import unnamed.OrderDao;
import unnamed.OrderItemClickListener;

public class OrderAllBillFragment extends Fragment {
    private View emptyView;
    private ListView listView;
    private OrderAllBillAdapter billAdapter;
    private UpdateUIBroadcastReceiver updateReceiver;
    private OrderItemClickListener listener;

    /**
     * Exposes the private listener to code outside this class.
     */
    public static OrderItemClickListener getListener(OrderAllBillFragment fragment) {
        return fragment.listener;
    }

    /**
     * Returns this so that creation and listener setup can be chained.
     */
    public OrderAllBillFragment setListener(OrderItemClickListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_order_list, null);
        emptyView = rootView.findViewById(R.id.emptyView);
        rootView.findViewById(R.id.btnEmpty).setOnClickListener(new OrderAllBillClickListener(this));
        listView = (ListView) rootView.findViewById(R.id.listView);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Falls back to the target fragment, which must implement OrderItemClickListener or the
        // cast fails. The listener stays null when no target is set.
        if (listener == null) {
            listener = (OrderItemClickListener) getTargetFragment();
        }
        // Registered on the activity here and unregistered in onDestroy. The check there skips
        // unregistering once the fragment has no activity.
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
     * Holds the fragment it refreshes and acts only on the "order.query" action it was registered
     * for.
     */
    public class UpdateUIBroadcastReceiver extends BroadcastReceiver {
        final OrderAllBillFragment fragment;

        public UpdateUIBroadcastReceiver(OrderAllBillFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            switch (intent.getAction()) {
                case "order.query":
                    Logger.logVerbose("test", "历史订单更新!");
                    fragment.refreshList();
                    break;
            }
        }
    }

    public void refreshList() {
        List<OrderListItem> allBills = OrderDao.getAllOrders();
        // Null and empty results both show the empty view and return before the adapter is
        // touched.
        if (allBills == null || allBills.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
            return;
        } else {
            emptyView.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
        }
        // The adapter is built once, with the listener in all three of its callback slots. Later
        // loads replace its items and notify it instead of building a new adapter.
        if (billAdapter == null) {
            billAdapter = new OrderAllBillAdapter(getActivity(), allBills, listener, listener, listener);
            listView.setAdapter(billAdapter);
        } else {
            billAdapter.setItems(allBills);
            billAdapter.notifyDataSetChanged();
        }
    }
}
