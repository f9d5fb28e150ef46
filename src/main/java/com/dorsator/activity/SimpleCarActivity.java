/*
 * Shows the shopping cart in a swipe-menu list, tracks which items are selected and their total
 * price and count, and sends checked items to order confirmation. CartLoader runs on its own
 * thread. Messages on the shared handler then drive the UI: 1 binds cartItems and feeds each item
 * through onCategorySelected, 2 starts the slide-in animation, and 3 starts the slide-out.
 * selectedItems and productMap, keyed by productId, are updated together on every selection path.
 * Helper classes reach private state through the static accessors at the end.
 */
package com.dorsator.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorsator.R;
import com.dorsator.app.BaseActivity;
import com.dorsator.app.DefaultApplication;
import com.dorsator.bean.CategoryItem;
import com.dorsator.view.swipemenu.SwipeMenuListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import unnamed.CartApi;
import unnamed.CartItemClickListener;
import unnamed.CartLoader;
import unnamed.CartMenuClickListener;
import unnamed.CartMenuCreator;
import unnamed.CartSelectAllListener;
import unnamed.CartSlideAnimator;
import unnamed.CategoryAdapter2;
import unnamed.CategorySelectListener;
import unnamed.HideAnimationListener;
import unnamed.Logger;
import unnamed.MenuCreator;
import unnamed.PriceFormatter;

public class SimpleCarActivity extends BaseActivity implements Handler.Callback,View.OnClickListener,CategorySelectListener  {
	private SwipeMenuListView menuListView = null;
	private CategoryAdapter2 cartAdapter = null;
	private RadioButton selectAllCheckBox = null;
	public List<CategoryItem> selectedItems = null;
	public List<CategoryItem> cartItems = null;
	/**
	 * Maps productId to the item instance currently held in selectedItems, so a newer instance for
	 * the same product replaces the old one instead of being added beside it.
	 */
	private HashMap<Integer, CategoryItem> productMap = null;
	private TextView totalPriceText = null;
	private float totalPrice = 0.0f;
	/**
	 * Returned in the "productId" extra on back; helper classes obtain the same list through
	 * getDeletedIds.
	 */
	private ArrayList<String> productIds = new ArrayList<String>();
	/**
	 * Collects every item passed to onCategorySelected, once per instance, and is returned in the
	 * "change" extra on back when it is not empty.
	 */
	private Set<CategoryItem> changedItems=new HashSet<CategoryItem>();

	private View contentView;
	private RelativeLayout contentLayout;// 中间视图对象
	private int contentHeight;// 中间视图的高度
	private Animation showAnimation;
	private TextView totalCountText;

	/**
	 * Set through setHideRequested; while it is false, animateOut returns without doing anything.
	 */
	private boolean hideRequested = false;
	private Handler handler = new Handler(this);

	private Animation hideAnimation;
	private boolean hideAnimating = false;// 向下滑动动画开始后为true，保证hideAnimation只被使用一次


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		inflateLayout(R.layout.activity_cart_simple);
		// Sets the window width to the width reported by DefaultApplication.
		applyWindowWidth(getWindow());
		productMap = new HashMap<Integer, CategoryItem>();
		// The loader runs on its own thread; cartItems must be set before handler message 1 is
		// handled, because case 1 iterates over it.
		loadCart();
		menuListView = (SwipeMenuListView)findViewById(R.id.listView);
		menuListView.setMenuCreator(createMenuCreator());
		menuListView.setOnMenuItemClickListener(new CartMenuClickListener(this));
		menuListView.setOnItemClickListener(new CartItemClickListener(this));
		selectAllCheckBox = (RadioButton)findViewById(R.id.cart_select_all);
		selectAllCheckBox.setOnCheckedChangeListener(new CartSelectAllListener(this));
		totalPriceText = (TextView)findViewById(R.id.cart_total_price);

		findViewById(R.id.cart_settle_accounts).setOnClickListener(this);

		findViewById(R.id.select_all_layout).setOnClickListener(this);

		totalCountText = (TextView) findViewById(R.id.total_count);

		totalPriceText.setText(String.format(getString(R.string.price),
				PriceFormatter.priceFormat.format(totalPrice)));

		contentView = findViewById(R.id.cart_view);

		contentLayout = (RelativeLayout) findViewById(R.id.v_content);

		startSlideIn();

	}

    private void loadCart() {
        new Thread(new CartLoader(this)).start();
    }

    private void applyWindowWidth(Window window) {
		android.view.WindowManager.LayoutParams layoutParams = window
				.getAttributes();
		layoutParams.width = DefaultApplication.getInstance()
				.getWindowWidth();
		window.setAttributes(layoutParams);
	}
	private MenuCreator createMenuCreator() {
		return new CartMenuCreator(this);
	}

    private void bindAdapter(List<CategoryItem> items) {
        // Creates the adapter once and registers this activity as its item listener; later calls
        // only pass the new list to updateItems.
        if(cartAdapter == null){
            cartAdapter = new CategoryAdapter2(this,items);
            menuListView.setAdapter(cartAdapter);
            cartAdapter.setItemListener(this);
        }else {
            cartAdapter.updateItems(items);
        }
    }
    @Override
    public void onCategorySelected(CategoryItem item) {
        // Adds, replaces or removes the item by productId, records it in changedItems, then
        // recomputes totals over selectedItems, counting only items with isSelect 1. Example:
        // selected items at 2.5 × 2 and 4.0 × 1 give a price of 9.0 and a count of 3.
        if(selectedItems == null){
            selectedItems = new ArrayList<CategoryItem>();
        }

        // A count of 0 drops the product from the selection instead of adding it.
        if(item.count ==0){
            selectedItems.remove(item);
            productMap.remove(item.productId);
        }else {
            // If the product is already held, the old instance is removed and the new one
            // appended, so the product moves to the end of selectedItems.
            if(productMap.get(item.productId)!=null){
                selectedItems.remove(productMap.get(item.productId));
                selectedItems.add(item);
                productMap.remove(item.productId);
                productMap.put(item.productId,item);
            }else {
                productMap.put(item.productId, item);
                selectedItems.add(item);
            }
        }
        changedItems.add(item);

        float price = 0.0f;
        int totalCount=0;// 商品总数量
        for (CategoryItem itemCategory : selectedItems) {
            if (itemCategory.isSelect == 1) {
            	price += itemCategory.offerPrice * itemCategory.count;
				totalCount += itemCategory.count;
            }
        }

        totalPrice = price;
        String priceText = String.format(getString(R.string.price),
                PriceFormatter.priceFormat.format(price));
        Logger.logVerbose("SimpleCarActivity","price:"+priceText);

        totalPriceText.setText(priceText);
		totalCountText.setText(String.format(
				getResources().getString(R.string.total_count),
				totalCount + ""));
    }

	@Override
	public void onCategoriesLoaded(ArrayList<String> productIds, ArrayList<CategoryItem> items) {
	}

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // 结算点击事件
            case R.id.cart_settle_accounts:
				// Settling requires a login account; without one, the login screen opens. Nothing
				// happens while totalPrice is 0 or less.
				if (TextUtils.isEmpty(DefaultApplication
						.getLoginAccount())) {
					LoginRegisterActivity.launchLogin(this);
				} else {
					if (totalPrice > 0) {
						Intent intent = new Intent(this,
								OrderConfirmActivity.class);
						// Checked items go to OrderConfirmActivity in "orders"; the unchecked
						// remainder of selectedItems is passed to CartApi.saveGoods.
						List<CategoryItem> settleItems = new ArrayList<CategoryItem>();
						List<CategoryItem> list = new ArrayList<CategoryItem>();
						for (CategoryItem item : selectedItems) {
							if (item.isSelect == 1) {
								settleItems.add(item);
							}
						}

						list.addAll(selectedItems);
						list.removeAll(settleItems);

						CartApi.saveGoods(list);
						intent.putParcelableArrayListExtra("orders",
								(ArrayList<? extends Parcelable>) settleItems);
						startActivity(intent);
					}
				}
                break;
            // 全选或不全选点击事件
            case R.id.select_all_layout:
				// Tapping the row flips the box. Checking it rebuilds the selection from all cart
				// items through recomputeTotals; unchecking it clears the selection and shows 0.0
				// and 0.
				boolean isSelectAll = selectAllCheckBox.isChecked();
				selectAllCheckBox.setChecked(!isSelectAll);

				if (!isSelectAll) {

					recomputeTotals();

				} else {
					productMap.clear();
					selectedItems.clear();
					String priceText = String.format(getString(R.string.price),
							"0.0");
					Logger.logVerbose("SimpleCarActivity", "price:" + priceText);

					totalPriceText.setText(priceText);
					totalCountText.setText(String.format(getResources()
							.getString(R.string.total_count), "0"));
				}
            default:
                break;
        }
    }

	/**
	 * Adds every cart item to the totals regardless of isSelect, and applies the same add, replace
	 * or remove rule as onCategorySelected to each. Example: 3.0 × 2 and 1.5 × 0 give a price of
	 * 6.0 and a count of 2, and only the first item stays in selectedItems.
	 */
	private void recomputeTotals() {
		float price;
		price = 0.0f;
		int count=0;//商品总数量
        for (CategoryItem itemCategory : cartItems) {
            price += itemCategory.offerPrice * itemCategory.count;
			count += itemCategory.count;

			if (selectedItems == null) {
				selectedItems = new ArrayList<CategoryItem>();
			}

			if (itemCategory.count == 0) {
				selectedItems.remove(itemCategory);
				productMap.remove(itemCategory.productId);
			} else {
				if (productMap.get(itemCategory.productId) != null) {
					selectedItems.remove(productMap
							.get(itemCategory.productId));
					selectedItems.add(itemCategory);
					productMap.remove(itemCategory.productId);
					productMap.put(itemCategory.productId, itemCategory);
				} else {
					productMap.put(itemCategory.productId, itemCategory);
					selectedItems.add(itemCategory);
				}
			}
        }
        totalPrice = price;
        String priceText = String.format(getString(R.string.price),
                PriceFormatter.priceFormat.format(price));
        Logger.logVerbose("SimpleCarActivity","price:"+priceText);

        totalPriceText.setText(priceText);
		totalCountText.setText(String.format(
				getResources().getString(R.string.total_count),
				count + ""));
	}

    /**
     * 选择或不选某条目时调用
     */
    public void toggleItem(int position) {
        //初始化
        if (selectedItems == null) {
            selectedItems = new ArrayList<CategoryItem>();
        }
        // The selection entry is updated from the count before isSelect flips, so an item with
        // count 0 leaves selectedItems even when it is being checked.
        if (cartItems.get(position).count ==0) {
            selectedItems.remove(cartItems.get(position));
            productMap.remove(cartItems.get(position).productId);
        } else {
            if (productMap.get(cartItems.get(position).productId) != null) {
                selectedItems.remove(productMap.get(cartItems.get(position).productId));
                selectedItems.add(cartItems.get(position));
                productMap.remove(cartItems.get(position).productId);
                productMap.put(cartItems.get(position).productId, cartItems.get(position));
            } else {
                productMap.put(cartItems.get(position).productId, cartItems.get(position));
                selectedItems.add(cartItems.get(position));
            }
        }

        Logger.logVerbose("SimpleCarActivity", "check");
        // 改变复选框状态
        if (cartItems.get(position).isSelect == 0) {
            cartItems.get(position).isSelect = 1;
        } else {
            cartItems.get(position).isSelect = 0;
        }

        // 刷新listview和TextView的显示
        bindAdapter(cartItems);

        // The select-all box is synced before the totals are recomputed over the selectedItems
        // entries that have isSelect 1.
        syncSelectAll();
        int count = 0;// 商品总数量
        float price = 0f;// 全局的价格
        for (int i = 0; i < selectedItems.size(); i++) {
            // 仅累加勾中的条目
            if (selectedItems.get(i).isSelect == 1 ) {
                float itemPrice = selectedItems.get(i).offerPrice;
                price += itemPrice * selectedItems.get(i).count;
                count += selectedItems.get(i).count;
            }
        }
        totalPrice = price;
        String priceText = String.format(getString(R.string.price),
                PriceFormatter.priceFormat.format(price));
        Logger.logVerbose("SimpleCarActivity", "price:" + priceText);

        totalPriceText.setText(priceText);
        totalCountText.setText(String.format(
                getResources().getString(R.string.total_count), count + ""));
    }

    /**
     * syncSelectAll leaves this true after it calls setChecked; in that case only
     * setIgnoreCheckChange clears it. Helpers read it through isIgnoreCheckChange.
     */
    private boolean updatingCheckAll;
    private void syncSelectAll() {
        updatingCheckAll = true;
        // The box should be checked only when no cart item has isSelect 0, so an empty cart counts
        // as all selected. If the box already matches, the flag is cleared and nothing else
        // changes.
        boolean check = true;
        for (CategoryItem item : cartItems) {
            if (item.isSelect == 0) {
                check = false;
                break;
            }
        }
        if (selectAllCheckBox.isChecked() == check) {
            updatingCheckAll = false;
            return;
        }

        updatingCheckAll = true;
        selectAllCheckBox.setChecked(check);
    }

	@Override
	public void onBackPressed() {

		// Returns the productIds list, plus the changed items when there are any, with RESULT_OK.
		// It then runs animateOut instead of the default back handling, so this method does not
		// finish the activity itself.
		Intent intent = new Intent();

		intent.putStringArrayListExtra("productId", productIds);
		if(changedItems.size()>0){
			intent.putParcelableArrayListExtra("change",new ArrayList<CategoryItem>(changedItems));
		}

		setResult(RESULT_OK, intent);

		animateOut();
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
			case 1: {
				// Binds the loaded cartItems and runs each one through onCategorySelected to build
				// the selection and the totals.
				bindAdapter(cartItems);
                for(CategoryItem item:cartItems){
                    onCategorySelected(item);
                }
			}
			break;
			case 2: {
				contentLayout.startAnimation(showAnimation);
				Logger.logVerbose("SimpleCarActivity", "v_content高度:"
						+ contentHeight);
			}
				break;
			case 3:
				// Set when the slide-out starts, so later animateOut calls do not build and start
				// it again.
				hideAnimating = true;
				contentLayout.startAnimation(hideAnimation);
				break;
		}
		// Always returns false.
		return false;
	}

	public void back(View view) {
		onBackPressed();
	}

	private void startSlideIn() {
		new CartSlideAnimator(this).start();
	}

	/**
	 * 执行向下滑出的退出动画
	 */
	private void animateOut() {
		// Does nothing until setHideRequested(true) has been called. The first call after that
		// builds a 400 ms slide down by contentHeight pixels and posts message 3 to start it.
		if (!hideRequested) {
			return;
		}
		if (hideAnimating) {

		} else {
			hideAnimation = new TranslateAnimation(0, 0, 0, contentHeight);
			hideAnimation.setDuration(400);
			hideAnimation.setAnimationListener(new HideAnimationListener(this));
			handler.sendEmptyMessage(3);
		}
	}

	/**
	 * 按勾选状态重新计算总价与总数量(选中且数量大于0的条目)
	 */
	private void refreshTotals() {
		// Counts only items with isSelect 1 and a count above 0. Each such item is put into
		// selectedItems and productMap when the mapped instance is a different object. Unlike the
		// other paths, this one never removes unchecked or zero-count items.
		if (selectedItems == null) {
			selectedItems = new ArrayList<CategoryItem>();
		}
		float price = 0f;
		int count = 0;
		for (CategoryItem item : cartItems) {
			if (item.isSelect == 1 && item.count > 0) {
				CategoryItem old = productMap.get(item.productId);
				if (old != item) {
					if (old != null) {
						selectedItems.remove(old);
					}
					selectedItems.add(item);
					productMap.put(item.productId, item);
				}
				price += item.offerPrice * item.count;
				count += item.count;
			}
		}
		totalPrice = price;
		totalPriceText.setText(String.format(getString(R.string.price),
				PriceFormatter.priceFormat.format(price)));
		totalCountText.setText(String.format(
				getResources().getString(R.string.total_count), count + ""));
	}

	public static Handler getHandler(SimpleCarActivity activity) {
		return activity.handler;
	}

	public static ArrayList<String> getDeletedIds(SimpleCarActivity activity) {
		return activity.productIds;
	}

	public static CategoryAdapter2 getCartAdapter(SimpleCarActivity activity) {
		return activity.cartAdapter;
	}

	public static void refreshCart(SimpleCarActivity activity) {
		// Rebinds the list, syncs the select-all box, then recomputes totals, in that order.
		activity.bindAdapter(activity.cartItems);
		activity.syncSelectAll();
		activity.refreshTotals();
	}

	public static void applySelection(SimpleCarActivity activity, List<CategoryItem> items) {
		// Binds the given list, but the totals are still computed from cartItems.
		activity.bindAdapter(items);
		activity.refreshTotals();
	}

	public static boolean isIgnoreCheckChange(SimpleCarActivity activity) {
		return activity.updatingCheckAll;
	}

	public static void setIgnoreCheckChange(SimpleCarActivity activity, boolean ignore) {
		activity.updatingCheckAll = ignore;
	}

	public static View getBottomView(SimpleCarActivity activity) {
		return activity.contentView;
	}

	public static int getSlideDistance(SimpleCarActivity activity) {
		// The same contentHeight is the slide distance stored by helper code and the translation
		// animateOut uses for hiding.
		return activity.contentHeight;
	}

	public static void setSlideDistance(SimpleCarActivity activity, int distance) {
		activity.contentHeight = distance;
	}

	public static Animation getSlideAnimation(SimpleCarActivity activity) {
		return activity.showAnimation;
	}

	public static void setSlideAnimation(SimpleCarActivity activity, Animation animation) {
		activity.showAnimation = animation;
	}

	public static void setHideRequested(SimpleCarActivity activity, boolean ready) {
		activity.hideRequested = ready;
	}
}
