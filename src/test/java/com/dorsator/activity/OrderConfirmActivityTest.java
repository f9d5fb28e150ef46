/*
 * Drives the order confirm screen from a fresh database per test and checks the prices, the
 * address and discount rows, and the order it sends. Other test classes reuse its static helpers:
 * loadCatalog, cartGoods and addAddress set up stored state, open starts the screen with goods in
 * its "orders" extra, and placeOrder chains them into a submitted order. The goods helper builds
 * items in memory. Each item's discountType packs several discounts separated by "||", and the
 * fields within each discount are separated by "&".
 */
package com.dorsator.activity;

import static com.dorsator.ShopTestSupport.freshDatabase;
import static com.dorsator.ShopTestSupport.logIn;
import static com.dorsator.ShopTestSupport.server;
import static com.dorsator.ShopTestSupport.settle;
import static com.dorsator.ShopTestSupport.type;
import static com.dorsator.ShopTestSupport.waitForStarted;
import static com.dorsator.ShopTestSupport.waitForToast;
import static com.dorsator.ShopTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.dorsator.R;
import com.dorsator.bean.CategoryItem;
import com.dorsator.bean.DiscountItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Map;

import unnamed.CartApi;

@RunWith(RobolectricTestRunner.class)
public class OrderConfirmActivityTest {
	/**
	 * Field order, as discountsWithMissingFieldsKeepWhatIsGiven reads it back: id 2, show 0, name,
	 * dispatch name (the row title), start 20, zhekou 1, cost 0, fill 0, description.
	 */
	static final String DELIVERY = "2&0&送货上门&送货上门&20&1&0&0&满20元起送";

	@Before
	public void setUp() {
		freshDatabase();
	}

	@After
	public void tearDown() throws Exception {
		settle();
	}

	/** the catalogue, stored as the home page stores it */
	public static void loadCatalog() throws Exception {
		// server() is called before the home screen is built, so the catalogue request it sends at
		// start has somewhere to go.
		server();
		Robolectric.buildActivity(HomeActivity.class).setup();
		// Returns once CartApi holds the categories that the home screen stored.
		waitUntil(() -> !CartApi.getCategories().isEmpty());
	}

	/** the first n goods of the first catalogue (counts 1, 2, ...), in the cart and selected */
	public static ArrayList<CategoryItem> cartGoods(int n) {
		// Copying the subList lets the counts and flags below be changed and saved without
		// touching CartApi's own list; an n larger than the first catalogue throws.
		ArrayList<CategoryItem> goods = new ArrayList<>(CartApi.getGoodsByCatalog("1").subList(0, n));
		for (CategoryItem item : goods) {
			// The count comes from the item's position in the copy, so cartGoods(3) gives counts
			// 1, 2 and 3.
			item.count = goods.indexOf(item) + 1;
			item.isCar = item.isSelect = 1;
		}
		CartApi.saveGoods(goods);
		return goods;
	}

	/** a default address added through the address screen (on the stand-in and stored) */
	public static void addAddress() throws Exception {
		AddressManagerActivity a = Robolectric.buildActivity(AddressManagerActivity.class).setup().get();
		type(a, R.id.name, "张三");
		type(a, R.id.phone, "13800000001");
		type(a, R.id.address, "101");
		a.findViewById(R.id.conform).performClick();
		// Waits until the conform tap has saved the address and closed the screen.
		waitUntil(a::isFinishing);
	}

	public static OrderConfirmActivity open(ArrayList<CategoryItem> goods) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderConfirmActivity.class);
		// The screen reads its goods from the "orders" parcelable list extra.
		return Robolectric.buildActivity(OrderConfirmActivity.class, intent.putParcelableArrayListExtra("orders", goods)).setup().get();
	}

	/** an order of the logged-in account, placed through the confirm screen; returns the pay screen it opens */
	public static PayActivity placeOrder() throws Exception {
		// An empty category list is taken to mean nothing is set up yet, so the catalogue and the
		// address are added together, once per fresh database.
		if (CartApi.getCategories().isEmpty()) {
			loadCatalog();
			addAddress();
		}
		OrderConfirmActivity confirm = open(cartGoods(1));
		confirm.findViewById(R.id.oc_submit_btn).performClick();
		// Returns the PayActivity that the submit tap starts, once it has been started.
		return waitForStarted(confirm, PayActivity.class);
	}

	public static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** taps the discount row with this title */
	static void choose(OrderConfirmActivity confirm, String title) {
		// Rows are matched by the text in their discount_item_title, which is the dispatch-name
		// field. Every row with that title is tapped, not only the first.
		ViewGroup rows = (ViewGroup) confirm.findViewById(R.id.oc_discount_container);
		for (int i = 0; i < rows.getChildCount(); i++) {
			if (title.equals(((TextView) rows.getChildAt(i).findViewById(R.id.discount_item_title)).getText().toString())) {
				rows.getChildAt(i).performClick();
			}
		}
	}

	@Test
	public void submitNeedsAnAddressThenPlacesTheOrderAndOpensPay() throws Exception {
		String account = logIn();
		loadCatalog();
		OrderConfirmActivity confirm = open(cartGoods(3));
		// Opening with no stored address raises this toast and shows the add-address prompt in
		// place of an address.
		waitForToast("您还没有收货地址，请添加收货地址");
		assertEquals("点击添加地址", text(confirm, R.id.oc_address_text));
		confirm.findViewById(R.id.oc_submit_btn).performClick();
		// Submitting with no address is refused before anything is sent.
		waitForToast("请先添加地址");

		addAddress();
		confirm.findViewById(R.id.oc_address).performClick();
		// Tapping the address row opens the address list, which has to show the single address
		// just added before a row can be picked.
		AddressListActivity list = waitForStarted(confirm, AddressListActivity.class);
		ListView rows = (ListView) list.findViewById(R.id.list);
		waitUntil(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 1);
		shadowOf(rows).performItemClick(0);
		// Robolectric does not return results by itself, so the list's result intent is passed
		// back to the confirm screen by hand.
		shadowOf(confirm).receiveResult(list.getIntent(), Activity.RESULT_OK, shadowOf(list).getResultIntent());
		// addAddress typed the room "101", which is shown as 宿舍楼101室.
		assertEquals("宿舍楼101室", text(confirm, R.id.oc_address_text));

		choose(confirm, "满减优惠");
		// The three goods share the discounts of the first catalogue, which give three rows.
		assertEquals(3, ((ViewGroup) confirm.findViewById(R.id.oc_discount_container)).getChildCount());
		confirm.findViewById(R.id.oc_submit_btn).performClick();
		PayActivity pay = waitForStarted(confirm, PayActivity.class);
		String orderId = server().getOrderIds(account).get(0);
		assertEquals(orderId, pay.getIntent().getStringExtra("orderId"));
		// The price passed to the pay screen is the server's order amount written with two
		// decimals.
		assertEquals(String.format("%.2f", server().getOrderAmount(orderId)), pay.getIntent().getStringExtra("price"));
		// A placed order empties the cart.
		assertTrue(CartApi.getCartGoods().isEmpty());
	}

	@Test
	public void pricesFollowTheChosenDiscount() {
		// Item a is 10 × 2 and item b is 30 × 1. Each carries the delivery discount plus its own
		// discounts, so the screen gathers every discount of every item into one set of rows.
		CategoryItem a = goods(1, 10f, 2, DELIVERY + "||3&1&自取9折&到店自取&0&0.9&1&0&9折||5&1&高起送&高起送&55&1&0&0&x");
		CategoryItem b = goods(2, 30f, 1, DELIVERY + "||4&1&满55减10&满减优惠&20&1&0&满55减10&减10");
		ArrayList<CategoryItem> list = new ArrayList<>();
		list.add(a);
		list.add(b);
		OrderConfirmActivity confirm = open(list);
		TextView submit = (TextView) confirm.findViewById(R.id.oc_submit_btn);
		assertEquals("¥55.00", text(confirm, R.id.oc_pay_price));
		assertTrue(submit.isEnabled());
		choose(confirm, "到店自取");
		assertEquals("¥48.00", text(confirm, R.id.oc_pay_price));
		choose(confirm, "满减优惠");
		assertEquals("¥55.00", text(confirm, R.id.oc_total_price));
		// The total of 55 reaches the 满55减10 threshold of 55, so 10 is taken off: 55 − 10 = 45.
		assertEquals("¥45.00", text(confirm, R.id.oc_pay_price));
		choose(confirm, "高起送");
		assertEquals("¥55.00", text(confirm, R.id.oc_pay_price));
		// 高起送 has a start of 55, and with it chosen, submitting is blocked; choosing 送货上门 again
		// allows it.
		assertFalse(submit.isEnabled());
		choose(confirm, "送货上门");
		assertTrue(submit.isEnabled());
	}

	@Test
	public void discountsWithMissingFieldsKeepWhatIsGiven() {
		ArrayList<CategoryItem> list = new ArrayList<>();
		// Discount 7 gives only id, show and name, and discount 8 gives only its id.
		list.add(goods(1, 10f, 2, DELIVERY + "||7&1&会员价||8"));
		// A second discount with id 7 does not replace the first: the map below still shows 1 and
		// 会员价.
		list.add(goods(2, 30f, 1, DELIVERY + "||7&0&另一个&另一个"));
		OrderConfirmActivity confirm = open(list);
		// The discounts are kept by their id string, and this map is read through the screen's
		// static getDiscountMap.
		Map<?, ?> discounts = OrderConfirmActivity.getDiscountMap(confirm);
		assertEquals(3, ((ViewGroup) confirm.findViewById(R.id.oc_discount_container)).getChildCount());
		DiscountItem full = (DiscountItem) discounts.get("2");
		assertEquals("送货上门|20|1|0|0|满20元起送", full.discountDispatchName + "|" + full.discountStart + "|" + full.zhekou
				+ "|" + full.discountCost + "|" + full.discountFill + "|" + full.discountDesc);
		DiscountItem partial = (DiscountItem) discounts.get("7");
		assertEquals("1|会员价", partial.discountShow + "|" + partial.discountName);
		// Fields missing from the text stay null, not empty.
		assertNull(partial.discountDispatchName);
		assertNull(((DiscountItem) discounts.get("8")).discountShow);
		assertEquals("¥55.00", text(confirm, R.id.oc_pay_price));

		// 送货上门 with no minimum and no 满减 field: the price is still worked out, and the order can be sent
		list.clear();
		// The start field is empty and the string stops after the cost, so the fill and
		// description fields are absent.
		list.add(goods(1, 10f, 2, "2&0&送货上门&送货上门&&1&1"));
		confirm = open(list);
		// 10 × 2 = 20, with nothing taken off.
		assertEquals("¥20.00", text(confirm, R.id.oc_pay_price));
		assertTrue(confirm.findViewById(R.id.oc_submit_btn).isEnabled());
	}

	@Test
	public void withNoDiscountChosenSubmitAsksTheServer() throws Exception {
		logIn();
		loadCatalog();
		addAddress();
		// goods without 送货上门: no discount is chosen when the screen opens
		ArrayList<CategoryItem> goods = cartGoods(1);
		// Overwriting discountType drops the 送货上门 discount, which is the one chosen when the
		// screen opens.
		goods.get(0).discountType = "3&1&自取9折&到店自取&0&0.9&1&0&到店自取";
		OrderConfirmActivity confirm = open(goods);
		confirm.findViewById(R.id.oc_submit_btn).performClick();
		// Even with an address and goods in place, the order is refused because no discount is
		// chosen.
		waitForToast("请输入优惠方式");
	}

	/**
	 * Builds an item in memory only; it is not stored in the cart.
	 */
	public static CategoryItem goods(int id, float price, int count, String discounts) {
		CategoryItem item = new CategoryItem();
		item.productId = id;
		item.offerPrice = price;
		item.count = count;
		item.discountType = discounts;
		return item;
	}
}
