package com.ixvetec.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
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
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLegacyCanvas;

/** Job 15: the calendar's list tab (upcoming events, add to the device calendar) and month tab (marked days, a day's events, its thread). */
public class CalendarJobTest extends JobsTestSupport {

	@Test
	public void listMonthDayThreadAndDeviceCalendar() {
		configureForum();
		signIn("alice", "alice123");
		CalendarActivity calendar = Robolectric.buildActivity(CalendarActivity.class).setup().get();

		// List tab, from now on: the 2027 header, then the one upcoming event; save it to the device calendar.
		Activity list = open(tabIntent(calendar, "list"));
		ListView rows = (ListView) list.findViewById(R.id.list);
		waitUntil(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 2);
		assertEquals("2027", text(rows.getChildAt(0), R.id.tv_year_section));
		assertEquals("Anniversary", text(rows.getChildAt(1), R.id.tv_event_name));
		click(list.findViewById(R.id.moderate));
		click(rows.getChildAt(1).findViewById(R.id.imv_selected));
		click(list.findViewById(R.id.save));
		Intent insert = shadowOf(list).getNextStartedActivity();
		assertEquals(Intent.ACTION_INSERT, insert.getAction());
		assertEquals(CalendarContract.Events.CONTENT_URI, insert.getData());
		assertEquals("Anniversary", insert.getStringExtra(CalendarContract.Events.TITLE));
		assertEquals(1798797600000L, insert.getLongExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, 0));

		// Month tab: go to January 2027, its 1st (a Friday: grid row 2, column 5) is marked; choose it, open the event's thread.
		Activity month = open(tabIntent(calendar, "calendar"));
		View grid = month.findViewById(R.id.calendarView);
		ListView dayEvents = (ListView) month.findViewById(R.id.lv_event);
		waitUntil(() -> dayEvents.getAdapter() != null);
		int cell = grid.getWidth() / 7;
		int tile = grid.getHeight() / 8;
		tap(grid, cell * 6.5f, tile / 2f);
		waitUntil(() -> eventDots(grid) > 0);
		assertEquals(cell * 5.5f, eventDotX(grid), 1f);
		tap(grid, cell * 5.5f, tile * 2.5f);
		assertEquals(1, dayEvents.getAdapter().getCount());
		View event = dayEvents.getAdapter().getView(0, null, dayEvents);
		assertEquals("Anniversary", text(event, R.id.tv_event_name));
		assertEquals("Online", text(event, R.id.tv_event_location));
		click(event);
		Intent thread = shadowOf(month).getNextStartedActivity();
		assertEquals(ForumPostsList.class.getName(), thread.getComponent().getClassName());
		assertEquals("1", thread.getStringExtra(ForumPostsList.INTENT_EXTRA_THREAD_ID));
	}

	private static Intent tabIntent(CalendarActivity calendar, String tag) {
		TabHost.TabSpec spec = shadowOf(calendar.getTabHost()).getSpecByTag(tag);
		return shadowOf(spec).getContentAsIntent();
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	private static void tap(View view, float x, float y) {
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
		waitUntil(() -> true);
	}

	private static ShadowLegacyCanvas draw(View view) {
		Canvas canvas = new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888));
		view.draw(canvas);
		return (ShadowLegacyCanvas) Shadow.extract(canvas);
	}

	private static int eventDots(View view) {
		ShadowLegacyCanvas canvas = draw(view);
		int n = 0;
		for (int i = 0; i < canvas.getCirclePaintHistoryCount(); i++) {
			n += canvas.getDrawnCircle(i).radius == 5f ? 1 : 0;
		}
		return n;
	}

	private static float eventDotX(View view) {
		ShadowLegacyCanvas canvas = draw(view);
		for (int i = 0; i < canvas.getCirclePaintHistoryCount(); i++) {
			if (canvas.getDrawnCircle(i).radius == 5f) {
				return canvas.getDrawnCircle(i).centerX;
			}
		}
		return -1;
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
