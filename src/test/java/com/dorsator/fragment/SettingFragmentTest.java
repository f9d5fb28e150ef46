/*
 * Tests the settings page reached from the side menu. It shows the logged-in account, and its rows
 * open the person page and two web pages. Each web page gets its title and URL from string
 * resources. Logging out clears the stored account, starts LoginRegisterActivity and finishes
 * HomeActivity. Activities started by a click are picked up with waitForStarted and read through
 * the text helper.
 */
package com.dorsator.fragment;

import static com.dorsator.ShopTestSupport.freshDatabase;
import static com.dorsator.ShopTestSupport.logIn;
import static com.dorsator.ShopTestSupport.settle;
import static com.dorsator.ShopTestSupport.waitForStarted;
import static com.dorsator.ShopTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;
import android.widget.TextView;

import com.dorsator.R;
import com.dorsator.activity.HomeActivity;
import com.dorsator.activity.LoginRegisterActivity;
import com.dorsator.activity.PersonActivity;
import com.dorsator.activity.WebViewActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class SettingFragmentTest {

	@Before
	public void setUp() {
		freshDatabase();
	}

	@After
	public void tearDown() throws Exception {
		settle();
	}

	@Test
	public void settingsShowAccountPersonPagesAndLogOut() throws Exception {
		String account = logIn();
		// The activity is final because the anonymous Callable below reads it.
		final HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		home.findViewById(R.id.btFavorites).performClick(); // the menu's settings entry: page 1
		// The account field exists only once the settings page has been built, so the test waits
		// for it rather than for visibility.
		waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return home.findViewById(R.id.userAccount) != null;
			}
		});
		assertEquals(account, text(home, R.id.userAccount));

		home.findViewById(R.id.rlPerson).performClick();
		PersonActivity person = waitForStarted(home, PersonActivity.class);
		// The four fields are joined with "/" so a single assert shows them all. "1" and "20" are
		// the sex and age that the logged-in account has.
		assertEquals(account + "/nick/1/20", text(person, R.id.person_account) + "/" + text(person, R.id.person_nickname)
				+ "/" + text(person, R.id.person_sex) + "/" + text(person, R.id.person_age));

		assertPage(home, R.id.rlTerms, R.string.term_of_service, R.string.url_term_of_service);
		assertPage(home, R.id.rlPrivacy, R.string.privacy_policy, R.string.url_privacy_policy);

		home.findViewById(R.id.loginOut).performClick();
		waitForStarted(home, LoginRegisterActivity.class);
		// The default "" means an absent key and an emptied key both pass.
		assertEquals("", RuntimeEnvironment.getApplication().getSharedPreferences("user_info_2", 0).getString("loginaccount", ""));
		// Logging out finishes the home page as well as opening the login page.
		assertTrue(home.isFinishing());
	}

	/**
	 * The row must open WebViewActivity with the given title string, and load exactly the given
	 * URL resource into its WebView.
	 */
	private void assertPage(HomeActivity home, int row, int title, int url) throws Exception {
		home.findViewById(row).performClick();
		WebViewActivity web = waitForStarted(home, WebViewActivity.class);
		assertEquals(home.getString(title), text(web, R.id.head_title));
		assertEquals(home.getString(url), shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl());
	}

	/**
	 * Reads the text of a TextView; the cast fails if the id belongs to another kind of view.
	 */
	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}
}
