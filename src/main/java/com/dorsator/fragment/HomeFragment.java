/*
 * Builds the home screen: a carousel and a list of catalogs, filled by two requests sent from
 * onCreate and re-sent when the tab becomes visible with no catalogs. The "function.funcQuery"
 * request uses HomeResponseListener and HomeErrorListener. The "menu.catalogDetail" request passes
 * no listeners, and onSuccess here parses its response as ProductsItem. For each catalog, the
 * fresh items take the count and selection state of stored items with the same productId, are
 * saved through CartApi, and the catalogs shown are then re-read from CartApi. On failure, stored
 * catalogs are shown if none are held yet.
 */
package com.dorsator.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.dorsator.R;
import com.dorsator.activity.HomeActivity;
import com.dorsator.app.BaseNetFragment;
import com.dorsator.bean.CategoryItem;
import com.dorsator.bean.CategoryListItem;
import com.dorsator.bean.ProductsItem;
import com.dorsator.view.CarouselLayout;
import com.dorsator.volley.net.ResponseBean;

import java.util.ArrayList;
import java.util.List;

import unnamed.ApiUrlBuilder;
import unnamed.CartApi;
import unnamed.CatalogAdapter;
import unnamed.HomeItemClickListener;
import unnamed.HomeCartClickListener;
import unnamed.HomeErrorListener;
import unnamed.HomeResponseListener;
import unnamed.IntListener;
import unnamed.JsonParser;

public class HomeFragment extends BaseNetFragment {
	
	private ListView listView;// for the catalog
	private IntListener navigator = null;
	private CatalogAdapter catalogAdapter = null;
	private List<CategoryListItem> catalogs = null;
	private CarouselLayout carousel = null;

	public static IntListener getNavigator(HomeFragment fragment) {
		return fragment.navigator;
	}

	public static CatalogAdapter getCatalogAdapter(HomeFragment fragment) {
		return fragment.catalogAdapter;
	}

	public static CarouselLayout getCarousel(HomeFragment fragment) {
		return fragment.carousel;
	}

	public HomeFragment() {
	}

	@SuppressLint("ValidFragment")
	public HomeFragment(IntListener navigator) {
		this.navigator = navigator;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Both requests go out in onCreate, before onCreateView has built the list or carousel.
		String url = ApiUrlBuilder.buildSignedUrl("function.funcQuery",
				"&func_type=0", "", false);
		sendRequest("function.funcQuery", url, "home", new HomeResponseListener(
				this), new HomeErrorListener(this));

		url = ApiUrlBuilder.buildSignedUrl("menu.catalogDetail",
				"", "", false);
		sendRequest("menu.catalogDetail", url, "home");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		if (navigator == null) {
			navigator = (IntListener) activity;
		}
		loadingView.setVisibility(View.VISIBLE);
		View view = inflateLayout(inflater, R.layout.fragment_home);
		carousel = (CarouselLayout) view.findViewById(R.id.ad);
		listView = (ListView) view.findViewById(R.id.lvCatalogList);
		view.findViewById(R.id.shoppingShowCar).setOnClickListener(
				new HomeCartClickListener(this));
		listView.setOnItemClickListener(new HomeItemClickListener(this));
		return rootView;
	}

	/**
	 * The adapter is built once. Later results replace its items and notify the list.
	 */
	private void showCatalogs(List<CategoryListItem> result) {
		if (catalogAdapter == null) {
			catalogAdapter = new CatalogAdapter(activity, result);
			listView.setAdapter(catalogAdapter);
		} else {
			catalogAdapter.setItems(result);
			catalogAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onError(VolleyError error) {
		handleError(error.getMessage());
	}

	@Override
	public void onSuccess(ResponseBean responseBean) {
		try {
			String errorCode = responseBean.errorcode;
			if ("00".equals(errorCode)) {
				String response = responseBean.response;
				if (!TextUtils.isEmpty(response)) {
					JsonParser jsonParser = new JsonParser();

					ProductsItem products = jsonParser.fromJson(response,
							ProductsItem.class);
					if (products != null) {
						if (products.getCatalogList() != null
								&& products.getCatalogList().size() > 0) {
							// Only a non-empty catalog list is used. An empty or missing one sets
							// catalogs to a new empty list and leaves the view unchanged.
							catalogs = products.getCatalogList();
							if (catalogs != null) {
								CartApi.saveCategories(catalogs);
								for (int i = 0; i < catalogs.size(); i++) {
									List<CategoryItem> items = catalogs.get(i)
											.getCataEntryList();
									if (items != null) {

										List<CategoryItem> storedItems = CartApi
												.getGoodsByCatalog(catalogs.get(i)
														.getCatalogId());
										for (CategoryItem it : items) {
											// save catalog id to items;
											it.catalogId = catalogs.get(i)
													.getCatalogId();
											if (storedItems != null
													&& storedItems.size() > 0) {
												for (CategoryItem stored : storedItems) {
													// compare items with diff data;
													if (stored.productId == it.productId) {
														it.count = stored.count;
														it.isSelect = stored.isSelect;
														it.isCar = stored.isCar;
													}
												}
											}
										}
										CartApi.saveGoods(items);
									}
								}
								// The shown list is re-read from CartApi after saving, not taken
								// from the response.
								catalogs = CartApi.getCategories();
								showCatalogs(catalogs);
							}
						} else {
							catalogs = new ArrayList<CategoryListItem>();
						}
					}
				}
			} else {
				handleError(responseBean.msg);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void handleError(String errorMessage) {
		// With no catalogs held, stored catalogs are shown silently with no toast. The message is
		// shown only when catalogs are already displayed.
		if (!(catalogs != null && catalogs.size() != 0)) {
			catalogs = CartApi.getCategories();
			if (catalogs != null) {
				showCatalogs(catalogs);
			}
		} else {
			Toast.makeText(activity, errorMessage, Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onVisibilityChanged(boolean isVisibleToUser) {
		try {
			if (isVisibleToUser) {
				// Only tab 0 with no catalogs triggers the reload. It sends the same two requests
				// as onCreate.
				if (((HomeActivity) activity).getPosition() == 0) {
					if (catalogs == null || catalogs.size() == 0) {
						loadingView.setVisibility(View.VISIBLE);
						String url = ApiUrlBuilder.buildSignedUrl(
								"function.funcQuery", "&func_type=0", "",
								false);
						sendRequest("function.funcQuery", url, "home",
								new HomeResponseListener(this),
								new HomeErrorListener(this));

						// catalog
						url = ApiUrlBuilder.buildSignedUrl(
								"menu.catalogDetail", "", "", false);
						sendRequest("menu.catalogDetail", url, "home");
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
