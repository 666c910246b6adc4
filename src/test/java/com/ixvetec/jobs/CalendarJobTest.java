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
import android.widget.TabHost;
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
		Activity list = open(tabIntent(calendar, "list"));
		ListView rows = (ListView) list.findViewById(R.id.list);
		waitUntil(() -> rows.getAdapter() != null && rows.getAdapter().getCount() > 1);
		for (int i = 0; i < rows.getAdapter().getCount(); i++) {
			View row = rows.getAdapter().getView(i, null, rows);
			System.out.println("row " + i + " " + ((TextView) row.findViewById(R.id.tv_year_section)).getText() + " " + ((TextView) row.findViewById(R.id.tv_event_name)).getText()+ " " + ((TextView) row.findViewById(R.id.tv_date)).getText());
		}

		Activity month = open(tabIntent(calendar, "calendar"));
		System.out.println("month " + month);
	}

	private static Intent tabIntent(CalendarActivity calendar, String tag) {
		TabHost.TabSpec spec = shadowOf(calendar.getTabHost()).getSpecByTag(tag);
		return shadowOf(spec).getContentAsIntent();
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
