/*
 * Checks the favourites page end to end: two products are marked collected through the signed API,
 * the home page stores the catalogue with those marks, and HomeActivity opened on page 4 lists
 * them in a grid. Uncollecting the first one after confirming the dialog should leave one cell and
 * one collected good in the local store. The count should still be one after the catalogue is
 * fetched and stored again. Database reset, login and polling waits come from ShopTestSupport, and
 * settle() runs after the test.
 */
package com.dorsator.fragment;

import static com.dorsator.ShopTestSupport.freshDatabase;
import static com.dorsator.ShopTestSupport.logIn;
import static com.dorsator.ShopTestSupport.settle;
import static com.dorsator.ShopTestSupport.waitForToast;
import static com.dorsator.ShopTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.content.Intent;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.dorsator.R;
import com.dorsator.activity.HomeActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.net.URL;
import java.util.Scanner;

import unnamed.ApiUrlBuilder;
import unnamed.CartApi;

@RunWith(RobolectricTestRunner.class)
public class CollectFragmentTest {

	/**
	 * Runs after every test, including failed ones, so ShopTestSupport.settle is always reached.
	 */
	@After
	public void tearDown() throws Exception {
		settle();
	}

	/**
	 * Sets a product's collect flag on the server through a signed user.productCollect URL; for
	 * example, collect(102, 1) sends "&productId=102&isCollected=1".
	 */
	private static String collect(int productId, int isCollected) throws Exception {
		String url = ApiUrlBuilder.buildSignedUrl("user.productCollect", "&productId=" + productId + "&isCollected=" + isCollected, "", false);
		// The "\A" delimiter only matches at the very start of the input, so next() returns the
		// whole response body as a single token.
		return new Scanner(new URL(url).openStream(), "UTF-8").useDelimiter("\\A").next();
	}

	/** the home page loads the catalogue with the account's collect marks and stores it */
	private static void storeTheCatalogue() throws Exception {
		// setup() takes the activity through create, start and resume, which starts the catalogue
		// load that stores the goods.
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		ListView catalogues = (ListView) home.findViewById(R.id.lvCatalogList);
		waitUntil(() -> catalogues.getChildCount() == 3);
	}

	@Test
	public void favouritesListTheCollectedGoodsAndUncollectAfterAsking() throws Exception {
		freshDatabase();
		// Logging in comes before collect(), because the collect marks belong to the logged-in
		// account.
		logIn();
		collect(102, 1);
		collect(301, 1);
		// The catalogue is stored before the favourites page opens, so the stored goods already
		// carry the marks for 102 and 301.
		storeTheCatalogue();

		// The "pos" extra of 4 opens HomeActivity straight on the favourites page.
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class, new Intent().putExtra("pos", 4)).setup().get();
		GridView grid = (GridView) home.findViewById(R.id.gvCollectList);
		waitUntil(() -> grid.getChildCount() == 2);
		assertEquals("鱼香肉丝", ((TextView) grid.getChildAt(0).findViewById(R.id.category_name)).getText().toString());
		// Tapping the collect icon of a collected good does not uncollect it at once; it first
		// opens a confirmation dialog.
		grid.getChildAt(0).findViewById(R.id.category_collect).performClick();
		Dialog ask = ShadowDialog.getLatestDialog();
		assertEquals("确定取消收藏吗?", ((TextView) ask.findViewById(R.id.dialog_content)).getText().toString());
		ask.findViewById(R.id.tv_dialog_confirm).performClick();
		waitForToast("操作成功");
		// The grid only shrinks after the success toast, so the server answer arrives before the
		// list is redrawn.
		waitUntil(() -> grid.getChildCount() == 1);
		assertEquals("鲜榨橙汁", ((TextView) grid.getChildAt(0).findViewById(R.id.category_name)).getText().toString());
		assertEquals(1, CartApi.getCollectedGoods().size());
		// Storing the server's catalogue again would bring back the second mark if the uncollect
		// had only changed the local table.
		storeTheCatalogue();
		assertEquals(1, CartApi.getCollectedGoods().size());
	}
}
