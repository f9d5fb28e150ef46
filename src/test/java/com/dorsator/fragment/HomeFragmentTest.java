/*
 * Tests the home page's data flow: the carousel and the catalogue list come from the test server,
 * and the catalogues are stored locally. The stored copy is what lets the page load again once the
 * server is stopped. A second test shows that storing the goods a second time merges into the
 * existing rows. Those rows keep their local cart fields and the collect mark the server reports.
 * Every test starts from an empty database with the server running.
 */
package com.dorsator.fragment;

import static com.dorsator.ShopTestSupport.freshDatabase;
import static com.dorsator.ShopTestSupport.logIn;
import static com.dorsator.ShopTestSupport.server;
import static com.dorsator.ShopTestSupport.settle;
import static com.dorsator.ShopTestSupport.waitForStarted;
import static com.dorsator.ShopTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dorsator.R;
import com.dorsator.activity.GoodsActivity;
import com.dorsator.activity.HomeActivity;
import com.dorsator.bean.CategoryItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.URL;
import java.util.Scanner;

import unnamed.ApiUrlBuilder;
import unnamed.CartApi;
import unnamed.DatabaseManager;

@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {

	@Before
	public void setUp() throws Exception {
		freshDatabase();
		// server() is called here so the test server is up before any page requests it.
		server();
	}

	@After
	public void tearDown() throws Exception {
		settle();
	}

	/** the home page, once its catalogue list shows the three catalogues */
	private static HomeActivity loadHome() throws Exception {
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		ListView list = (ListView) home.findViewById(R.id.lvCatalogList);
		waitUntil(() -> list.getChildCount() == 3);
		return home;
	}

	@Test
	public void homeShowsTheCarouselListsAndStoresTheCataloguesAndOpensGoods() throws Exception {
		HomeActivity home = loadHome();
		ViewPager ads = (ViewPager) ((ViewGroup) home.findViewById(R.id.ad)).getChildAt(0);
		// The first carousel page counts as loaded only once its ImageView has a drawable, since
		// the images arrive later than the page views.
		waitUntil(() -> ads.getChildCount() > 0 && ((ImageView) ads.getChildAt(0)).getDrawable() != null);
		assertEquals(3, ads.getAdapter().getCount());
		// The carousel text is set as the page's content description, which is why it can be read
		// without an image.
		assertEquals("新店开业 全场满50减10", ads.getChildAt(0).getContentDescription());
		ListView list = (ListView) home.findViewById(R.id.lvCatalogList);
		assertEquals("饮品", ((TextView) list.getChildAt(2).findViewById(R.id.tv_title)).getText().toString());
		assertEquals(3, CartApi.getCategories().size());
		// Clicks position 2 with id 2, which is the third catalogue, titled "饮品".
		list.performItemClick(list.getChildAt(2), 2, 2);
		assertEquals("3", waitForStarted(home, GoodsActivity.class).getIntent().getStringExtra("catalogId"));

		// With the server stopped, loadHome can only reach three rows from the catalogues stored
		// just above.
		server().stop();
		try {
			loadHome();
		} finally {
			// Restarts on the port taken from api_url: the greedy ".*:" deletes everything up to
			// the last colon, so a value ending ":8787" gives 8787. Because this is in a finally
			// block, the port is reused even when the offline load fails.
			server().start(Integer.parseInt(RuntimeEnvironment.getApplication().getString(R.string.api_url).replaceAll(".*:", "")));
		}
	}

	@Test
	public void storingGoodsTwiceKeepsOneRowAProductWithItsCountSelectionAndCollectMark() throws Exception {
		logIn();
		String collect = ApiUrlBuilder.buildSignedUrl("user.productCollect", "&productId=101&isCollected=1", "", false);
		// A reply containing "00" means the collect call succeeded.
		assertTrue(new Scanner(new URL(collect).openStream(), "UTF-8").useDelimiter("\\A").next().contains("\"00\""));
		loadHome();
		CategoryItem rice = CartApi.getGoodsByCatalog("2").get(0);
		// count, isSelect and isCar are local cart fields, so they must survive the next store
		// from the server.
		rice.count = 3;
		rice.isSelect = 1;
		rice.isCar = 1;
		CartApi.saveGoodsItem(rice);

		loadHome();
		// Seven rows after two loads means the goods were merged by product rather than appended
		// twice.
		assertEquals(7, DatabaseManager.getInstance().queryAll("select * from goods_tb", CategoryItem.class).size());
		rice = CartApi.getGoodsByCatalog("2").get(0);
		assertEquals(3, rice.count);
		assertEquals(1, rice.isSelect);
		assertEquals(1, rice.isCar);
		assertEquals(1, CartApi.getCollectedGoods().size());
		assertEquals(101, CartApi.getCollectedGoods().get(0).productId);
	}
}
