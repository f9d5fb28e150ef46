/*
 * Covers HomeActivity's page switching: the "pos" extra selects one of six pages in the fragment
 * container, each page's title button opens the sliding menu, and the menu's three tabs pick pages
 * 0 to 2 while its list entries pick 3 to 5. page idles the main looper 100 ms and returns the
 * container's first visible child, or null if none. Pressing back once only toasts; a second press
 * finishes home and the goods screen it started.
 */
package com.dorsator.activity;

import static com.dorsator.ShopTestSupport.freshDatabase;
import static com.dorsator.ShopTestSupport.logIn;
import static com.dorsator.ShopTestSupport.settle;
import static com.dorsator.ShopTestSupport.waitForStarted;
import static com.dorsator.ShopTestSupport.waitForToast;
import static com.dorsator.ShopTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.dorsator.R;
import com.dorsator.fragment.MenuFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

	@After
	public void tearDown() throws Exception {
		settle();
	}

	/** the shown page: the visible fragment view in the page container */
	private static View page(HomeActivity home) {
		// Idling first lets a pending page switch complete, so the visible child reflects the last
		// change.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		ViewGroup pages = (ViewGroup) home.findViewById(R.id.fragment_container_view);
		for (int i = 0; i < pages.getChildCount(); i++) {
			if (pages.getChildAt(i).getVisibility() == View.VISIBLE) {
				return pages.getChildAt(i);
			}
		}
		return null;
	}

	@Test
	public void menuSwitchesThePagesAndBackTwiceClosesTheApp() throws Exception {
		freshDatabase();
		logIn();
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class, new Intent().putExtra("pos", 2)).setup().get();
		assertNotNull(page(home).findViewById(R.id.cart_listview));
		assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.menu_frame) instanceof MenuFragment);
		// Without the extra a HomeActivity starts at position 0.
		assertEquals(0, Robolectric.buildActivity(HomeActivity.class).setup().get().getPosition());

		// Both arrays are indexed by position: the title button that opens the menu on that page,
		// and a view found only on that page.
		int[] titleButtons = {R.id.shoppingShowCar, R.id.return_title, R.id.back, R.id.shoppingShowCar, R.id.shoppingShowCar, R.id.return_title};
		int[] pageViews = {R.id.lvCatalogList, R.id.loginOut, R.id.cart_listview, R.id.addressManager, R.id.gvCollectList, R.id.tvFlow};
		int[] tabs = {R.id.tvAddressTab, R.id.btFavorites, R.id.tvOrderTab};
		ListView entries = (ListView) home.findViewById(R.id.menuList);
		// Taps start from the current position, so pages 2, 3, 4, 5, 1 and 2 each use their own
		// title button; the loop ends on page 0 so the catalogue list is shown for the back-press
		// part.
		for (int pos : new int[] {3, 4, 5, 1, 2, 0}) {
			page(home).findViewById(titleButtons[home.getPosition()]).performClick();
			assertTrue(home.getSlidingMenu().isMenuShowing());
			if (pos < 3) {
				home.findViewById(tabs[pos]).performClick();
			} else {
				entries.performItemClick(entries.getChildAt(pos - 3), pos - 3, pos - 3);
			}
			assertNotNull(page(home).findViewById(pageViews[pos]));
			assertEquals(pos, home.getPosition());
			assertFalse(home.getSlidingMenu().isMenuShowing());
		}

		ListView catalogues = (ListView) home.findViewById(R.id.lvCatalogList);
		waitUntil(() -> catalogues.getChildCount() == 3);
		catalogues.performItemClick(catalogues.getChildAt(0), 0, 0);
		GoodsActivity goods = waitForStarted(home, GoodsActivity.class);
		home.onBackPressed();
		// The first back press only toasts and leaves the screen open.
		waitForToast("再按一次退出程序");
		assertFalse(home.isFinishing());
		home.onBackPressed();
		assertTrue(home.isFinishing());
		assertTrue(goods.isFinishing());
	}

	@Test
	public void relaunchTakesTheNewPositionAndRecreatedPagesKeepTheirMenu() {
		freshDatabase();
		ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
		// A new intent to the running instance moves it to position 5.
		controller.newIntent(new Intent().putExtra("pos", 5));
		assertEquals(5, controller.get().getPosition());

		// rebuilt by the system (a rotation): one menu, whose entries still switch the page, and each page's title button still opens it
		int[] titleButtons = {R.id.shoppingShowCar, R.id.return_title, R.id.back, R.id.shoppingShowCar, R.id.shoppingShowCar, R.id.return_title};
		HomeActivity home = null;
		for (int pos = 0; pos < 6; pos++) {
			// recreate rebuilds the activity as a configuration change would; the menu frame must
			// still hold exactly one child, not one per build.
			home = Robolectric.buildActivity(HomeActivity.class, new Intent().putExtra("pos", pos)).setup().recreate().get();
			assertEquals(1, ((ViewGroup) home.findViewById(R.id.menu_frame)).getChildCount());
			page(home).findViewById(titleButtons[pos]).performClick();
			assertTrue(home.getSlidingMenu().isMenuShowing());
		}
		ListView entries = (ListView) home.findViewById(R.id.menuList);
		// Entries start at position 3, so entry 1 selects position 4.
		entries.performItemClick(entries.getChildAt(1), 1, 1);
		assertEquals(4, home.getPosition());
	}
}
