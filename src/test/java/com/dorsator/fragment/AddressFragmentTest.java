/*
 * Drives the address page of the home screen against addresses that are written and read through
 * signed API calls in the logged-in account's session. It covers several paths: listing with an
 * expired and then a restored session, editing and adding through the manager screen,
 * swipe-deleting, how the stored room number maps to the 宿舍楼…室 text, and which address is the
 * default. For the default, the marked rows, the local AddressStore and the server must agree.
 */
package com.dorsator.fragment;

import static com.dorsator.ShopTestSupport.freshDatabase;
import static com.dorsator.ShopTestSupport.logIn;
import static com.dorsator.ShopTestSupport.settle;
import static com.dorsator.ShopTestSupport.type;
import static com.dorsator.ShopTestSupport.waitForStarted;
import static com.dorsator.ShopTestSupport.waitForToast;
import static com.dorsator.ShopTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dorsator.R;
import com.dorsator.activity.AddressListActivity;
import com.dorsator.activity.AddressManagerActivity;
import com.dorsator.activity.HomeActivity;
import com.dorsator.bean.AddressItem;
import com.dorsator.view.swipemenu.SwipeMenuListView;
import com.dorsator.volley.net.ResponseBean;
import com.google.gson.Gson;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStreamReader;
import java.net.URL;
import java.util.ArrayList;

import unnamed.AddressStore;
import unnamed.ApiUrlBuilder;
import unnamed.CryptoUtil;

@RunWith(RobolectricTestRunner.class)
public class AddressFragmentTest {
	/**
	 * Set by openPage; the helpers that start the manager or feed results back rely on it.
	 */
	private HomeActivity home;

	@Before
	public void setUp() {
		freshDatabase();
	}

	@After
	public void tearDown() throws Exception {
		settle();
	}

	/** a call on the stand-in in the logged-in account's session, as another phone of the account makes it */
	private static JSONObject call(String method, String params) throws Exception {
		// The call is signed with the session saved in preferences, so it acts as the logged-in
		// account.
		URL url = new URL(ApiUrlBuilder.buildSignedUrl(method, params, "", false));
		ResponseBean bean = new Gson().fromJson(new InputStreamReader(url.openStream(), "UTF-8"), ResponseBean.class);
		// Any errorcode other than "00" fails the test and shows the server's msg.
		assertEquals(bean.msg, "00", bean.errorcode);
		// The response field is encrypted JSON, which is decrypted before parsing.
		return new JSONObject(CryptoUtil.decrypt(bean.response));
	}

	private static String serverAdd(String name, String sex, String room, String isDefault) throws Exception {
		// An id of "0" creates a new address. The server keeps the room as 宿舍楼<room>室, and the
		// call returns the new address's id.
		return call("user.shipment", "&shipmentJson={\"id\":\"0\",\"isDefault\":\"" + isDefault + "\",\"name\":\"" + name
				+ "\",\"sex\":\"" + sex + "\",\"phone\":\"13900000000\",\"address\":\"宿舍楼" + room + "室\",\"flag\":\"1\"}").getString("id");
	}

	/** HomeActivity opened on the addresses page (pos 3): its list */
	private ListView openPage() throws Exception {
		home = Robolectric.buildActivity(HomeActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class).putExtra("pos", 3)).setup().get();
		return (ListView) home.findViewById(R.id.lvAddressList);
	}

	private static void waitForRows(final ListView list, final int rows) throws Exception {
		// The adapter count and the laid-out child count must both reach the number of rows.
		waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == rows && list.getChildCount() == rows);
	}

	/** fills the manager opened from the page, saves, and comes back to the page */
	private void save(AddressManagerActivity manager, String name, String room) throws Exception {
		type(manager, R.id.name, name);
		type(manager, R.id.phone, "13900000000");
		type(manager, R.id.address, room);
		manager.findViewById(R.id.conform).performClick();
		waitUntil(manager::isFinishing);
		// The manager's result has no data, only RESULT_OK, and it is passed to home by hand so
		// the page reloads.
		shadowOf(home).receiveResult(manager.getIntent(), Activity.RESULT_OK, null);
	}

	private AddressManagerActivity tapAdd() throws Exception {
		home.findViewById(R.id.addressManager).performClick();
		return waitForStarted(home, AddressManagerActivity.class);
	}

	/** names of the defaults: marked rows / stored / on the server */
	private static String defaults(ListView list) throws Exception {
		// Returns the three default names joined by "/", so "李四/李四/李四" means the shown rows, the
		// store and the server each have only 李四 as the default.
		String shown = "", stored = "", server = "";
		for (int i = 0; i < list.getChildCount(); i++) {
			// A row counts as marked only if its default badge is actually shown.
			shown += list.getChildAt(i).findViewById(R.id.address_default).isShown() ? text(list.getChildAt(i), R.id.address_name) : "";
		}
		for (AddressItem it : AddressStore.getAddresses()) {
			stored += "1".equals(it.isDefault) ? it.name : "";
		}
		JSONArray all = call("user.shipmentQuery", "").getJSONArray("shipmentJson");
		for (int i = 0; i < all.length(); i++) {
			server += "1".equals(all.getJSONObject(i).getString("isDefault")) ? all.getJSONObject(i).getString("name") : "";
		}
		return shown + "/" + stored + "/" + server;
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void pageListsTheAddressesAndOpensTheManager() throws Exception {
		logIn();
		serverAdd("张三", "先生", "101", "0");
		String lisi = serverAdd("李四", "女士", "202", "1");
		SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("user_info_2", Context.MODE_PRIVATE);
		String session = prefs.getString("sessionkey", "");
		// With a wrong session key, the page's load is refused: it raises 请先登录 and shows the error
		// view.
		prefs.edit().putString("sessionkey", "expired").commit();

		ListView list = openPage();
		waitForToast("请先登录");
		assertEquals(View.VISIBLE, home.findViewById(R.id.loadErrorView).getVisibility());
		// Restoring the key and tapping refresh loads both rows and hides the error view.
		prefs.edit().putString("sessionkey", session).commit();
		home.findViewById(R.id.errorRefresh).performClick();
		waitForRows(list, 2);
		assertEquals(View.GONE, home.findViewById(R.id.loadErrorView).getVisibility());

		View row = list.getChildAt(1);
		assertEquals("李四 女士 13900000000 宿舍楼202室", text(row, R.id.address_name) + " " + text(row, R.id.address_sex) + " "
				+ text(row, R.id.address_phone) + " " + text(row, R.id.address_route));
		// Only 李四, added with isDefault "1", shows the badge.
		assertEquals(View.VISIBLE, row.findViewById(R.id.address_default).getVisibility());
		assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.address_default).getVisibility());
		// The store keeps only the room number from 宿舍楼202室.
		assertEquals("202", AddressStore.getAddressById(lisi).address);

		list.performItemClick(row, 1, 1);
		AddressManagerActivity manager = waitForStarted(home, AddressManagerActivity.class);
		assertEquals("李四", ((EditText) manager.findViewById(R.id.name)).getText().toString());
		type(manager, R.id.name, "李小四");
		manager.findViewById(R.id.conform).performClick();
		waitUntil(manager::isFinishing);
		shadowOf(home).receiveResult(manager.getIntent(), Activity.RESULT_OK, null);
		waitForRows(list, 2);
		assertEquals("李小四", text(list.getChildAt(1), R.id.address_name));

		home.findViewById(R.id.addressManager).performClick();
		manager = waitForStarted(home, AddressManagerActivity.class);
		// The add button opens the manager empty and titled 添加地址, even after an edit.
		assertEquals("添加地址", ((TextView) manager.findViewById(R.id.title)).getText().toString());
		assertEquals("", ((EditText) manager.findViewById(R.id.name)).getText().toString());
	}

	@Test
	public void swipingARowAndTappingDeleteRemovesTheAddress() throws Exception {
		logIn();
		// a quote and an ampersand in the name: the delete request still carries it whole
		String zhang = serverAdd("O\\\"Brien & 张三", "先生", "101", "0");
		String lisi = serverAdd("李四", "女士", "202", "1");
		SwipeMenuListView list = (SwipeMenuListView) openPage();
		waitForRows(list, 2);

		list.openMenu(0);
		ArrayList<View> delete = new ArrayList<View>();
		list.getChildAt(0).findViewsWithText(delete, "删除", View.FIND_VIEWS_WITH_TEXT);
		// The button must be visible once the row is swiped open.
		assertTrue(delete.get(0).isShown());
		delete.get(0).performClick();
		waitForToast("操作已提交");
		waitForRows(list, 1);
		assertEquals("李四", text(list.getChildAt(0), R.id.address_name));
		// The address must be gone from the list, from AddressStore and from the server, and 李四
		// must stay.
		assertNull(AddressStore.getAddressById(zhang));
		assertEquals(1, AddressStore.getAddresses().size());
		JSONArray left = call("user.shipmentQuery", "").getJSONArray("shipmentJson");
		assertEquals(1, left.length());
		assertEquals(lisi, left.getJSONObject(0).getString("id"));
	}

	/** the server keeps 宿舍楼<room>室; each loader stores the room number alone, and saving writes the same text back */
	@Test
	public void roomNumberIsReadBackFromTheStoredText() throws Exception {
		logIn();
		String id = serverAdd("张三", "先生", "305", "1");
		ListView list = openPage();
		waitForRows(list, 1);
		// The page loader stores the room 305 alone and shows the full 宿舍楼305室.
		assertEquals("305", AddressStore.getAddressById(id).address);
		assertEquals("宿舍楼305室", text(list.getChildAt(0), R.id.address_route));

		list.performItemClick(list.getChildAt(0), 0, 0);
		AddressManagerActivity manager = waitForStarted(home, AddressManagerActivity.class);
		assertEquals("305", ((EditText) manager.findViewById(R.id.address)).getText().toString());
		// Saving without changes must write back the same 宿舍楼305室, not the bare room number.
		manager.findViewById(R.id.conform).performClick();
		waitUntil(manager::isFinishing);
		assertEquals("宿舍楼305室", call("user.shipmentQuery", "").getJSONArray("shipmentJson").getJSONObject(0).getString("address"));

		// The address list screen loads the addresses on its own and must store the room number
		// the same way.
		ListView pick = (ListView) Robolectric.buildActivity(AddressListActivity.class).setup().get().findViewById(R.id.list);
		waitForRows(pick, 1);
		assertEquals("宿舍楼305室", text(pick.getChildAt(0), R.id.address_route));
		assertEquals("305", AddressStore.getAddressById(id).address);
	}

	/** from an account with no addresses ({}): a new address is the default; a new default clears the old one, a plain one does not */
	@Test
	public void switchingTheDefault() throws Exception {
		logIn();
		final ListView list = openPage();
		final AddressFragment page = (AddressFragment) home.getSupportFragmentManager().findFragmentById(R.id.fragment_container_view);
		// With no addresses, the page finishes loading and shows an empty list without the error
		// view.
		waitUntil(() -> page.loadingView.getVisibility() == View.GONE);
		assertEquals(View.GONE, home.findViewById(R.id.loadErrorView).getVisibility());
		assertEquals(0, list.getChildCount());

		// The first address becomes the default.
		save(tapAdd(), "张三", "101");
		waitForRows(list, 1);
		assertEquals("张三/张三/张三", defaults(list));
		// A second address also becomes the default and clears the first.
		save(tapAdd(), "李四", "202");
		waitForRows(list, 2);
		assertEquals("李四/李四/李四", defaults(list));
		AddressManagerActivity plain = tapAdd();
		// On a new address, this tap turns the default off, so 王五 is saved as a plain address and
		// 李四 stays the only default.
		plain.findViewById(R.id.setting_default).performClick();
		save(plain, "王五", "303");
		waitForRows(list, 3);
		assertEquals("李四/李四/李四", defaults(list));

		int row = 0;
		// The rows' order is not fixed here, so the row holding 张三 is searched for.
		while (!"张三".equals(text(list.getChildAt(row), R.id.address_name))) {
			row++;
		}
		list.performItemClick(list.getChildAt(row), row, row);
		AddressManagerActivity edit = waitForStarted(home, AddressManagerActivity.class);
		// On 张三, which is not the default, the same tap makes it the default, which clears 李四.
		edit.findViewById(R.id.setting_default).performClick();
		save(edit, "张三", "101");
		waitForRows(list, 3);
		assertEquals("张三/张三/张三", defaults(list));
	}
}
