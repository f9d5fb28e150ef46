/*
 * Builds an order confirmation screen from the CategoryItem list in the "orders" extra. Each item
 * becomes an OrderItem, and its discount text is parsed into discountMap, where the first entry
 * for an id wins; each discount is then shown as a row in the discount container. calculatePrices
 * applies the selected discount's multiplier to the items that list it, adds a delivery fee of 5
 * unless discountCost is "1", subtracts a reduction parsed from discountFill, stores the result in
 * totalCost, and enables submit only above discountStart. The receiver address comes from
 * AddressStore or, if none is stored there, from a shipmentQuery request. submitOrder builds the
 * item and shipment JSON by hand and sends order.orderCatalog with its own listeners. Static
 * accessors let other classes change the selected discount and rerun the price calculation.
 */
package com.dorsator.activity;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.dorsator.R;
import com.dorsator.app.BaseNetActivity;
import com.dorsator.app.DefaultApplication;
import com.dorsator.bean.AddressItem;
import com.dorsator.bean.CategoryItem;
import com.dorsator.bean.DiscountItem;
import com.dorsator.bean.OrderItem;
import com.dorsator.view.CustomListView;
import com.dorsator.volley.net.ResponseBean;

import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.AddressListType;
import unnamed.DeliveryDiscountClickListener;
import unnamed.DeliveryTimeClickListener;
import unnamed.DiscountClickListener;
import unnamed.OrderListAdapter;
import unnamed.OrderSubmitErrorListener;
import unnamed.OrderSubmitListener;
import unnamed.PriceFormatter;
import unnamed.AddressStore;
import unnamed.ApiUrlBuilder;
import unnamed.JsonParser;

public class OrderConfirmActivity extends BaseNetActivity implements
		OnClickListener {
	/**
	 * productIds receives one entry per ordered product in loadOrderItems; orderFields is filled
	 * with two field names in onCreate.
	 */
	public List<String> productIds = null;
	public List<String> orderFields = null;

	/* ui elements */
	private RelativeLayout addressLayout;// 地址简介状态栏
	/**
	 * Amount to pay after the discount, fee and reduction; submitOrder sends it as totalCost.
	 */
	private float totalCost;// 总费用
	private TextView totalPrice;
	private TextView submitButton;
	private TextView receiverName;// 收件状态栏
	private TextView receiverPhone;
	private TextView addressText;
	private TextView payPrice;// 支付费用
	private TextView strikePrice; // 原价
	private TextView discountText;// 优惠内容
	private LinearLayout discountContainer;// 优惠状态栏

	private CustomListView orderList;
	private EditText commentEdit;// 订单备注

	/* utils elements */
	private OrderListAdapter orderAdapter = null;
	private List<OrderItem> orderItems = new ArrayList<OrderItem>();
	private AddressItem selectedAddress = null;
	/**
	 * Also acts as a marker: submitOrder compares the address text with it to detect that no
	 * address has been chosen.
	 */
	private String addressHint = "点击添加地址";

	/* discounts */
	private DiscountItem selectedDiscount = null;
	/**
	 * Uses unpadded month and day, for example year-3-5 12:00:00. initDiscounts sets it to noon
	 * today, and result code 1 replaces it with a picked time.
	 */
	private String deliveryTime = "";// 配送时间
	private TextView deliveryDateText;
	/**
	 * Keyed by discountId. HashMap iteration order is unspecified, so the discount rows need not
	 * follow the order of the items.
	 */
	private HashMap<String, DiscountItem> discountMap = new HashMap<String, DiscountItem>();

	public static DiscountItem setSelectedDiscount(OrderConfirmActivity activity, DiscountItem discount) {
		activity.selectedDiscount = discount;
		return discount;
	}

	public static HashMap getDiscountMap(OrderConfirmActivity activity) {
		return activity.discountMap;
	}

	/**
	 * Reruns calculatePrices on the given list. The adapter is created only on the first run, and
	 * later runs hand the list to setItems.
	 */
	public static void updatePrices(OrderConfirmActivity activity, List list) {
		activity.calculatePrices(list);
	}

	public static LinearLayout getDiscountContainer(OrderConfirmActivity activity) {
		return activity.discountContainer;
	}

	public static TextView getDiscountText(OrderConfirmActivity activity) {
		return activity.discountText;
	}

	public static List getOrderItems(OrderConfirmActivity activity) {
		return activity.orderItems;
	}

	public static float getTotalCost(OrderConfirmActivity activity) {
		return activity.totalCost;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		inflateLayout(R.layout.activity_order_confirm);
		productIds = new ArrayList<String>();
		orderFields = new ArrayList<String>();
		orderFields.add("orderId");
		orderFields.add("isPay");
		initViews();
		loadAddress();
		loadOrderItems();
	}

	private void initViews() {
		addressLayout = (RelativeLayout) findViewById(R.id.oc_address);
		totalPrice = (TextView) findViewById(R.id.oc_total_price);
		submitButton = (TextView) findViewById(R.id.oc_submit_btn);
		receiverName = (TextView) findViewById(R.id.oc_receiver_name);
		receiverPhone = (TextView) findViewById(R.id.oc_receiver_phone);
		addressText = (TextView) findViewById(R.id.oc_address_text);
		payPrice = (TextView) findViewById(R.id.oc_pay_price);
		strikePrice = (TextView) findViewById(R.id.oc_strike_price);
		discountText = (TextView) findViewById(R.id.oc_discount_text);
		discountContainer = (LinearLayout) findViewById(R.id.oc_discount_container);
		orderList = (CustomListView) findViewById(R.id.oc_order_list);
		commentEdit = (EditText) findViewById(R.id.comment_input);

		addressLayout.setOnClickListener(this);
		findViewById(R.id.back).setOnClickListener(this);
		submitButton.setOnClickListener(this);
	}

	private void loadAddress() {
		selectedAddress = AddressStore.getDefaultAddress();
		if (selectedAddress == null) {
			String url = ApiUrlBuilder.buildSignedUrl("user.shipmentQuery", "",
					"", false);
			loadingView.setVisibility(View.VISIBLE);
			sendRequest("user.shipmentQuery", url, "orderconfirm");
		} else {
			receiverName.setText(selectedAddress.name + selectedAddress.sex);
			receiverPhone.setText(selectedAddress.phone);
			addressText.setText(getString(R.string.address_prefix)
					+ selectedAddress.address
					+ getString(R.string.address_suffix));
		}
	}

	/**
	 * 加载订单
	 */
	private void loadOrderItems() {
		Intent intent = getIntent();
		List<CategoryItem> clist = intent.getParcelableArrayListExtra("orders");
		if (clist != null) {
			for (CategoryItem item : clist) {
				OrderItem order = new OrderItem();
				// price is the line total, count times unit offer price; for example 3 × 2.5 gives
				// 7.5. calculatePrices later applies the multiplier to this line total.
				order.price = (item.count * item.offerPrice);
				order.quantity = item.count;
				order.userAccount = DefaultApplication.getLoginAccount();
				order.productId = item.productId;
				order.name = item.productName;
				order.isPay = 0;
				order.attribute = item.attribute;
				order.discountType = item.discountType;
				orderItems.add(order);
				productIds.add("" + item.productId);// 获得订单的产品ID
				parseDiscounts(item.discountType, order);
			}
		}
		// Rows are built after every item has been parsed, so the container shows the union of all
		// items' discounts, and prices are computed with the default selection.
		initDiscounts();
		calculatePrices(orderItems);
	}

	/**
	 * 初始化优惠信息
	 */
	private void initDiscounts() {
		try {
			Iterator iter = discountMap.entrySet().iterator();
			while (iter.hasNext()) {
				Map.Entry entry = (Map.Entry) iter.next();
				DiscountItem discount = (DiscountItem) entry.getValue();
				String id = discount.discountId;
				// Id "2" is the only id selected automatically. Its row is pre-checked and gets a
				// delivery-time text that opens a picker; map keys are unique, so at most one such
				// row exists.
				if ("2".equals(id)) {// 送货上门
					selectedDiscount = discount;
					discountText.setText(discount.discountDesc);
					View itemView = LayoutInflater.from(this).inflate(
							R.layout.item_discount_dropdown, null);
					ImageView checkedImage = (ImageView) itemView
							.findViewById(R.id.discount_item_image);
					TextView title = (TextView) itemView
							.findViewById(R.id.discount_item_title);
					deliveryDateText = (TextView) itemView.findViewById(R.id.discount_item_text);
					checkedImage
							.setBackgroundResource(R.drawable.check_box_checked);
					// The container's tag keeps the checked image of the id "2" row.
					discountContainer.setTag(checkedImage);
					title.setText(discount.discountDispatchName);
					Calendar date = Calendar.getInstance();
					// Calendar.MONTH is zero-based, hence the +1; the time defaults to 12:00:00
					// today.
					deliveryTime = date.get(Calendar.YEAR) + "-"
							+ (date.get(Calendar.MONTH) + 1) + "-"
							+ date.get(Calendar.DAY_OF_MONTH) + " 12:00:00";
					deliveryDateText.setText("今日  12:00");
					deliveryDateText.setOnClickListener(new DeliveryTimeClickListener(this));// 送货时间选择
					LayoutParams itemParams = new LayoutParams(
							LayoutParams.MATCH_PARENT, getResources()
									.getDimensionPixelSize(
											R.dimen.order_item_add_address_layout_height));
					discountContainer.addView(itemView, itemParams);
					itemView.setOnClickListener(new DeliveryDiscountClickListener(this, id, checkedImage));
				} else {
					View itemView = LayoutInflater.from(this).inflate(
							R.layout.item_discount_dropdown_other, null);
					ImageView checkedImage = (ImageView) itemView
							.findViewById(R.id.discount_item_image);
					TextView title = (TextView) itemView
							.findViewById(R.id.discount_item_title);
					TextView desc = (TextView) itemView
							.findViewById(R.id.discount_item_text);
					// Other rows start checked or unchecked according to the item's own isCheck
					// flag.
					if (discount.isCheck()) {
						checkedImage
								.setBackgroundResource(R.drawable.check_box_checked);
					}else{
						checkedImage
						.setBackgroundResource(R.drawable.check_box_unchecked);
					}
					title.setText(discount.discountDispatchName);
					desc.setText(discount.discountDesc);
					LayoutParams itemParams = new LayoutParams(
							LayoutParams.MATCH_PARENT, getResources()
									.getDimensionPixelSize(
											R.dimen.order_item_add_address_layout_height));
					discountContainer.addView(itemView, itemParams);
					itemView.setOnClickListener(new DiscountClickListener(this, id, checkedImage));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 统计优惠信息
	 * 
	 * @param discountsText
	 * @param item
	 */
	private void parseDiscounts(String discountsText, OrderItem item) {
		// 过滤出各项优惠
		String[] availableDiscounts = discountsText.split("\\|\\|");
		// Entries are separated by "||", and each has up to nine "&"-separated fields in a fixed
		// order: id, show, name, dispatch name, start threshold, multiplier, cost flag, fill rule,
		// description. Missing trailing fields stay unset, so "2&a&b" fills only id, show and
		// name.
		DiscountItem discount = null;
		if (availableDiscounts != null && availableDiscounts.length > 0) {
			for (String discountStr : availableDiscounts) {
				String[] fields = discountStr.split("&");
				discount = new DiscountItem();
				if (fields != null && fields.length > 0) {
					discount.discountId = fields[0];
					if (fields.length > 1) {
						discount.discountShow = fields[1];
						if (fields.length > 2) {
							discount.discountName = fields[2];
							if (fields.length > 3) {
								discount.discountDispatchName = fields[3];
								if (fields.length > 4) {
									discount.discountStart = fields[4];
									if (fields.length > 5) {
										discount.zhekou = fields[5];
										if (fields.length > 6) {
											discount.discountCost = fields[6];
											if (fields.length > 7) {
												discount.discountFill = fields[7];
												if (fields.length > 8) {
													discount.discountDesc = fields[8];
												}
											}
										}
									}
								}
							}
						}
					}

				}
				// An id already present is not replaced, so the first item listing a discount
				// decides its fields.
				if (!discountMap.containsKey(discount.discountId)) {
					discountMap.put(discount.discountId, discount);
				}
			}
		}
	}

	/**
	 * 商品是否包括被选中的优惠
	 * 
	 * @param discountsText
	 *            json 解析之后的商品优惠文本
	 * @return 是否包含被选中的优惠
	 */
	private boolean containsSelectedDiscount(String discountsText) {
		// Matches on the id field only. Callers must ensure selectedDiscount is non-null;
		// calculatePrices checks this before calling.
		String[] availableDiscounts = discountsText.split("\\|\\|");
		if (availableDiscounts != null && availableDiscounts.length > 0) {
			for (String discountStr : availableDiscounts) {
				String[] fields = discountStr.split("&");
				if (fields != null && fields.length > 0) {
					if (fields[0].equals(selectedDiscount.discountId)) {
						return true;
					}
				}
			}
		}
		return false;
	}

	/**
	 * 根据订单和优惠情况计算总价
	 * 
	 * @param items
	 */
	private void calculatePrices(List<OrderItem> items) {
		if (items != null) {
			float price = 0;
			for (OrderItem item : items) {
				if (selectedDiscount != null
						&& containsSelectedDiscount(item.discountType)) {
					// The multiplier applies to the whole line; for example zhekou "0.8" on a line
					// total of 50 gives 40.
					item.offerPrice = Float.valueOf(selectedDiscount.zhekou) * item.price;
				} else {
					item.offerPrice = item.price;
				}
				price += item.offerPrice;
			}
			// Plain item sum; it stays the amount to pay when no discount is selected.
			totalCost = price;// 没有选中的优惠时按商品合计付款
			try {
				if (selectedDiscount != null) {
					if (!"1".equals(selectedDiscount.discountCost)) {
						// A fee of 5 is added unless discountCost is "1"; submitOrder uses the
						// same rule for deliveryCost.
						price = price + 5;
					}//配送费
					// totalPrice shows the amount with the fee but before any fill reduction.
					totalPrice.setText(String.format(
							getString(R.string.pattern_total_price),
							PriceFormatter.priceFormat.format(price)));
					if (!TextUtils.isEmpty(selectedDiscount.discountFill)
							&& !"0".equals(selectedDiscount.discountFill)) {
						// Takes the first two runs of digits as threshold and reduction. For
						// "100-20", a price of 105 becomes 85 and a price of 90 is unchanged. With
						// fewer than two numbers the caught exception leaves the reduction at 0,
						// and "9.5" reads as 9 and 5.
						Pattern p = Pattern.compile("(\\d+)");
						Matcher m = p.matcher(selectedDiscount.discountFill);
						float minPrice = 0;
						float preferPrice = 0;
						try {
							List<String> ms = new ArrayList<String>();
							while (m.find()) {
								ms.add(m.group());
							}
							minPrice = Float.valueOf(ms.get(0));
							preferPrice = Float.valueOf(ms.get(1));
						} catch (Exception e) {
							e.printStackTrace();
						}
						if (price >= minPrice) {// 计算折扣
							price = price - preferPrice;
						}
						payPrice.setText(String.format(
								getString(R.string.pattern_total_price),
								PriceFormatter.priceFormat.format(price)));
						totalCost = price;// 付款
					} else {
						payPrice.setText(String.format(
								getString(R.string.pattern_total_price),
								PriceFormatter.priceFormat.format(price)));
						totalCost = price;
					}
					
					// The comparison is strict, so with discountStart "20" a price of exactly 20
					// keeps the button disabled. A non-numeric start throws into the outer catch
					// and leaves the button as it was.
					if (TextUtils.isEmpty(selectedDiscount.discountStart) || price > Float.valueOf(selectedDiscount.discountStart)) {
						submitButton.setEnabled(true);
						submitButton
								.setBackgroundResource(R.drawable.order_ok_btn_selector);
					} else {
						submitButton.setEnabled(false);
						submitButton
								.setBackgroundResource(R.drawable.order_ok_btn_disabled);
					}
					// Only the paint flag differs between the branches; both set the same text.
					if (selectedDiscount.discountId.equals("2")) {
						strikePrice.getPaint().setFlags(
								Paint.STRIKE_THRU_TEXT_FLAG);
						strikePrice.setText(getString(R.string.money_prefix));
					} else {
						strikePrice.getPaint().setFlags(0);
						strikePrice.setText(getString(R.string.money_prefix));
					}

				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			orderList.setVisibility(View.VISIBLE);
			// The adapter is built once over the orderItems field; later calls pass their list to
			// setItems.
			if (orderAdapter == null) {
				orderAdapter = new OrderListAdapter(this, orderItems);
				orderList.setAdapter(orderAdapter);
			} else {
				orderAdapter.setItems(items);
			}
		} else {
			// With a null list the list view is hidden and totalCost is left unchanged.
			orderList.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public void onError(VolleyError error) {
		try {
			Toast.makeText(this, error.getMessage(), Toast.LENGTH_SHORT).show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onSuccess(ResponseBean response) {
		try {
			if ("00".equals(response.errorcode)) {
				// An empty body or "{}" means the account has no addresses; the hint text shown
				// here is what submitOrder checks for.
				if (TextUtils.isEmpty(response.response)
						|| "{}".equals(response.response)) {
					addressText.setText(addressHint);
					Toast.makeText(this, "您还没有收货地址，请添加收货地址",
							Toast.LENGTH_SHORT).show();
				} else {
					JSONObject jo = new JSONObject(response.response);
					String json = ((JSONArray) jo.get("shipmentJson"))
							.toString();
					Type type = new AddressListType().getType();
					List<AddressItem> alist = new JsonParser().fromJson(json, type);
					if (alist != null) {
						AddressStore.saveAddresses(alist);
						selectedAddress = null;
						for (AddressItem item : alist) {
							// The first address with isDefault "1" wins; if none has it, the first
							// entry is used.
							if (item.isDefault.equals("1")) {
								selectedAddress = item;
								break;
							}
						}
						if (selectedAddress == null) {
							selectedAddress = alist.get(0);
						}
						receiverName.setText(selectedAddress.name
								+ selectedAddress.sex);
						receiverPhone.setText(selectedAddress.phone);
						// Shown without the prefix and suffix strings that loadAddress and
						// onActivityResult add.
						addressText.setText(selectedAddress.address);
						// 再按地址页的方式存一次(记下账号，地址只留房间号)，覆盖上面按原文存下的行
						Pattern roomPattern = Pattern.compile("(\\d+)");
						// Each address is cut to its first run of digits, so "Block 3 Room 502"
						// becomes "3". selectedAddress is one of these objects, so its address
						// field is shortened too, though the screen keeps the full text set above.
						for (AddressItem item : alist) {
							item.userAccount = DefaultApplication.getLoginAccount();
							Matcher room = roomPattern.matcher(item.address == null ? "" : item.address);
							if (room.find()) {
								item.address = room.group();
							}
						}
						AddressStore.saveAddresses(alist);
					}
				}
			} else {
				Toast.makeText(this, response.msg, Toast.LENGTH_SHORT).show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 地址管理的调用
	 */
	public void openAddressList() {
		// Request code 3 is matched in onActivityResult; code 1 carries the delivery date and
		// time.
		startActivityForResult(new Intent(this, AddressListActivity.class), 3);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A result with no data is ignored for every request code. Code 3 looks up the returned
		// "id" in AddressStore; code 1 updates the date text and deliveryTime when present.
		if (data != null) {
			if (requestCode == 3) {
				String addressId = data.getStringExtra("id");
				if (!TextUtils.isEmpty(addressId)) {
					selectedAddress = AddressStore.getAddressById(addressId);
					if (selectedAddress != null) {
						receiverName.setText(selectedAddress.name
								+ selectedAddress.sex);
						receiverPhone.setText(selectedAddress.phone);
						addressText.setText(getString(R.string.address_prefix)
								+ selectedAddress.address
								+ getString(R.string.address_suffix));
					}
				}
			} else if (1 == requestCode) {
				String returnDate = data.getStringExtra("date");
				if (!TextUtils.isEmpty(returnDate)) {
					deliveryDateText.setText(returnDate);
				}
				String returnTime = data.getStringExtra("deliverytime");
				if (!TextUtils.isEmpty(returnTime)) {
					deliveryTime = returnTime;
				}
			}
		}
	}

	public void submitOrder() {
		// The hint text still being shown means no address was chosen.
		if (addressHint.equals(addressText.getText().toString())) {
			Toast.makeText(this, "请先添加地址", Toast.LENGTH_SHORT).show();
		} else {
			// The trailing comma is dropped by the substring; with no items, the substring also
			// removes "[" and the result is "]".
			String orderItemJson = "[";
			String shipmentJson = "";
			for (OrderItem item : orderItems) {
				orderItemJson += "{\"productId\":\"" + item.productId
						+ "\",\"quantity\":" + item.quantity + ",\"price\":"
						+ item.offerPrice + "},";
			}
			orderItemJson = orderItemJson.substring(0,
					orderItemJson.length() - 1)
					+ "]";
			String userComment = "";
			if (!TextUtils.isEmpty(commentEdit.getText())) {
				userComment = commentEdit.getText().toString();
			}
			// The address sent is the displayed text, which may include the prefix and suffix
			// strings.
			if (selectedAddress != null) {
				// 字段值经转义后写入，防止引号等字符破坏JSON结构
				shipmentJson = "{\"receiver\":" + JSONObject.quote(selectedAddress.name)
						+ ",\"phone\":" + JSONObject.quote(selectedAddress.phone)
						+ ",\"address\":" + JSONObject.quote(addressText.getText().toString())
						+ ",\"invoiceTitle\":\"\",\"comment\":"
						+ JSONObject.quote(userComment) + "}";
			}
			String deliveryTimeText = "";
			// Discounts other than "2" send the current time with unpadded fields; "2" sends the
			// picked deliveryTime; no discount sends an empty string.
			if (selectedDiscount != null) {
				if (!selectedDiscount.discountId.equals("2")) {
					Calendar date = Calendar.getInstance();
					deliveryTimeText = date.get(Calendar.YEAR) + "-"
							+ (date.get(Calendar.MONTH) + 1) + "-"
							+ date.get(Calendar.DAY_OF_MONTH) + " "
							+ date.get(Calendar.HOUR_OF_DAY) + ":"
							+ date.get(Calendar.MINUTE) + ":"
							+ date.get(Calendar.SECOND);
				}else
				deliveryTimeText = deliveryTime;
			}
			String cost=selectedDiscount!=null&&!"1".equals(selectedDiscount.discountCost)?"5":"0";// 配送费，与 calculatePrices 一致
			// Only shipmentJson is URL-encoded; orderItemJson and deliveryTimeText are appended as
			// they are.
			String params = "&discountId=" + (selectedDiscount == null ? "" : selectedDiscount.discountId)
					+ "&deliveryTime=" + deliveryTimeText
					+ "&deliveryCost="+cost+"&totalCost="
					+ PriceFormatter.priceFormat.format(totalCost)
					+ "&orderItemJson=" + orderItemJson + "&shipmentJson="
					+ URLEncoder.encode(shipmentJson);

			String url = ApiUrlBuilder.buildSignedUrl("order.orderCatalog",
					params, "", false);
			loadingView.setVisibility(View.VISIBLE);
			// Separate listeners are passed for this request; onSuccess is written only for the
			// address query reply.
			sendRequestWithCallbacks("order.orderCatalog", url, "orderconfirm",
					new OrderSubmitListener(this), new OrderSubmitErrorListener(this));
		}
	}

	@Override
	public void onBackPressed() {
		// This hides the spinner but does not cancel the request.
		if (loadingView.getVisibility() == View.VISIBLE) {
			loadingView.setVisibility(View.GONE);
		} else {
			super.onBackPressed();
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.oc_address) {
			openAddressList();
		} else if (v.getId() == R.id.back) {
			onBackPressed();
		} else if (v.getId() == R.id.oc_submit_btn) {
			submitOrder();
		}
	}
}
