/*
 * Shows the user's collected products in a grid and lets each one be toggled off or on through the
 * "user.productCollect" endpoint. Loading runs on a new thread through CollectLoadRunnable. A
 * toggle is kept in the collect field until the response arrives. On success the flag is written
 * to the item, the item is saved through CartApi and then removed from the grid.
 */
package com.dorsator.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.dorsator.R;
import com.dorsator.activity.HomeActivity;
import com.dorsator.app.BaseNetFragment;
import com.dorsator.bean.CategoryItem;
import com.dorsator.bean.CollectItem;
import com.dorsator.volley.net.ResponseBean;

import java.util.List;

import unnamed.ApiUrlBuilder;
import unnamed.CartApi;
import unnamed.CategoryAdapter;
import unnamed.CollectLoadRunnable;
import unnamed.DualIntListener;
import unnamed.IntListener;
import unnamed.Logger;

@SuppressLint("ValidFragment")
public class CollectFragment extends BaseNetFragment implements View.OnClickListener,
		DualIntListener {
	private IntListener navigator = null;
	private List<CategoryItem> items = null;
	private GridView gridView = null;
	private CategoryAdapter gridAdapter = null;
	/**
	 * The pending toggle, consumed by onSuccess or cleared by onError. Only one is tracked at a
	 * time.
	 */
	private CollectItem collect = null;

	public static List getItems(CollectFragment fragment) {
		return fragment.items;
	}

	public static List setItems(CollectFragment fragment, List items) {
		fragment.items = items;
		return items;
	}

	public static void populateGridFor(CollectFragment fragment, List items) {
		fragment.populateGrid(items);
	}

	public CollectFragment() {
	}

	@SuppressLint("ValidFragment")
	public CollectFragment(IntListener navigator) {
		this.navigator = navigator;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// Without a navigator from the constructor, the hosting activity must implement
		// IntListener.
		if (navigator == null) {
			navigator = (IntListener) activity;
		}
		inflateLayout(inflater, R.layout.fragment_collect);
		gridView = (GridView) rootView.findViewById(R.id.gvCollectList);
		View menuButton = rootView.findViewById(R.id.shoppingShowCar);
		menuButton.setOnClickListener(this);

		loadCollections();

		return rootView;
	}

	private void loadCollections() {
		new Thread(new CollectLoadRunnable(this)).start();

	}

	/**
	 * A null list is ignored. The adapter is created once and its collect listener is this
	 * fragment.
	 */
	private void populateGrid(final List<CategoryItem> items) {
		if (items != null) {
			if (gridAdapter == null) {
				gridAdapter = new CategoryAdapter(activity, items);
				gridView.setAdapter(gridAdapter);
				gridAdapter.setCollectListener(this);
			} else {
				gridAdapter.updateData(items);
			}
		}
	}

	@Override
	public void onError(VolleyError error) {
		try {
			collect = null;
			Toast.makeText(activity, "操作失败。错误信息：" + error.getMessage(),
					Toast.LENGTH_SHORT).show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onSuccess(ResponseBean responseBean) {
		try {
			String errorCode = responseBean.errorcode;
			if ("00".equals(errorCode)) {
				if (collect != null) {
					// The item is saved with its new flag before it is removed, so the stored copy
					// keeps the change.
					items.get(collect.pos).isCollected = collect.isCollect;
					CartApi.saveGoodsItem(items.get(collect.pos));
					// The item leaves the grid whichever value the flag was toggled to.
					// remove(Object) drops the first element equal to it.
					items.remove(items.get(collect.pos));
					populateGrid(items);
				}
				collect = null;
				Toast.makeText(activity, "操作成功", Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(activity, responseBean.msg, Toast.LENGTH_SHORT)
						.show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onCollectChanged(int pos, int isCollected) {
		Logger.logVerbose("collect", "collect");
		loadingView.setVisibility(View.VISIBLE);
		collect = new CollectItem();
		collect.pos = pos;

		// The requested flag inverts the current one: 1 becomes 0, anything else becomes 1.
		if (isCollected == 1) {
			collect.isCollect = 0;
		} else {
			collect.isCollect = 1;
		}

		String url = ApiUrlBuilder.buildSignedUrl("user.productCollect",
				"&productId=" + items.get(pos).productId + "&isCollected="
						+ collect.isCollect, "", false);
		
		sendRequest("user.productCollect", url, "collect");
	}

	@Override
	public void onClick(View v) {
		// Every click sends index 4 to the navigator. Only the shoppingShowCar view is given this
		// listener.
		if (navigator != null) {
			navigator.onPositionSelected(4);
		}
	}

	@Override
	public void onVisibilityChanged(boolean isVisibleToUser) {
		try {
			if (isVisibleToUser) {
				// Reloads only on tab 4 with an empty or null list. A host that is not a
				// HomeActivity throws ClassCastException, which is caught and printed.
				if (((HomeActivity) activity).getPosition() == 4) {
					if (items == null || items.size() == 0) {
						loadingView.setVisibility(View.VISIBLE);
						loadCollections();
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
