/*
 * Checks the update offer that the home screen opens when the server reports a newer version. In
 * the first test, accepting the offer starts the download service, and the test checks that the
 * file saved on external storage matches the server's bytes, that an install request is raised and
 * that the notification reads complete. A later offer declined with "don't remind" is not shown
 * again. In the second test, cancelling a forced update exits the process. tearDown puts the
 * server back at version 1 so later tests see no offer.
 */
package com.dorsator.activity;

import static com.dorsator.ShopTestSupport.freshDatabase;
import static com.dorsator.ShopTestSupport.server;
import static com.dorsator.ShopTestSupport.settle;
import static com.dorsator.ShopTestSupport.waitForStarted;
import static com.dorsator.ShopTestSupport.waitUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dorsator.R;
import com.dorsator.service.DownloadService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.security.Permission;

@RunWith(RobolectricTestRunner.class)
public class UpdateVersionActivityTest {

	@Before
	public void setUp() throws Exception {
		freshDatabase();
	}

	@After
	public void tearDown() throws Exception {
		settle();
		server().setLatestVersion(1, "当前已是最新版本", "1", "0");
	}

	/** the update offer that the home screen opens on start */
	private static UpdateVersionActivity offer() throws Exception {
		// Starts a home screen and returns the offer it opens.
		return waitForStarted(Robolectric.buildActivity(HomeActivity.class).setup().get(), UpdateVersionActivity.class);
	}

	@Test
	public void newerVersionDownloadsAndAsksToInstallAndDontRemindStopsTheOffer() throws Exception {
		server().setLatestVersion(2, "新增催单", "1", "0");
		UpdateVersionActivity offer = offer();
		assertEquals("新增催单", ((TextView) offer.findViewById(R.id.tv_download_desc)).getText().toString());
		// Marks external storage as mounted before the accept tap.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		offer.findViewById(R.id.btn_download_ok).performClick();
		assertTrue(offer.isFinishing());
		// The service is built from the intent the offer started and is run by hand.
		DownloadService service = Robolectric.buildService(DownloadService.class, shadowOf(offer).getNextStartedService()).create().startCommand(0, 1).get();
		Notification shown = shadowOf((NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(0);

		ByteArrayOutputStream served = new ByteArrayOutputStream();
		// Reads the bytes the server sends for the update URL, to compare against the saved file.
		try (InputStream in = new URL(server().getUpdateUrl()).openStream()) {
			for (int b; (b = in.read()) != -1; ) {
				served.write(b);
			}
		}
		File apk = new File(Environment.getExternalStorageDirectory(), "samplestore/samplestore.apk");
		// Polls the file length every 50 ms, up to 200 times or about 10 s, until it holds as many
		// bytes as the server sent.
		for (int i = 0; i < 200 && apk.length() < served.size(); i++) {
			Thread.sleep(50);
		}
		Application app = RuntimeEnvironment.getApplication();
		// The install request is started from the application, not from the offer, so it is looked
		// for there.
		waitUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
		Intent install = shadowOf(app).getNextStartedActivity();
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals(apk.getPath(), install.getData().getPath());
		assertArrayEquals(served.toByteArray(), Files.readAllBytes(apk.toPath()));
		// The notification's custom view is inflated to read its percentage text.
		assertEquals("下载完成100%", ((TextView) shown.contentView.apply(app, null).findViewById(R.id.textViewPercetage)).getText().toString());

		offer = offer();
		// Checks "don't remind" before cancelling.
		offer.findViewById(R.id.cbt_download).performClick();
		offer.findViewById(R.id.btn_download_cancel).performClick();
		assertTrue(offer.isFinishing());
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		ListView catalogues = (ListView) home.findViewById(R.id.lvCatalogList);
		waitUntil(() -> catalogues.getChildCount() == 3);
		// The home screen starts its offer only after the catalogue list is filled, so the test
		// waits a further 300 ms and runs the main looper before checking that nothing was
		// started.
		Thread.sleep(300);
		ShadowLooper.idleMainLooper();
		assertNull(shadowOf(home).getNextStartedActivity());
	}

	@Test
	public void cancellingAForcedUpdateExits() throws Exception {
		// A last field of "1" makes the update forced: the cancel button reads 退出 and the "don't
		// remind" box is hidden.
		server().setLatestVersion(3, "必须更新", "1", "1");
		UpdateVersionActivity offer = offer();
		TextView cancel = (TextView) offer.findViewById(R.id.btn_download_cancel);
		assertEquals("退出", cancel.getText().toString());
		assertEquals(View.GONE, offer.findViewById(R.id.cbt_download).getVisibility());
		// The security manager allows every permission but turns System.exit into a
		// SecurityException, so the exit can be checked without ending the test run. It is removed
		// in finally whatever the outcome.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}
		});
		try {
			cancel.performClick();
			fail("the app did not exit");
		} catch (SecurityException e) {
			// The app exits with status 0.
			assertEquals("exit 0", e.getMessage());
		} finally {
			System.setSecurityManager(null);
		}
		assertTrue(offer.isFinishing());
	}
}
