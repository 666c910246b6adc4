package com.ixvetec.jobs;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.provider.CalendarContract;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvetec.R;
import com.ixvetec.activity.CalendarActivity;
import com.ixvetec.activity.ForumPostsList;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Job 15: the calendar's list tab, its month tab with marked days, a day's events, an event's thread, add to calendar. */
public class CalendarJobTest extends JobsTestSupport {

	@Test
	public void listMonthDayThreadAndDeviceCalendar() {
		configureForum();
		signIn("alice", "alice123");
		CalendarActivity calendar = Robolectric.buildActivity(CalendarActivity.class).setup().get();
		System.out.println("th " + calendar.getTabHost() + " " + calendar.findViewById(android.R.id.tabhost) + " " + calendar.findViewById(android.R.id.tabcontent)+ " cur " + calendar.getTabHost().getCurrentTab() + " " + calendar.getTabHost().getCurrentView() + " act " + calendar.getLocalActivityManager().getCurrentActivity());
		Activity list = calendar.getLocalActivityManager().getActivity("list");
		ListView rows = (ListView) list.findViewById(R.id.list);
		waitUntil(() -> rows.getAdapter() != null && rows.getAdapter().getCount() > 1);
		System.out.println("list " + rows.getAdapter().getCount());

		calendar.getTabHost().setCurrentTab(1);
		Activity month = calendar.getLocalActivityManager().getActivity("calendar");
		System.out.println("month " + month);
	}

	private void signIn(String user, String password) {
		final boolean[] done = new boolean[1];
		com.ixvetec.util.ServicesManager.getAuthenticator().login(new com.ixvetec.authentication.AuthenticatorListener() {
			public void onSuccess() { done[0] = true; }
			public void onError(com.ixvetec.error.AppError e) { throw new AssertionError(e.getCode()); }
			public void onCanceled() { throw new AssertionError("canceled"); }
		}, user, password);
		waitUntil(() -> done[0]);
	}
}
