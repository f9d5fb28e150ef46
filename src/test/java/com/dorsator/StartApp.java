package com.dorsator;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorsator.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import shopserver.ShopServer;

/**
 * The app's start, hosted by Robolectric (not a test; surefire leaves it out of the test run):
 * brings up the shop's server stand-in, creates DefaultApplication, launches the manifest's launcher
 * activity and follows each activity it starts, printing the screen it reaches.
 * Run: mvn -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		android.content.Context app = RuntimeEnvironment.getApplication();
		ShopServer server = new ShopServer(app.getString(R.string.api_token), app.getString(R.string.api_key));
		// The port comes from -Dport, with 8787 as the default. Unlike ShopTestSupport.server(),
		// this does not read it from api_url.
		server.start(Integer.parseInt(System.getProperty("port", "8787")));
		try {
			Activity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
			// At most five screens are followed, so screens that keep starting one another still
			// end the run.
			for (int screens = 0; activity != null && screens < 5; screens++) {
				settle(activity);
				print(activity);
				Intent next = shadowOf(activity).getNextStartedActivity();
				// The next screen is built from the intent's component class name. An implicit
				// intent has no component and throws here.
				activity = next == null ? null : (Activity) Robolectric
						.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
						.setup().get();
			}
		} finally {
			server.stop();
		}
	}

	/** lets network answers arrive on the main looper for up to three seconds */
	private static void settle(Activity activity) throws InterruptedException {
		// Up to 30 rounds of 100 ms, stopping early once a start is queued.
		for (int i = 0; i < 30 && shadowOf(activity).peekNextStartedActivity() == null; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(100);
		}
		// Runs whatever was posted after the last round.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void print(Activity activity) {
		StringBuilder texts = new StringBuilder();
		collect(activity.getWindow().getDecorView(), texts);
		System.out.println("== " + activity.getClass().getSimpleName() + (activity.isFinishing() ? " (finished)" : ""));
		System.out.println(texts);
	}

	private static void collect(View view, StringBuilder texts) {
		// A hidden view is skipped together with all of its children.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			TextView text = (TextView) view;
			// Empty text falls back to the hint, so unfilled inputs still print their prompt.
			CharSequence shown = text.getText().length() > 0 ? text.getText() : text.getHint();
			if (shown != null && shown.length() > 0) {
				texts.append("  ").append(shown).append('\n');
			}
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), texts);
			}
		}
	}
}
