/*
 * Shows one catalog's products in a grid and lets the user toggle each product's "collected" flag
 * on the server. The constructor can pre-fill the item list, and loading and re-posting run on new
 * threads through CategoryLoadRunnable and CategoryPostRunnable. A collect toggle is held in
 * collectItem until onSuccess or onError consumes it. On success the new flag is written into
 * items, the grid is refreshed and the item is saved through CartApi. The fragment registers with
 * CartListenerHub in onAttach and removes itself in onDetach.
 */
package com.dorsator.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.dorsator.R;
import com.dorsator.app.BaseNetFragment;
import com.dorsator.bean.CategoryItem;
import com.dorsator.bean.CollectItem;
import com.dorsator.volley.net.ResponseBean;

import java.util.ArrayList;
import java.util.List;

import unnamed.ApiUrlBuilder;
import unnamed.CartApi;
import unnamed.CartListenerHub;
import unnamed.CategoryListListener;
import unnamed.CategoryLoadRunnable;
import unnamed.CategoryPostRunnable;
import unnamed.CategorySelectListener;
import unnamed.DualIntListener;
import unnamed.Logger;
import unnamed.ProductAdapter;

public class CategoryFragment extends BaseNetFragment implements
		DualIntListener, CategoryListListener {
	private String catalogId = "";
	private List<CategoryItem> items = null;
	private GridView gridView = null;
	private ProductAdapter gridAdapter = null;
	private CategorySelectListener selectionListener = null;

	/**
	 * The pending collect toggle. Only one is tracked, so a second toggle before the response
	 * replaces the first.
	 */
	private CollectItem collectItem = null;

	public static String getCatalogId(CategoryFragment fragment) {
		return fragment.catalogId;
	}

	public static List setItems(CategoryFragment fragment, List items) {
		fragment.items = items;
		return items;
	}

	public static List getItems(CategoryFragment fragment) {
		return fragment.items;
	}

	public static void populateGridFor(CategoryFragment fragment, List items) {
		fragment.populateGrid(items);
	}

	public static GridView getGridView(CategoryFragment fragment) {
		return fragment.gridView;
	}

	/**
	 * Items passed here are kept until a load replaces them. The no-argument constructor passes
	 * null.
	 */
	@SuppressLint("ValidFragment")
	public CategoryFragment(List<CategoryItem> result) {
		items = result;
	}

	public CategoryFragment() {
		this(null);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Logger.logVerbose("CategoryFragment", "onCreateView:" + activity);
		super.onCreateView(inflater, container, savedInstanceState);
		inflateLayout(inflater, R.layout.fragment_category);
		gridView = (GridView) rootView.findViewById(R.id.gvProductList);
		loadCategories();
		return rootView;
	}

	public void setCatalogId(String id) {
		catalogId = id;
	}

	private void loadCategories() {
		// Loading runs on a new thread, so this returns before items is filled.
		new Thread(new CategoryLoadRunnable(this)).start();
	}

	/**
	 * A null list is ignored. The adapter is created once, and later lists go through updateData.
	 */
	private void populateGrid(final List<CategoryItem> items) {
		if (items != null) {
			if (gridAdapter == null) {
				gridAdapter = new ProductAdapter(activity, items);
				gridView.setAdapter(gridAdapter);
				// The selection listener is attached only when the adapter is created, so
				// setSelectionListener must run before the first populateGrid for the adapter to
				// get it.
				if (selectionListener != null) {
					gridAdapter.setCountListener(selectionListener);
				}
				gridAdapter.setCollectListener(this);
			} else {
				gridAdapter.updateData(items);
			}
		}
	}

	public void setSelectionListener(CategorySelectListener listener) {
		selectionListener = listener;
	}

	@Override
	public void onError(VolleyError error) {
		try {
			// The pending toggle is dropped, so the local flag keeps its old value after a failed
			// request.
			collectItem = null;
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
				// collectItem.pos indexes items. It must still point to the same product as when
				// the toggle was sent, or the wrong item is updated and saved.
				if (collectItem != null) {
					items.get(collectItem.pos).isCollected=  collectItem.isCollect;
					populateGrid(items);
					boolean isSuccess = CartApi
							.saveGoodsItem(items.get(collectItem.pos));
					Logger.logVerbose("CategoryFragment",
							"isSucess:" + isSuccess + ";iscollect:"
									+ items.get(collectItem.pos).isCollected);
				}
				// Cleared on every "00" response, even when there was no pending toggle, and the
				// success toast is shown either way.
				collectItem = null;
				Toast.makeText(activity, "操作成功", Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(activity, responseBean.msg,
						Toast.LENGTH_SHORT).show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onVisibilityChanged(boolean isVisibleToUser) {

	}

	@Override
	public void onCategoriesLoaded(ArrayList<String> productIds,
			ArrayList<CategoryItem> items) {
		Logger.logVerbose("CategoryFragment", "update");
		// The loaded ids and items go to the selection listener first, then reload starts a post
		// on another thread.
		if (selectionListener != null) {
			selectionListener.onCategoriesLoaded(productIds, items);
		}
		reload();
	}

	public void reload() {
		new Thread(new CategoryPostRunnable(this)).start();
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// Removes the registration made in onAttach, so the hub stops calling a detached fragment.
		CartListenerHub.getInstance().removeListener(this);
	}

	/**
	 * pos is the index of the current item
	 */
	@Override
	public void onCollectChanged(int pos, int isCollected) {
		Logger.logVerbose("CategoryFragment", "collect");
		loadingView.setVisibility(View.VISIBLE);
		collectItem = new CollectItem();
		collectItem.pos = pos;

		// The requested flag is the inverse of the current one: 1 becomes 0, and any other value
		// (0, 2, ...) becomes 1.
		if (isCollected == 1) {
			collectItem.isCollect = 0;
		} else {
			collectItem.isCollect = 1;
		}

		// items must be non-null and pos in range here, or this throws before any request is sent.
		String url = ApiUrlBuilder.buildSignedUrl("user.productCollect",
				"&productId=" + items.get(pos).productId + "&isCollected="
						+ collectItem.isCollect, "", false);

		sendRequest("user.productCollect", url, "CategoryFragment");
	}

	@Override
	public void onStart() {
		// These lifecycle overrides only log the callback name and delegate to the superclass,
		// except that onAttach also registers with CartListenerHub.
		Logger.logVerbose("CategoryFragment", "onStart");
		super.onStart();
	}

	@Override
	public void onResume() {
		Logger.logVerbose("CategoryFragment", "onResume");
		super.onResume();
	}

	@Override
	public void onPause() {
		Logger.logVerbose("CategoryFragment", "onPause");
		super.onPause();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		Logger.logVerbose("CategoryFragment", "onActivityCreated");
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onAttach(Activity activity) {
		Logger.logVerbose("CategoryFragment", "onAttach");
		super.onAttach(activity);
		CartListenerHub.getInstance().addListener(this);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		Logger.logVerbose("CategoryFragment", "onSaveInstanceState");
		super.onSaveInstanceState(null);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Logger.logVerbose("CategoryFragment", "onCreate");
		super.onCreate(savedInstanceState);
	}
}
