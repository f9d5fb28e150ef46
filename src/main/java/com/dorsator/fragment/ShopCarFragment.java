/*
 * Shows the shopping cart, lets the user check goods in it, keeps a running total price and unit
 * count of the checked goods, and opens order confirmation for them. onCreateView builds the views
 * and starts a background DataRefreshRunnable. Results come back as a message to handler, and
 * handleMessage then redraws the list from items and rebuilds the cart state. That state is
 * cartItems plus cartMap, a productId index over the same objects. onCategorySelected, toggleItem
 * and recalcTotals each insert or replace entries in it by productId before summing the checked
 * entries. The public static accessors at the end give listener classes such as SelectAllListener
 * and ShopCarMenuListener access to private fields and methods.
 */
package com.dorsator.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.dorsator.R;
import com.dorsator.activity.HomeActivity;
import com.dorsator.activity.LoginRegisterActivity;
import com.dorsator.activity.OrderConfirmActivity;
import com.dorsator.app.BaseNetFragment;
import com.dorsator.app.DefaultApplication;
import com.dorsator.bean.CategoryItem;
import com.dorsator.view.swipemenu.SwipeMenuListView;
import com.dorsator.volley.net.ResponseBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import unnamed.CategoryAdapter2;
import unnamed.CategorySelectListener;
import unnamed.DataRefreshRunnable;
import unnamed.IntListener;
import unnamed.ShopCarItemClickListener;
import unnamed.Logger;
import unnamed.MenuCreator;
import unnamed.PriceFormatter;
import unnamed.SelectAllListener;
import unnamed.SwipeMenuCreator;
import unnamed.ShopCarMenuListener;
import unnamed.ShopCarSwipeListener;

public class ShopCarFragment extends BaseNetFragment implements Handler.Callback, View.OnClickListener, CategorySelectListener{

	/**
	 * Used only by the back button. If no listener was passed to the constructor, onCreateView
	 * takes the hosting activity instead.
	 */
	private IntListener callback = null;
	private SwipeMenuListView listView = null;
	private CategoryAdapter2 adapter = null;
	private RadioButton selectAllBox = null;
	/**
	 * Goods with a nonzero count, at most one object per productId. It is created lazily, so it is
	 * null until the first insert or clear.
	 */
	public List<CategoryItem> cartItems = null;
	/**
	 * Rows shown in the list. Nothing in this class assigns it, so toggleItem, syncSelectAll and
	 * recalcTotals need it to be set before they run.
	 */
	public List<CategoryItem> items = null;
	/**
	 * Maps productId to the object currently in cartItems, so a newer object for the same product
	 * replaces the old one instead of being added twice. It is created in onCreateView, so every
	 * method that touches it needs that to have run first.
	 */
	private HashMap<Integer, CategoryItem> cartMap = null;
	private TextView priceText = null;
	private TextView cartCountText;
	private TextView listCountText = null;
	/**
	 * Sum of offerPrice times count over checked cart entries. The order button does nothing
	 * unless it is above 0.
	 */
	private float totalPrice = 0.0f;
	/**
	 * Set to true when syncSelectAll changes the select-all box itself, and left true after that
	 * change. Outside code reads it through isSuppressCheck and resets it through
	 * setSuppressCheck.
	 */
	private boolean suppressCheck ;
	private LinearLayout emptyLayout;
	/**
	 * This class only hands the list out, through getDeletedIds.
	 */
	private ArrayList<String> deletedIds = new ArrayList<String>();
	/**
	 * This fragment is the callback, so every message sent here runs handleMessage on the looper
	 * of the thread that built the fragment.
	 */
	private Handler handler = new Handler(this);
	
	/**
	 * The system needs a public no-argument constructor to re-create the fragment. In that case
	 * callback comes from the activity.
	 */
	public ShopCarFragment(){}

	@SuppressLint("ValidFragment")
	public ShopCarFragment(IntListener callback){
		this.callback = callback;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// The activity must implement IntListener, or this cast throws ClassCastException.
		if (callback == null) {
			callback = (IntListener) activity;
		}
		View view = inflateLayout(inflater, R.layout.cart_layout);
		
		// The map must exist before the loaded data is applied, because handleMessage clears it
		// and onCategorySelected writes to it.
		cartMap = new HashMap<Integer, CategoryItem>();
		
		// The loaded data is applied in handleMessage, which uses listView and the text views
		// looked up below. Messages are dispatched by the handler's looper, so when the loader
		// posts to a handler on this same thread, handleMessage cannot run until this method has
		// returned.
		loadCart();
		
		listView = (SwipeMenuListView) view.findViewById(R.id.cart_listview);
		listView.setOnItemClickListener(new ShopCarItemClickListener(this));
		listView.setMenuCreator(createMenuCreator());
		listView.setOnMenuItemClickListener(new ShopCarMenuListener(this));
		listView.setOnSwipeListener(new ShopCarSwipeListener(this));

		selectAllBox = (RadioButton) view.findViewById(R.id.selectall);

		selectAllBox.setOnCheckedChangeListener(new SelectAllListener(this));

		priceText = (TextView) view.findViewById(R.id.price);

		view.findViewById(R.id.continue_order).setOnClickListener(this);
		view.findViewById(R.id.clear_cart).setOnClickListener(this);
		priceText.setText(String.format(getString(R.string.cart_price), PriceFormatter.priceFormat.format(totalPrice)));
		cartCountText = (TextView)view.findViewById(R.id.cartCount);
		listCountText = (TextView) view.findViewById(R.id.listCount);
		emptyLayout = (LinearLayout) view.findViewById(R.id.empty_layout);
		view.findViewById(R.id.back).setOnClickListener(this);
		view.findViewById(R.id.reset_home).setOnClickListener(this);
		
		return rootView;
	}

	/**
	 * create menu by MenuCreator, the menu will be shown when swipe the item
	 * @return the MenuCreator
	 */
	private MenuCreator createMenuCreator()
	{
		return new SwipeMenuCreator(this);
	}

	/**
	 * Inserts, replaces or removes the item by productId, then sums over all checked entries.
	 * Example: A at 3.5 with count 2 is checked and B at 10 with count 1 is not, so the price is
	 * 7.0 and the count is 2.
	 */
	@Override
	public void onCategorySelected(CategoryItem item) {
		if (cartItems == null) {
			cartItems = new ArrayList<CategoryItem>();
		}
		// A count of 0 removes the entry. List removal uses equals, and the map is cleared for the
		// productId.
		if (item.count == 0 ) {
			cartItems.remove(item);
			cartMap.remove(item.productId);
		} else if(cartMap.get(item.productId) != null){
			cartItems.remove(cartMap.get(item.productId));
			cartItems.add(item);
			cartMap.remove(item.productId);
			cartMap.put(item.productId, item);
		} else {
			cartMap.put(item.productId, item);
			cartItems.add(item);
		}
		float price = 0;
		int count = 0;
		for (CategoryItem cartItem : cartItems) {
			if (cartItem.isSelect == 1) {
				price += cartItem.offerPrice * cartItem.count;
				count += cartItem.count;
			}
		}
		totalPrice = price;
		String priceInfo = String.format(getString(R.string.cart_price), PriceFormatter.priceFormat.format(totalPrice));
		Logger.logVerbose("shopcar", "price:" + priceInfo);
		priceText.setText(priceInfo);
		cartCountText.setText(String.format(getResources().getString(R.string.title_cart_count), count+""));
	}
	
	// update the listview and empty layout
	private void updateAdapter(List<CategoryItem> lists) {
		if (adapter == null ) {
			Logger.logVerbose("shopcar", "adapter=null");
			adapter = new CategoryAdapter2(activity, lists);
			listView.setAdapter(adapter);
			adapter.setItemListener(this);
		} else {
			adapter.updateItems(lists);
		}
		// Both null and empty show the empty layout with a count of 0.
		if (lists == null || lists.size() == 0) {
			emptyLayout.setVisibility(View.VISIBLE);
			listCountText.setText(String.format(getResources().getString(R.string.title_cart_count), "0"));
		} else {
			emptyLayout.setVisibility(View.GONE);
			listCountText.setText(String.format(getResources().getString(R.string.title_cart_count), lists.size()+""));
		}
	}
	
	
	/**
	 * Adds the row's item to the cart state first and then flips its isSelect. The map and list
	 * hold the same object, so the totals below see the flipped flag.
	 */
	public void toggleItem(int position) {
		if (cartItems == null) {
			cartItems = new ArrayList<CategoryItem>();
		}
		if (items.get(position).count == 0 ) {
			cartItems.remove(items.get(position));
			cartMap.remove(items.get(position).productId);
		} else if(cartMap.get(items.get(position).productId) != null){
			cartItems.remove(cartMap.get(items.get(position).productId));
			cartItems.add(items.get(position));
			cartMap.remove(items.get(position).productId);
			cartMap.put(items.get(position).productId, items.get(position));
		} else {
			cartMap.put(items.get(position).productId, items.get(position));
			cartItems.add(items.get(position));
		}
		Logger.logVerbose("shopcar", "check");
		if (items.get(position).isSelect == 0) {
			items.get(position).isSelect = 1;
		}else{
			items.get(position).isSelect = 0;
		}
		updateAdapter(items);
		// This runs after isSelect has changed, so the select-all box matches the new flags.
		syncSelectAll();
		float price = 0;
		int count = 0;
		for (int i = 0; i < cartItems.size(); i++) {
			if (cartItems.get(i).isSelect == 1) {
				float offerPrice = cartItems.get(i).offerPrice;
				price += offerPrice * cartItems.get(i).count;
				count += cartItems.get(i).count;
			}
		}
		
		totalPrice = price;
		String priceInfo = String.format(getString(R.string.cart_price), PriceFormatter.priceFormat.format(totalPrice));
		Logger.logVerbose("shopcar", "price:" + priceInfo);
		priceText.setText(priceInfo);
		cartCountText.setText(String.format(getResources().getString(R.string.title_cart_count), count+""));
	}

	/**
	 * The box should be on only when no row has isSelect 0, and an empty items list counts as all
	 * on. The box is changed only when it differs, so its listener fires only for a real change.
	 */
	private void syncSelectAll() {
		suppressCheck = true;
		boolean allOn = true;
		for (CategoryItem categoryCartItem : items) {
			if (categoryCartItem.isSelect == 0) {
				allOn = false;
				break;
			}
		}
		if (selectAllBox.isChecked() == allOn) {
			suppressCheck = false;
		} else {
			suppressCheck = true;
			selectAllBox.setChecked(allOn);
		}
	}

	/**
	 * Reloaded data is applied here. The list is shown, all cart tracking is cleared, and each
	 * item is passed through onCategorySelected, so only items with a nonzero count come back and
	 * only checked ones are priced. Returning false lets Handler.handleMessage also run.
	 */
	@Override
	public boolean handleMessage(Message msg) {
		loadingView.setVisibility(View.GONE);
		updateAdapter(items);
		// the cart was read again: forget the goods the last read tracked (deleted or settled since)
		cartMap.clear();
		if (cartItems != null) {
			cartItems.clear();
		}
		// Zero is shown first, so the display stays at 0 when items is null or empty.
		totalPrice = 0;
		priceText.setText(String.format(getString(R.string.cart_price), PriceFormatter.priceFormat.format(totalPrice)));
		cartCountText.setText(String.format(getResources().getString(R.string.title_cart_count), 0+""));
		if (items != null) {
			for (CategoryItem item : items) {
				onCategorySelected(item);
			}
		}
		return false;
	}
	
	/**
	 * Each call starts a new thread. The runnable receives this fragment, and the static accessors
	 * below, such as getHandler and setListData, expose the fragment's state.
	 */
	private void loadCart() {
		new Thread(new DataRefreshRunnable(this)).start();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			// This button toggles select-all. setChecked runs the SelectAllListener synchronously,
			// so it acts before the totals here. Going from unchecked to checked rebuilds the
			// totals from items, and going the other way drops every tracked entry and shows zero.
			case R.id.clear_cart:
				if (items == null) {
					break;
				}
				boolean checked = selectAllBox.isChecked();
				selectAllBox.setChecked(!checked);
				if (!checked) {
					recalcTotals();
				} else {
					if (cartItems == null) {
						cartItems = new ArrayList<CategoryItem>();
					}
					cartMap.clear();
					cartItems.clear();
					totalPrice = 0;
					String priceInfo = String.format(getString(R.string.cart_price), "0.0");
					Logger.logVerbose("shopcar", "price:" + priceInfo);
					priceText.setText(priceInfo);
					cartCountText.setText(String.format(getResources().getString(R.string.title_cart_count), 0+""));
				}
				break;
			case R.id.continue_order:
				// Without a logged-in account the login screen opens. Otherwise only checked cart
				// entries are sent under "orders", and only when the total is above 0.
				if (TextUtils.isEmpty(DefaultApplication.getLoginAccount())) {
					LoginRegisterActivity.launchLogin(activity);
				} else {
					if (totalPrice > 0) {
						Intent orderIntent = new Intent(activity, OrderConfirmActivity.class);
						ArrayList<CategoryItem> settleItems = new ArrayList<CategoryItem>();
						for (CategoryItem item : cartItems) {
							if (item.isSelect == 1) {
								settleItems.add(item);
							}
						}
						orderIntent.putParcelableArrayListExtra("orders", settleItems);
						startActivity(orderIntent);
					}
				}
				break;
			case R.id.back:
				if (callback != null) {
					// HomeActivity.getPosition() is also compared with 2 in onVisibilityChanged.
					callback.onPositionSelected(2);
				}
				break;
			case R.id.reset_home:
				// If the activity is not a HomeActivity, the cast fails, the stack trace is
				// printed, and the click has no effect.
				try{
					((HomeActivity) activity).resetToHome();
				}catch (Exception e) {
					e.printStackTrace();
				}
				break;
		}
	}
	
	/**
	 * Makes one pass over items. It sums price and units of checked rows, and it inserts or
	 * replaces each row in the cart state. Example: two checked rows, 5.0 with count 1 and 2.0
	 * with count 3, give 11.0 and 4 units.
	 */
	private void recalcTotals() {
		float price = 0;
		int count = 0;
		for (CategoryItem item : items) {
			price += item.isSelect == 1 ? item.offerPrice * item.count : 0;
			count += item.isSelect == 1 ? item.count : 0;
			if (cartItems == null) {
				cartItems = new ArrayList<CategoryItem>();
			}
			if (item.count == 0) {
				cartItems.remove(item);
				cartMap.remove(item.productId);
			} else if (cartMap.get(item.productId) != null) {
				cartItems.remove(cartMap.get(item.productId));
				cartItems.add(item);
				cartMap.remove(item.productId);
				cartMap.put(item.productId, item);
			} else {
				cartMap.put(item.productId, item);
				cartItems.add(item);
			}
		}
		
		totalPrice = price;
		String priceInfo = String.format(getString(R.string.cart_price), PriceFormatter.priceFormat.format(totalPrice));
		Logger.logVerbose("shopcar", "price:" + priceInfo);
		priceText.setText(priceInfo);
		cartCountText.setText(String.format(getResources().getString(R.string.title_cart_count), count+""));
	}

	@Override
	public void onSuccess(ResponseBean response) {
		
	}

	@Override
	public void onError(VolleyError error) {
		
	}

	/**
	 * A reload happens only when the page becomes visible while HomeActivity reports position 2.
	 * The loading view shown here is hidden again in handleMessage.
	 */
	@Override
	public void onVisibilityChanged(boolean isVisibleToUser) {
		try{
			int pos = ((HomeActivity) activity).getPosition();
			Logger.logVerbose("shopcar", "setUserVisibleHint pos:" + pos + ";isVisibleToUser:" + isVisibleToUser);
			if (isVisibleToUser && pos == 2) {
				loadingView.setVisibility(View.VISIBLE);
				loadCart();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onCategoriesLoaded(ArrayList<String> productIds,
			ArrayList<CategoryItem> items) {
		
	}

	/**
	 * This and the other static accessors let outside classes reach the fragment's private fields
	 * and methods.
	 */
	public static ArrayList getDeletedIds(ShopCarFragment shopCarFragment) {
		
		return shopCarFragment.deletedIds;
	}

	public static void setListData(ShopCarFragment shopCarFragment, List items) {
		shopCarFragment.updateAdapter(items);
	}

	/**
	 * Returns the value just assigned.
	 */
	public static boolean setSuppressCheck(ShopCarFragment shopCarFragment,
			boolean suppress) {
		
		return shopCarFragment.suppressCheck = suppress;
	}

	public static void refreshTotals(ShopCarFragment shopCarFragment) {
		shopCarFragment.recalcTotals();
	}

	public static SwipeMenuListView getListView(ShopCarFragment shopCarFragment) {
		return shopCarFragment.listView;
	}

	

	public static boolean isSuppressCheck(ShopCarFragment shopCarFragment) {
		
		return shopCarFragment.suppressCheck;
	}

	public static Handler getHandler(ShopCarFragment shopCarFragment) {
		return shopCarFragment.handler;
	}

}
