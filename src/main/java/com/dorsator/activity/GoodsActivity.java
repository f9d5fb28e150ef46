/*
 * Shows the goods of one catalog as swipeable category tabs and keeps a local cart whose total
 * item count appears as a badge. Loading runs on a background thread started in onCreate. The tab
 * titles and fragments reach the activity through the static setTabs and then setupViewPagerFor;
 * setupViewPagerFor needs the fields that setTabs fills. The cart is held in a list and a map
 * keyed by productId, kept in step by onCategorySelected and onCategoriesLoaded. Tapping the cart
 * saves it through CartApi and opens SimpleCarActivity, and the returned data is passed on to
 * CartListenerHub listeners.
 */
package com.dorsator.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.PersistableBundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.dorsator.R;
import com.dorsator.adapter.ArrayListFragmentAdapter;
import com.dorsator.bean.CategoryItem;
import com.dorsator.fragment.CategoryFragment;
import com.dorsator.view.ViewPagerIndicator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import unnamed.BusRegistry;
import unnamed.CartApi;
import unnamed.CartListenerHub;
import unnamed.CategorySelectListener;
import unnamed.GoodsLoadTask;
import unnamed.GoodsMessageCallback;
import unnamed.GoodsPageChangeListener;
import unnamed.Logger;

public class GoodsActivity extends FragmentActivity implements View.OnClickListener, CategorySelectListener {

    private ViewPager viewPager = null;
    private ViewPagerIndicator indicator;
    private TextView cartCountView = null;
    /**
     * Cart items in the order they were added. Each productId appears at most once, because every
     * change also goes through cartItemMap.
     */
    private List<CategoryItem> cartItems = null;
    /**
     * The same items keyed by productId, used to find the stored object that needs to be replaced
     * or removed.
     */
    private HashMap<Integer, CategoryItem> cartItemMap = null;

    private String catalogId;
    private List<String> titles = null;
    private ArrayList<Fragment> fragments = null;
    /**
     * Index of the selected tab. setTabs sets the starting value and setCurrentPage updates it.
     */
    private int currentIndex = 0;
    private CategoryFragment currentFragment;

    /**
     * Built on the main thread during construction, so messages sent to it from any thread are
     * handled on the main thread.
     */
    private Handler handler = new Handler(new GoodsMessageCallback(this));

    /**
     * super is not called, so neither the activity nor its fragment manager writes anything into
     * outState.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // intentionally left empty: no instance state is saved
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Logger.logVerbose("collection", "onCreate");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goods);
        // Registered here and unregistered in onDestroy.
        BusRegistry.register(this);
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.cart_parent).setOnClickListener(this);

        cartItems = new ArrayList<CategoryItem>();
        cartItemMap = new HashMap<Integer, CategoryItem>();
        viewPager = (ViewPager) findViewById(R.id.container);
        cartCountView = (TextView) findViewById(R.id.cart_count);
        catalogId = getIntent().getStringExtra("catalogId");
        indicator = (ViewPagerIndicator) findViewById(R.id.indicator);
        // Runs only after every view field has been looked up, so results that are applied later
        // find those fields set.
        startLoading();
    }

    private void startLoading() {
        // GoodsLoadTask runs on a plain new thread, where Android forbids touching views; UI
        // changes have to go through handler.
        new Thread(new GoodsLoadTask(this)).start();
    }

    /**
     * Needs titles and fragments from setTabs, and a null fragments list would throw on size().
     * Setting the offscreen limit to the page count keeps every category page alive once it is
     * created. The cast requires each page to be a CategoryFragment; with an empty list,
     * currentFragment is left unset.
     */
    private void setupViewPager() {
        indicator.setTabItemTitles(titles);
        viewPager.setAdapter(new ArrayListFragmentAdapter(getSupportFragmentManager(), fragments));
        viewPager.setOnPageChangeListener(new GoodsPageChangeListener(this));
        viewPager.setOffscreenPageLimit(fragments.size());
        viewPager.setCurrentItem(currentIndex);
        indicator.setViewPager(viewPager, currentIndex);
        if (fragments.size() > 0) {
            this.currentFragment = (CategoryFragment) fragments.get(currentIndex);
        }
    }

    /**
     * Applies a quantity change for one product. An existing entry with count 0 is cleared through
     * CartApi and removed from both structures. An existing entry with a count above 0 is replaced
     * by the new object, which moves to the end of the list. A new product with a count above 0 is
     * appended, and a new one with count 0 is still cleared through CartApi.
     */
    @Override
    public void onCategorySelected(CategoryItem item) {
        if (cartItemMap.get(item.productId) != null) {
            if (item.count == 0) {
                CartApi.clearCartItem("" + item.productId);
                cartItems.remove(cartItemMap.get(item.productId));
                cartItemMap.remove(item.productId);
            } else {
                cartItems.remove(cartItemMap.get(item.productId));
                cartItems.add(item);
                cartItemMap.remove(item.productId);
                cartItemMap.put(item.productId, item);
            }
        } else {
            if (item.count == 0) {
                CartApi.clearCartItem("" + item.productId);
                cartItems.remove(item);
                cartItemMap.remove(item.productId);
            } else {
                cartItemMap.put(item.productId, item);
                cartItems.add(item);
            }
        }
        // The badge shows the sum of the counts, not the number of products. For example, counts
        // 60 and 45 give 105, shown as "105" in 8dip text; totals of 99 or less use 10dip text.
        int cartCount = 0;
        for (CategoryItem it : cartItems) {
            cartCount += it.count;
        }
        if (cartCount == 0) {
            // INVISIBLE keeps the badge's layout space, so nearby views do not shift when the cart
            // empties.
            cartCountView.setVisibility(View.INVISIBLE);
            cartCountView.setText("");
        } else {
            cartCountView.setVisibility(View.VISIBLE);
            cartCountView.setText(cartCount + "");
            if (cartCount > 99) {
                cartCountView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 8);
            } else {
                cartCountView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
            }
        }
    }

    /**
     * Every id in productIds is removed from the cart. Items in the second list replace only
     * products that are already in the cart, and products not yet in the cart are ignored. Each id
     * string must parse as an integer, or Integer.valueOf throws.
     */
    @Override
    public void onCategoriesLoaded(ArrayList<String> productIds, ArrayList<CategoryItem> items) {
        if (productIds != null && productIds.size() > 0) {
            for (String productId : productIds) {
                Integer id = Integer.valueOf(productId);
                if (cartItemMap.get(id) != null) {
                    cartItems.remove(cartItemMap.get(id));
                    cartItemMap.remove(id);
                }
            }
        }
        if (items != null && items.size() > 0) {
            for (CategoryItem item : items) {
                if (cartItemMap.get(item.productId) != null) {
                    cartItems.remove(cartItemMap.get(item.productId));
                    cartItems.add(item);
                    cartItemMap.remove(item.productId);
                    cartItemMap.put(item.productId, item);
                }
            }
        }
        // Same badge rule as in onCategorySelected.
        int cartCount = 0;
        for (CategoryItem it : cartItems) {
            cartCount += it.count;
        }
        if (cartCount == 0) {
            cartCountView.setVisibility(View.INVISIBLE);
            cartCountView.setText("");
        } else {
            cartCountView.setVisibility(View.VISIBLE);
            cartCountView.setText(cartCount + "");
            if (cartCount > 99) {
                cartCountView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 8);
            } else {
                cartCountView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cart_parent:
                // Tapping the cart does nothing while the cart is empty.
                if (cartItems == null || cartItems.size() == 0) {

                } else {
                    Intent intent = new Intent(this, SimpleCarActivity.class);
                    for (CategoryItem it: cartItems) {
                        // Each item is flagged as in the cart and selected before the whole list
                        // is handed to CartApi.saveGoods.
                        it.isCar = 1;
                        it.isSelect = 1;
                    }
                    CartApi.saveGoods(cartItems);
                    // Request code 2; onActivityResult checks neither this code nor the result
                    // code.
                    startActivityForResult(intent, 2);
                }
                break;
            case R.id.back:
                onBackPressed();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger.logVerbose("collection", "onActivityResult arg2:" + data);
        // Any non-null result is forwarded. Either list may be null if its extra is missing.
        if (data != null) {
            ArrayList<String> productIds = data.getStringArrayListExtra("productId");
            ArrayList<CategoryItem> items = data.getParcelableArrayListExtra("change");
            CartListenerHub.getInstance().notifyListeners(productIds, items);
        }
    }

    @Override
    protected void onDestroy() {
        Logger.logVerbose("collection", "onDestroy");
        super.onDestroy();
        // Drops every hub listener when this screen is destroyed, then leaves the bus that
        // onCreate joined.
        CartListenerHub.getInstance().clearListeners();
        BusRegistry.unregister(this);
    }

    @Override
    public void onBackPressed() {
        // The visible category page handles back first; the activity closes only when that page
        // cannot go back.
        if (currentFragment != null && currentFragment.canGoBack()) {
            currentFragment.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState, PersistableBundle outPersistentState) {
        Logger.logVerbose("collection", "onSaveInstanceState");
        super.onSaveInstanceState(savedInstanceState, outPersistentState);
    }

    /**
     * These lifecycle overrides only log under the "collection" tag and then call super.
     */
    @Override
    protected void onStart() {
        Logger.logVerbose("collection", "onStart");
        super.onStart();
    }

    @Override
    protected void onResume() {
        Logger.logVerbose("collection", "onResume");
        super.onResume();
    }

    @Override
    protected void onPause() {
        Logger.logVerbose("collection", "onPause");
        super.onPause();
    }


    @Override
    protected void onRestart() {
        Logger.logVerbose("collection", "onRestart");
        super.onRestart();
    }

    @Override
    public void onAttachFragment(Fragment fragment) {
        Logger.logVerbose("collection", "onAttachFragment");
        super.onAttachFragment(fragment);
    }

    @Override
    public void onAttachFragment(android.app.Fragment fragment) {
        Logger.logVerbose("collection", "onAttachFragment(android.app.Fragment fragment)");
        super.onAttachFragment(fragment);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        Logger.logVerbose("collection", "onNewIntent");
        super.onNewIntent(intent);
    }

    /**
     * These static accessors let code outside the class read and set the activity's private
     * fields.
     */
    public static String getCatalogId(GoodsActivity activity) {
        return activity.catalogId;
    }

    public static Handler getHandler(GoodsActivity activity) {
        return activity.handler;
    }

    /**
     * Only stores the tab data; the pager is built later by setupViewPagerFor.
     */
    public static void setTabs(GoodsActivity activity, List<String> titles, ArrayList<Fragment> fragments, int currentIndex) {
        activity.titles = titles;
        activity.fragments = fragments;
        activity.currentIndex = currentIndex;
    }

    public static void setupViewPagerFor(GoodsActivity activity) {
        activity.setupViewPager();
    }

    public static ViewPagerIndicator getIndicator(GoodsActivity activity) {
        return activity.indicator;
    }

    /**
     * currentIndex is always updated, but currentFragment changes only for an index from 0 to
     * size-1. A null list or an out-of-range index leaves the previous page in charge of back
     * handling.
     */
    public static void setCurrentPage(GoodsActivity activity, int index) {
        activity.currentIndex = index;
        if (activity.fragments != null && index >= 0 && index < activity.fragments.size()) {
            activity.currentFragment = (CategoryFragment) activity.fragments.get(index);
        }
    }

}
