/*
 * Checks the address manager in add and edit mode against both the server's copy and the local
 * AddressStore. serverAddresses queries the server directly over a signed shipmentQuery URL and
 * decrypts the reply, so assertions see what the app sent rather than what it shows. open builds
 * the manager with the two extras its callers pass: a null address_id gives add mode, an id gives
 * edit mode. The sex choice goes through SexPopActivity, whose result is relayed with
 * receiveResult.
 */
package com.dorsator.activity;

import static com.dorsator.ShopTestSupport.freshDatabase;
import static com.dorsator.ShopTestSupport.logIn;
import static com.dorsator.ShopTestSupport.settle;
import static com.dorsator.ShopTestSupport.type;
import static com.dorsator.ShopTestSupport.waitForStarted;
import static com.dorsator.ShopTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.dorsator.R;
import com.dorsator.bean.AddressItem;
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
import org.robolectric.shadows.ShadowToast;

import java.io.InputStreamReader;
import java.net.URL;

import unnamed.AddressStore;
import unnamed.ApiUrlBuilder;
import unnamed.CryptoUtil;

@RunWith(RobolectricTestRunner.class)
public class AddressManagerActivityTest {

	@Before
	public void setUp() {
		freshDatabase();
	}

	@After
	public void tearDown() throws Exception {
		settle();
	}

	/** the account's addresses as the stand-in keeps them */
	private static JSONObject serverAddresses() throws Exception {
		// The query runs on the test thread over a plain URL stream, outside the app's request
		// queue, so it returns only after the server has answered.
		URL url = new URL(ApiUrlBuilder.buildSignedUrl("user.shipmentQuery", "", "", false));
		ResponseBean bean = new Gson().fromJson(new InputStreamReader(url.openStream(), "UTF-8"), ResponseBean.class);
		// The response field is encrypted; after decrypting, its shipmentJson array lists the
		// account's addresses, and the key is absent when there are none, which the last test
		// relies on.
		return new JSONObject(CryptoUtil.decrypt(bean.response));
	}

	/** the manager as its callers open it: the address to edit (null: add) and the current default's id */
	private static AddressManagerActivity open(String id, String defaultId) {
		// Add passes an empty defaultId; edit passes the address's own id, which is then also the
		// current default.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddressManagerActivity.class)
				.putExtra("address_id", id).putExtra("defaultAddressid", defaultId);
		return Robolectric.buildActivity(AddressManagerActivity.class, intent).setup().get();
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void addThenEditSendsAndStoresTheAddress() throws Exception {
		logIn();
		AddressManagerActivity add = open(null, "");
		assertEquals("添加地址", text(add, R.id.title));
		add.findViewById(R.id.rl_sex).performClick();
		SexPopActivity sex = waitForStarted(add, SexPopActivity.class);
		sex.findViewById(R.id.sex_second_view).performClick();
		assertTrue(sex.isFinishing());
		shadowOf(add).receiveResult(sex.getIntent(), Activity.RESULT_OK, shadowOf(sex).getResultIntent());
		assertEquals("女士", text(add, R.id.txt_sex));
		type(add, R.id.name, "李四");
		type(add, R.id.phone, "13900000002");
		type(add, R.id.address, "202");
		add.findViewById(R.id.conform).performClick();
		waitUntil(add::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());
		assertEquals("操作已提交", ShadowToast.getTextOfLatestToast());

		// The server copy holds the room with its building prefix and the sex label, while the
		// stored copy below keeps the raw room "202"; isDefault is "1" for this first address.
		JSONObject sent = serverAddresses().getJSONArray("shipmentJson").getJSONObject(0);
		String id = sent.getString("id");
		assertEquals("李四 女士 13900000002 宿舍楼202室 1", sent.getString("name") + " " + sent.getString("sex") + " "
				+ sent.getString("phone") + " " + sent.getString("address") + " " + sent.getString("isDefault"));
		AddressItem stored = AddressStore.getAddressById(id);
		assertEquals("李四 女士 13900000002 202 1", stored.name + " " + stored.sex + " " + stored.phone + " " + stored.address + " " + stored.isDefault);

		AddressManagerActivity edit = open(id, id);
		assertEquals("编辑地址", text(edit, R.id.title));
		assertEquals("李四 女士 202", text(edit, R.id.name) + " " + text(edit, R.id.txt_sex) + " " + text(edit, R.id.address));
		type(edit, R.id.phone, "13900000003");
		edit.findViewById(R.id.conform).performClick();
		waitUntil(edit::isFinishing);
		JSONArray all = serverAddresses().getJSONArray("shipmentJson");
		// An edit must update in place: still one entry, same id, new phone, and the default flag
		// kept.
		assertEquals(1, all.length());
		assertEquals(id, all.getJSONObject(0).getString("id"));
		assertEquals("13900000003", all.getJSONObject(0).getString("phone"));
		assertEquals("13900000003", AddressStore.getAddressById(id).phone);
		assertEquals("1", AddressStore.getAddressById(id).isDefault);
	}

	@Test
	public void checksRefuseEmptyFieldsAndBadPhones() throws Exception {
		logIn();
		AddressManagerActivity add = open(null, "");
		// Each case holds name, phone, room and expected toast; the last phone has ten digits, one
		// fewer than the others.
		String[][] cases = {{"", "13900000001", "101", "数据不能为空"}, {"张三", "", "101", "数据不能为空"},
				{"张三", "13900000001", "", "数据不能为空"}, {"张三", "1390000000", "101", "手机号码格式错误"}};
		for (String[] c : cases) {
			type(add, R.id.name, c[0]);
			type(add, R.id.phone, c[1]);
			type(add, R.id.address, c[2]);
			add.findViewById(R.id.conform).performClick();
			assertEquals(c[3], ShadowToast.getTextOfLatestToast());
		}
		// The pause and idle give any stray request time to land, so the checks below prove no
		// invalid entry finished the screen or reached the server.
		Thread.sleep(300);
		shadowOf(add.getMainLooper()).idle();
		assertFalse(add.isFinishing());
		assertFalse(serverAddresses().has("shipmentJson"));
	}
}
