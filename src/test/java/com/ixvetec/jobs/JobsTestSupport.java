package com.ixvetec.jobs;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.ixvetec.ForumApplication;
import com.ixvetec.R;
import com.ixvetec.activity.HomeActivity;
import com.ixvetec.activity.Login;
import com.ixvetec.forumserver.ForumServer;
import com.ixvetec.util.NetworkConfig;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Base for the job tests: the forum server replacement on a free loopback port, and helpers to run
 * the real screens (open the next started activity, wait while requests run, read dialogs).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class JobsTestSupport {

	public static final String API_KEY = "TestKey1";

	protected ForumServer server;

	@Before
	public void startServer() throws Exception {
		// Port 0 lets the server pick a free port; getUrl() carries the port it chose.
		server = ForumServer.start(0, API_KEY);
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** Saves the replacement as the forum, as Demo does, and wires the app for it. */
	protected void configureForum() {
		NetworkConfig.setDemoForumInfo(RuntimeEnvironment.getApplication(), server.getUrl(), API_KEY);
		// The forum info is saved before the application is started, so the start sees the
		// replacement's address and key.
		ForumApplication.start(RuntimeEnvironment.getApplication());
	}

	/** Saves the forum, signs the user in through the Login screen and returns the home screen it opens. */
	protected HomeActivity signInThroughLogin(String userName, String password) {
		configureForum();
		Login login = Robolectric.buildActivity(Login.class).setup().get();
		type(login, R.id.username_edittext, userName);
		type(login, R.id.password_edittext, password);
		click(viewWithText(login, R.string.login_button));
		return open(waitForStarted(login));
	}

	/** Idles the main looper until the condition holds (requests run on other threads). */
	protected static void waitUntil(BooleanSupplier condition) {
		// Fails after 20 seconds (20000 ms).
		long end = System.currentTimeMillis() + 20000;
		while (true) {
			// Background requests post their results to the main looper, and those results only
			// run while it idles here.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				fail("condition not reached in time");
			}
			try {
				// Sleeping 10 ms between checks gives worker threads time instead of spinning.
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
		}
	}

	/** Waits for the activity to start another one and returns that intent. */
	protected static Intent waitForStarted(Activity activity) {
		final Intent[] started = new Intent[1];
		// getNextStartedActivity removes the intent it returns, so it is kept the first time it is
		// seen; a second call would give the next one or null. The array lets the lambda store it.
		waitUntil(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
		return started[0];
	}

	/** Builds, creates and shows the activity the intent names. */
	@SuppressWarnings("unchecked")
	protected static <T extends Activity> T open(Intent intent) {
		try {
			// The cast is unchecked: a caller whose T differs from the intent's class gets a
			// ClassCastException at its own assignment.
			Class<T> c = (Class<T>) Class.forName(intent.getComponent().getClassName());
			return Robolectric.buildActivity(c, intent).setup().get();
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	protected static String latestAlertMessage() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Null when no alert has been shown.
		return dialog == null ? null : String.valueOf(shadowOf(dialog).getMessage());
	}

	protected static void type(Activity activity, int id, String text) {
		((TextView) activity.findViewById(id)).setText(text);
	}

	/** The view in the activity's content showing exactly this text (buttons without ids). */
	protected static View viewWithText(Activity activity, int textId) {
		String text = activity.getString(textId);
		java.util.ArrayList<View> found = new java.util.ArrayList<View>();
		// findViewsWithText can match several views; the first found is used.
		activity.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
		if (found.isEmpty()) {
			fail("no view shows " + text);
		}
		return found.get(0);
	}

	protected static void click(View view) {
		view.performClick();
		// Idling runs the work the click posted before the caller looks at the result.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The shown top bar button of a tab screen (BaseTabActivity moves each tab's button into its title bar). */
	protected static View topBarButton(Activity tabActivity) {
		android.view.ViewGroup bar = (android.view.ViewGroup) tabActivity.findViewById(R.id.title_bar);
		for (int i = 0; i < bar.getChildCount(); i++) {
			// Several tab buttons share this id; only the visible one belongs to the current tab.
			if (bar.getChildAt(i).getId() == R.id.topbar_button && bar.getChildAt(i).getVisibility() == View.VISIBLE) {
				return bar.getChildAt(i);
			}
		}
		fail("no top bar button shown");
		// Not reached, because fail throws; the return only satisfies the compiler.
		return null;
	}
}
