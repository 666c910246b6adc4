/*
 * Drives the app's first screens end to end under Robolectric. Each step waits for the next
 * activity to start, opens it, prints its visible texts and fills in its fields. On Demo, the
 * server URL goes into the username field and the API key into the password field. The print
 * helpers walk the decor view depth first.
 */
package com.ixvetec;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixvetec.activity.Demo;
import com.ixvetec.activity.HomeActivity;
import com.ixvetec.activity.Launcher;
import com.ixvetec.activity.Login;
import com.ixvetec.jobs.JobsTestSupport;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * The README's start example (not part of the test suite): starts the launcher under Robolectric
 * against the forum server replacement, enters the forum and signs in, and prints what each screen shows.
 */
public class StartExample extends JobsTestSupport {

	@Test
	public void start() {
		Demo demo = open(waitForStarted(Robolectric.buildActivity(Launcher.class).setup().get()));
		print(demo);
		type(demo, R.id.username_edittext, server.getUrl());
		type(demo, R.id.password_edittext, API_KEY);
		click(demo.findViewById(R.id.save_button));
		Login login = open(waitForStarted(demo));
		print(login);
		type(login, R.id.username_edittext, "alice");
		type(login, R.id.password_edittext, "alice123");
		click(viewWithText(login, R.string.login_button));
		HomeActivity home = open(waitForStarted(login));
		// The home list fills asynchronously; printing before its rows arrive would show an empty
		// list.
		waitUntil(() -> home.getListView().getAdapter().getCount() > 0);
		print(home);
	}

	private static void print(Activity activity) {
		System.out.println("== " + activity.getClass().getSimpleName() + ": " + activity.getTitle());
		print(activity.getWindow().getDecorView());
	}

	private static void print(View view) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		// A non-empty TextView is printed as a leaf and not descended into; an invisible view
		// prints nothing, and neither do its children.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("   " + ((TextView) view).getText());
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
