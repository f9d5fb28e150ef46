package com.dorsator;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.android.volley.RequestQueue;
import com.dorsator.activity.LoginRegisterActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.regex.Pattern;

import shopserver.ShopServer;
import unnamed.DbOpenHelper;
import unnamed.ImageLoader;

/** The tests' shared steps: the server stand-in on api_url's port, waiting for answers, following started activities. */
public final class ShopTestSupport {
	/** the classes of the app and its Alipay stand-in, as their frames show on a thread's stack */
	private static final Pattern APP_CODE = Pattern.compile("(com\\.dorsator|unnamed|com\\.alipay)\\..*");
	/**
	 * One server for every test in the JVM, created lazily under the class lock in server().
	 */
	private static ShopServer server;

	private ShopTestSupport() {
	}

	/** the stand-in, started once on the port the app's api_url names; state lasts the whole run */
	public static synchronized ShopServer server() throws Exception {
		if (server == null) {
			Context app = RuntimeEnvironment.getApplication();
			// The port is whatever follows the last colon of api_url, so api_url must end in a
			// bare port; a value ending ":8787" gives 8787, and a path after the port makes
			// parseInt throw.
			server = new ShopServer(app.getString(R.string.api_token), app.getString(R.string.api_key))
					.start(Integer.parseInt(app.getString(R.string.api_url).replaceAll(".*:", "")));
		}
		return server;
	}

	/** the app's database is a static one: close it so that this test's application opens its own, empty */
	public static void freshDatabase() {
		if (DbOpenHelper.database != null && DbOpenHelper.database.isOpen()) {
			DbOpenHelper.database.close();
		}
	}

	/** an account made on the stand-in, unique in the run */
	public static String newAccount(String password) throws Exception {
		// "138" plus the last eight digits of the microsecond clock makes eleven digits: nanoTime
		// 123456789012345 gives 123456789012 µs, then 56789012, so the account is 13856789012. Two
		// calls in the same microsecond would repeat an account.
		String account = "138" + String.format("%08d", (System.nanoTime() / 1000) % 100000000L);
		server().createAccount(account, password, "nick", "1", "20");
		return account;
	}

	/** a new account logged in through the login screen, as a user does; returns the account */
	public static String logIn() throws Exception {
		String account = newAccount("secret1");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoginRegisterActivity.class);
		final LoginRegisterActivity login = Robolectric.buildActivity(LoginRegisterActivity.class, intent).setup().get();
		type(login, R.id.lr_account, account);
		type(login, R.id.lr_password, "secret1");
		login.findViewById(R.id.submit_btn).performClick();
		waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return shadowOf(login).peekNextStartedActivity() != null;
			}
		});
		// Takes the started intent off the login screen's queue, so nothing is left behind there.
		shadowOf(login).getNextStartedActivity();
		return account;
	}

	/** idles the main looper until the condition holds, at most ten seconds */
	public static void waitUntil(Callable<Boolean> condition) throws Exception {
		// 200 rounds with a 50 ms sleep is about ten seconds, plus the time spent idling and
		// checking.
		for (int i = 0; i < 200; i++) {
			// The looper is idled before each check, so answers that network threads posted to it
			// run first.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			Thread.sleep(50);
		}
		fail("condition not reached");
	}

	/**
	 * run when each test ends: lets the threads and Volley requests that its screens started finish, and runs
	 * what they post to the main looper, so that none of it lands in the next test's setup
	 */
	public static void settle() throws Exception {
		Callable<Boolean> quiet = () -> !appThreadRunning() && requestsInFlight() == 0 && shadowOf(Looper.getMainLooper()).isIdle();
		// quiet again 50 ms later, with nothing run between: a thread that has just started shows no frames yet
		do {
			waitUntil(quiet);
			Thread.sleep(50);
		} while (!quiet.call());
	}

	/** whether a thread besides this one runs the app's code: a thread of its own, or Volley parsing an answer */
	private static boolean appThreadRunning() {
		for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
			// The test thread is skipped because its own frames always match APP_CODE: the test
			// classes live in com.dorsator.
			if (thread.getKey() == Thread.currentThread()) {
				continue;
			}
			for (StackTraceElement frame : thread.getValue()) {
				// Any matching frame counts, so a thread that is only blocked inside app code also
				// keeps settle waiting.
				if (APP_CODE.matcher(frame.getClassName()).matches()) {
					return true;
				}
			}
		}
		return false;
	}

	/** the requests that the app's Volley queues (RequestSender's, ImageLoader's) hold and have not delivered yet */
	private static int requestsInFlight() throws Exception {
		final int[] count = {0};
		// Each class must keep its queue in a static field named queue; get(null) reads it without
		// an instance.
		for (Class<?> owner : new Class<?>[]{Class.forName("com.dorsator.volley.net.RequestSender"), ImageLoader.class}) {
			Field field = owner.getDeclaredField("queue");
			field.setAccessible(true);
			RequestQueue queue = (RequestQueue) field.get(null);
			if (queue != null) {
				// cancelAll hands the filter each request that the queue holds; this filter counts them and cancels none
				queue.cancelAll(request -> {
					count[0]++;
					return false;
				});
			}
		}
		return count[0];
	}

	public static void waitForToast(final String text) throws Exception {
		waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return ShadowToast.showedToast(text);
			}
		});
	}

	/** waits for the activity to start another one, and creates that one */
	public static <T extends Activity> T waitForStarted(final Activity from, Class<T> type) throws Exception {
		waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return shadowOf(from).peekNextStartedActivity() != null;
			}
		});
		Intent next = shadowOf(from).getNextStartedActivity();
		assertNotNull(next);
		// Fails if a different screen was started, instead of building it.
		org.junit.Assert.assertEquals(type.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(type, next).setup().get();
	}

	/** types into the EditText of a view, or of the ConfirmInputItem row with that id */
	public static void type(Activity activity, int id, String text) {
		View view = activity.findViewById(id);
		// Without a direct EditText, the view must hold one with id et_input, or the cast or
		// findViewById fails.
		EditText edit = view instanceof EditText ? (EditText) view : (EditText) view.findViewById(R.id.et_input);
		edit.setText(text);
	}
}
