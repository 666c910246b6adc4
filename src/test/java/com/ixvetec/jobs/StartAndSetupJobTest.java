/*
 * Runs the first start from the launcher. Launcher opens Demo, where the forum URL goes in the
 * username field and the API key in the password field. Bad pairs are refused with one alert, and
 * back does not leave the screen. A good pair is saved and leads to Login. Signing in as alice
 * opens Home, whose first stream row is checked.
 */
package com.ixvetec.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.view.KeyEvent;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvetec.R;
import com.ixvetec.activity.Demo;
import com.ixvetec.activity.HomeActivity;
import com.ixvetec.activity.Launcher;
import com.ixvetec.activity.Login;
import com.ixvetec.util.NetworkConfig;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Jobs 1 and the start: launcher -> Demo (bad inputs refused, back kept) -> Login -> sign in -> home stream. */
public class StartAndSetupJobTest extends JobsTestSupport {

	@Test
	public void launcherDemoLoginHome() {
		Launcher launcher = Robolectric.buildActivity(Launcher.class).setup().get();
		Intent toDemo = waitForStarted(launcher);
		assertEquals(Demo.class.getName(), toDemo.getComponent().getClassName());
		Demo demo = open(toDemo);
		String invalid = demo.getString(R.string.demo_invalid_foruminfo);

		// Four refused inputs: an empty key, the key "Short12", a key containing a comma, and a
		// URL without a scheme paired with a valid key.
		String[][] bad = {{server.getUrl(), ""}, {server.getUrl(), "Short12"}, {server.getUrl(), "ab,12CD9"}, {"127.0.0.1/forum", API_KEY}};
		for (String[] input : bad) {
			type(demo, R.id.username_edittext, input[0]);
			type(demo, R.id.password_edittext, input[1]);
			click(demo.findViewById(R.id.save_button));
			// Each bad pair must raise the same invalid-forum-info alert.
			assertEquals(invalid, latestAlertMessage());
		}
		// None of the refused attempts stored an API key.
		assertEquals("", NetworkConfig.getApiKey(demo));

		// Back is sent as a down and up key pair, and Demo must not finish.
		demo.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		demo.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertFalse(demo.isFinishing());

		type(demo, R.id.username_edittext, server.getUrl());
		type(demo, R.id.password_edittext, API_KEY);
		click(demo.findViewById(R.id.save_button));
		// Saving a good pair stores the URL as the forum address.
		assertEquals(server.getUrl(), NetworkConfig.getSafeForumURL(demo));
		Intent toLogin = waitForStarted(demo);
		assertEquals(Login.class.getName(), toLogin.getComponent().getClassName());

		Login login = open(toLogin);
		type(login, R.id.username_edittext, "alice");
		type(login, R.id.password_edittext, "alice123");
		click(viewWithText(login, R.string.login_button));
		Intent toHome = waitForStarted(login);
		assertEquals(HomeActivity.class.getName(), toHome.getComponent().getClassName());

		HomeActivity home = open(toHome);
		ListView list = home.getListView();
		waitUntil(() -> list.getAdapter().getCount() > 0);
		// Reads the first laid-out row's title view, which must hold the stream's first entry.
		assertEquals("Favourite walks", ((TextView) list.getChildAt(0).findViewById(R.id.title_text)).getText().toString());
	}
}
