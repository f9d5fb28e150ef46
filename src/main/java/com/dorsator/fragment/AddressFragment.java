/*
 * Shows the signed-in user's shipping addresses in a swipe-menu list, loaded from the
 * "user.shipmentQuery" endpoint. onSuccess parses the "shipmentJson" array, trims each address to
 * its first run of digits, saves the list through AddressStore and hands it to showAddresses. The
 * addresses field is the one list the adapter is built over, so every refresh clears and refills
 * it rather than replacing it. Deletion goes out through deleteAddress with its own listener
 * objects. A return from AddressManagerActivity refreshes the list from AddressStore instead of
 * the network.
 */
package com.dorsator.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.dorsator.R;
import com.dorsator.activity.AddressManagerActivity;
import com.dorsator.activity.HomeActivity;
import com.dorsator.app.BaseNetFragment;
import com.dorsator.app.DefaultApplication;
import com.dorsator.bean.AddressItem;
import com.dorsator.view.swipemenu.SwipeMenuListView;
import com.dorsator.volley.net.ResponseBean;

import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.AddressAdapter;
import unnamed.AddressItemClickListener;
import unnamed.AddressMenuCreator;
import unnamed.AddressMenuListener;
import unnamed.AddressErrorListener;
import unnamed.AddressDeleteListener;
import unnamed.AddressStore;
import unnamed.AddressSwipeListener;
import unnamed.AddressListType;
import unnamed.ApiUrlBuilder;
import unnamed.IntListener;
import unnamed.JsonParser;
import unnamed.Logger;
import unnamed.MenuCreator;

public class AddressFragment extends BaseNetFragment implements
		View.OnClickListener {
	private SwipeMenuListView listView;
	private View errorView;
	private IntListener navigator = null;// for switch bottom nav;
	private AddressAdapter adapter = null;
	/**
	 * Backing list for the adapter: it is created once and then only cleared and refilled, so the
	 * adapter built over it keeps seeing current data.
	 */
	private List<AddressItem> addresses = new ArrayList<AddressItem>();
	private AddressItem selectedAddress = null;

	/**
	 * These static accessors take the fragment as an argument and read or write its private state
	 * for callers outside the class.
	 */
	public static AddressItem setSelectedAddress(AddressFragment fragment,
			AddressItem item) {
		fragment.selectedAddress = item;
		return item;
	}

	public static List getAddresses(AddressFragment fragment) {
		return fragment.addresses;
	}

	public static void putDefaultAddressIdFor(AddressFragment fragment,
			Intent intent) {
		fragment.putDefaultAddressId(intent);
	}

	public static AddressItem getSelectedAddress(AddressFragment fragment) {
		return fragment.selectedAddress;
	}

	public static SwipeMenuListView getListView(AddressFragment fragment) {
		return fragment.listView;
	}

	public static AddressAdapter getAddressAdapter(AddressFragment fragment) {
		return fragment.adapter;
	}

	public static View getErrorView(AddressFragment fragment) {
		return fragment.errorView;
	}

	public AddressFragment() {
	}

	public AddressFragment(IntListener navigator) {
		this.navigator = navigator;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// With the no-argument constructor, the hosting activity must implement IntListener, or
		// this cast throws ClassCastException.
		if (navigator == null) {
			navigator = (IntListener) activity;
		}
		View view = inflateLayout(inflater, R.layout.fragment_address);
		listView = (SwipeMenuListView) view.findViewById(R.id.lvAddressList);
		errorView = view.findViewById(R.id.loadErrorView);
		view.findViewById(R.id.errorRefresh).setOnClickListener(this);
		view.findViewById(R.id.shoppingShowCar).setOnClickListener(this);
		listView.setMenuCreator(createMenuCreator());
		listView.setOnMenuItemClickListener(new AddressMenuListener(this));
		listView.setOnItemClickListener(new AddressItemClickListener(this));

		listView.setOnSwipeListener(new AddressSwipeListener(this));

		view.findViewById(R.id.addressManager).setOnClickListener(this);
		// The first load starts as soon as the view is built, before the fragment is necessarily
		// visible.
		loadAddresses();
		return rootView;
	}

	/**
	 * Builds a signed URL with no extra parameters, shows the loading view, then sends the request
	 * tagged "address".
	 */
	private void loadAddresses() {
		String url = ApiUrlBuilder.buildSignedUrl("user.shipmentQuery",
				"", "", false);
		loadingView.setVisibility(View.VISIBLE);
		sendRequest("user.shipmentQuery", url, "address");
	}

	/**
	 * create menu for list view item
	 * 
	 * @return
	 */
	private MenuCreator createMenuCreator() {
		return new AddressMenuCreator(this);
	}

	private void showAddresses(List<AddressItem> result) {
		// Clearing first means a null result leaves the list empty and hidden (INVISIBLE, so it
		// still takes layout space).
		addresses.clear();
		if (result != null) {
			addresses.addAll(result);
			listView.setVisibility(View.VISIBLE);
			// The adapter is created once over the addresses field and attached to the list view.
			// Later calls pass the new result to updateData.
			if (adapter == null) {
				adapter = new AddressAdapter(activity, addresses);
				listView.setAdapter(adapter);
			} else {
				adapter.updateData(result);
			}
		} else {
			listView.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public void onError(VolleyError error) {
		try {
			showError();
			Toast.makeText(activity, error.getMessage(), Toast.LENGTH_SHORT)
					.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onSuccess(ResponseBean responseBean) {
		try {
			String errorCode = responseBean.errorcode;
			// Only errorcode "00" counts as success. Any other code shows the error view and
			// toasts the server message.
			if ("00".equals(errorCode)) {
				showList();
				String response = responseBean.response;
				if (!TextUtils.isEmpty(response)) {
					// A missing "shipmentJson" key makes jo.get throw JSONException. The outer
					// catch only prints it, so the list view stays visible with its old contents.
					JSONObject jo = new JSONObject(response);
					String strList = ((JSONArray) jo.get("shipmentJson"))
							.toString();
					Type type = new AddressListType(this).getType();
					JsonParser jp = new JsonParser();
					List<AddressItem> rsList = jp
							.fromJson(strList, type);
					if (rsList != null) {
						// A lone address is always marked as the default ("1"), whatever the
						// server sent.
						if (rsList.size() == 1) {
							rsList.get(0).isDefault = "1";
						}

						// Each address is replaced by its first digit run, for example "Building
						// 5, Room 302" becomes "5". Addresses with no digits are kept as they are.
						String numRegEx = "(\\d+)";
						Pattern p = Pattern.compile(numRegEx);
						for (int i = 0; i < rsList.size(); i++) {
							rsList.get(i).userAccount = DefaultApplication
									.getLoginAccount();
							Matcher m = p.matcher(rsList.get(i).address);
							if (m.find()) {
								String roomNumber = m.group();
								if (!TextUtils.isEmpty(roomNumber))
									rsList.get(i).address = roomNumber;
							}
						}
						// Only a non-null list is stored. A null parse result still reaches
						// showAddresses, which then hides the list.
						AddressStore.saveAddresses(rsList);
					}
					showAddresses(rsList);
				}
			} else {
				showError();
				Toast.makeText(activity, responseBean.msg, Toast.LENGTH_SHORT)
						.show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.errorRefresh:
			loadAddresses();
			break;
		case R.id.shoppingShowCar:
			// Index 3 is passed to the navigator to switch the bottom navigation.
			if (navigator != null) {
				navigator.onPositionSelected(3);
			}
			break;
		case R.id.addressManager:
			Intent intent = new Intent(activity, AddressManagerActivity.class);
			// The current default address id goes into the intent first, so the manager screen
			// receives it under "defaultAddressid".
			putDefaultAddressId(intent);
			startActivityForResult(intent, 1);
			break;
		default:
			break;
		}
	}

	private void putDefaultAddressId(Intent intent) {
		// If no address has isDefault "1", the extra is an empty string. When several do, the
		// first one in list order wins.
		String defaultAddressId = "";
		if (addresses != null) {
			for (AddressItem it : addresses) {
				if (it.isDefault.equals("1")) {
					defaultAddressId = it.id;
					break;
				}
			}
		}
		intent.putExtra("defaultAddressid", defaultAddressId);
	}

	/**
	 * Shows the stored addresses again after AddressManagerActivity returns.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Logger.logVerbose("address", "onActivityResult");
		List<AddressItem> addressItems = AddressStore.getAddresses();
		// A null or empty store leaves the current list untouched, whatever the request or result
		// code.
		if (addressItems != null && addressItems.size() > 0) {
			showAddresses(addressItems);
		}
	}

	/*
	 * loads the addresses from the net when this page is shown without data
	 */
	@Override
	public void onVisibilityChanged(boolean isVisibleToUser) {
		try {
			if (isVisibleToUser) {
				// Reloads only while the home activity is on tab 3 and no addresses are held. A
				// host that is not a HomeActivity throws ClassCastException, which is caught and
				// printed.
				if (((HomeActivity) activity).getPosition() == 3) {
					if (addresses == null || addresses.size() == 0) {
						loadingView.setVisibility(View.VISIBLE);
						String url = ApiUrlBuilder.buildSignedUrl(
								"user.shipmentQuery", "", "", false);
						sendRequest("user.shipmentQuery", url, "address");
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void showError() {
		errorView.setVisibility(View.VISIBLE);
		listView.setVisibility(View.GONE);
	}

	private void showList() {
		errorView.setVisibility(View.GONE);
		listView.setVisibility(View.VISIBLE);
	}

	public void deleteAddress(AddressItem item) {
		// The server gets the trimmed address wrapped in the two string resources, for example
		// address + "302" + room.
		String fullAddress = this.getString(R.string.address) + item.address
				+ this.getString(R.string.room);
		// The record is sent with flag "3" and its other fields unchanged. Text fields are quoted
		// with JSONObject.quote, and the whole JSON is URL-encoded into the shipmentJson
		// parameter.
		String url = ApiUrlBuilder.buildSignedUrl("user.shipment",
				"&shipmentJson=" + URLEncoder.encode("{\"id\":\"" + item.id + "\""
						+ ",\"isDefault\":\"" + item.isDefault + "\""
						+ ",\"name\":" + JSONObject.quote(item.name) + ",\"sex\":"
						+ JSONObject.quote(item.sex) + ",\"phone\":" + JSONObject.quote(item.phone)
						+ ",\"address\":" + JSONObject.quote(fullAddress)
						+ ",\"flag\":\"3\"}"), "", false);
		loadingView.setVisibility(View.VISIBLE);
		// Unlike the other requests, this one passes its own success and error listeners, each
		// bound to this fragment.
		sendRequest("user.shipment", url, "address",
				new AddressDeleteListener(this),
				new AddressErrorListener(this));
	}
}
