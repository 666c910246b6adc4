/*
 * Checks the calendar screen against a content area seeded with two events dated relative to now,
 * and checks the helper that looks an event up in the device calendar. The first test works the
 * list tab (year header, one upcoming event, selecting it and saving it through an insert Intent).
 * It then works the month tab, tapping the grid by coordinates and finding the event's marker by
 * replaying what the view draws. The second test registers a calendar provider whose query either
 * returns one row or throws. It confirms that the helper closes the cursor and answers false when
 * access is refused.
 */
package com.ixvetec.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.CalendarContract;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvetec.R;
import com.ixvetec.activity.CalendarActivity;
import com.ixvetec.activity.ForumPostsList;
import com.ixvetec.forumserver.ContentArea;
import com.ixvetec.util.ReadCalendarEventHelper;

import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowLegacyCanvas;

/** Job 15: the calendar's list tab (upcoming events, add to the device calendar) and month tab (marked days, a day's events, its thread). */
@Config(shadows = {RealTabs.TabActivityShadow.class, RealTabs.TabHostShadow.class, RealTabs.TabSpecShadow.class,
		RealTabs.EmbeddedActivities.class})
public class CalendarJobTest extends JobsTestSupport {

	@Test
	public void listMonthDayThreadAndDeviceCalendar() throws Exception {
		// The content area seeded with events dated from now (the seed file has fixed dates): one 20 days ago, one on the 1st of next month at 10:00.
		Calendar first = Calendar.getInstance();
		// Month + 1 can be 12, which Calendar's lenient default rolls into January of the next
		// year; that is why the year header is compared with first's year, not today's.
		first.set(first.get(Calendar.YEAR), first.get(Calendar.MONTH) + 1, 1, 10, 0, 0);
		// The server takes epoch seconds; the insert Intent's begin time is later compared in
		// milliseconds as start * 1000.
		long start = first.getTimeInMillis() / 1000;
		// 20 * 86400 seconds puts the first event twenty days in the past, so it must not be
		// listed; the other ends 10800 seconds after it starts.
		new ContentArea(server, new JSONObject().put("events", new JSONArray()
				.put(new JSONObject().put("threadid", 2).put("title", "Past meetup").put("start", System.currentTimeMillis() / 1000 - 20 * 86400))
				.put(new JSONObject().put("threadid", 1).put("title", "Anniversary").put("location", "Online").put("start", start).put("end", start + 10800))));
		signInThroughLogin("alice", "alice123");
		CalendarActivity calendar = Robolectric.buildActivity(CalendarActivity.class).setup().get();

		// List tab, from now on: the year header and the one upcoming event; save it to the device calendar.
		Activity list = calendar.getLocalActivityManager().getActivity("list");
		ListView rows = (ListView) list.findViewById(R.id.list);
		waitUntil(() -> rows.getAdapter() != null && rows.getAdapter().getCount() > 0);
		// Two adapter items: the year header and the single upcoming event.
		assertEquals(2, rows.getAdapter().getCount());
		assertEquals(String.valueOf(first.get(Calendar.YEAR)), text(rows.getChildAt(0), R.id.tv_year_section));
		assertEquals("Anniversary", text(rows.getChildAt(1), R.id.tv_event_name));
		// Moderate switches the list into selection mode, which exposes the per-row check images.
		click(list.findViewById(R.id.moderate));
		// A second tap unchecks the event, so there is nothing to save.
		click(rows.getChildAt(1).findViewById(R.id.imv_selected));
		click(rows.getChildAt(1).findViewById(R.id.imv_selected));
		click(list.findViewById(R.id.save));
		assertEquals(list.getString(R.string.flag_no_event_selected), latestAlertMessage());
		click(rows.getChildAt(1).findViewById(R.id.imv_selected));
		click(list.findViewById(R.id.save));
		// Saving starts the system insert screen rather than writing to the provider, so the
		// started Intent is what gets inspected.
		Intent insert = shadowOf(list).getNextStartedActivity();
		assertEquals(Intent.ACTION_INSERT, insert.getAction());
		assertEquals(CalendarContract.Events.CONTENT_URI, insert.getData());
		assertEquals("Anniversary", insert.getStringExtra(CalendarContract.Events.TITLE));
		assertEquals(start * 1000, insert.getLongExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, 0));

		// Month tab: next month (tap ">") marks its 1st; choosing that day lists the event, which opens its thread.
		calendar.getTabHost().setCurrentTabByTag("calendar");
		Activity month = calendar.getLocalActivityManager().getActivity("calendar");
		View grid = month.findViewById(R.id.calendarView);
		ListView dayEvents = (ListView) month.findViewById(R.id.lv_event);
		waitUntil(() -> dayEvents.getAdapter() != null);
		// The grid is treated as seven equal columns and eight equal tiles in height; every tap
		// point and the expected dot position derive from these.
		int cell = grid.getWidth() / 7;
		float tile = grid.getHeight() / 8f;
		// Sunday maps to column 0, so column runs 0 to 6 for the weekday of the 1st.
		int column = first.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
		// A tap at column 6.5 in the top tile goes to the next-month arrow; only then is the 1st
		// of next month on the grid.
		tap(grid, cell * 6.5f, tile / 2);
		waitUntil(() -> eventDot(grid) != null);
		// Example: in a grid 700 px wide and 800 px high, with the 1st on a Wednesday (column 3),
		// the dot is expected near x = 100 * 3.5 = 350 and y = 100 * 2.85 = 285; the 1f delta
		// absorbs rounding.
		assertEquals(cell * (column + 0.5f), eventDot(grid).centerX, 1f);
		assertEquals(tile * 2.85f, eventDot(grid).centerY, 1f);
		// tile * 2.5 is the middle of the row where the 1st is drawn; selecting that day fills the
		// day's event list.
		tap(grid, cell * (column + 0.5f), tile * 2.5f);
		assertEquals(1, dayEvents.getAdapter().getCount());
		// The row is built straight from the adapter, so the check does not depend on the list
		// laying out children.
		View event = dayEvents.getAdapter().getView(0, null, dayEvents);
		assertEquals("Anniversary", text(event, R.id.tv_event_name));
		assertEquals("Online", text(event, R.id.tv_event_location));
		click(event);
		// The event's threadid travels as the String "1" in the thread screen's extra.
		Intent thread = shadowOf(month).getNextStartedActivity();
		assertEquals(ForumPostsList.class.getName(), thread.getComponent().getClassName());
		assertEquals("1", thread.getStringExtra(ForumPostsList.INTENT_EXTRA_THREAD_ID));
	}

	@Test
	public void deviceCalendarLookupClosesItsRowsAndAnswersNoWithoutPermission() {
		// This one-row cursor is what the provider returns; the test later checks that the helper
		// closed it.
		MatrixCursor rows = new MatrixCursor(new String[] {"_id", "title", "eventLocation", "calendar_id", "_sync_id"});
		rows.addRow(new Object[] {"7", "Anniversary", "Online", "1", null});
		// A one-element array lets the anonymous provider read a flag that the test flips later,
		// since captured locals must be effectively final.
		boolean[] permitted = {true};
		// Registering under CalendarContract.AUTHORITY routes the helper's calendar queries to
		// this provider.
		ShadowContentResolver.registerProviderInternal(CalendarContract.AUTHORITY, new ContentProvider() {
			public boolean onCreate() { return true; }
			public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
				if (!permitted[0]) {
					// This mimics the platform's refusal when READ_CALENDAR is missing.
					throw new SecurityException("Permission Denial: requires android.permission.READ_CALENDAR");
				}
				return rows;
			}
			public String getType(Uri uri) { return null; }
			public Uri insert(Uri uri, ContentValues values) { return null; }
			public int delete(Uri uri, String selection, String[] args) { return 0; }
			public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
		});
		assertTrue(ReadCalendarEventHelper.findInPhoneCalendarEvent(RuntimeEnvironment.getApplication(), "7"));
		assertTrue(rows.isClosed());
		permitted[0] = false;
		// With the query throwing, the helper answers false instead of propagating the exception.
		assertFalse(ReadCalendarEventHelper.findInPhoneCalendarEvent(RuntimeEnvironment.getApplication(), "7"));
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	private static void tap(View view, float x, float y) {
		long now = SystemClock.uptimeMillis();
		// A DOWN and an UP at the same point and time, which the grid takes as a tap.
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
		waitUntil(() -> true);
	}

	/** The first event marker (the decorator's 5px dot) the month grid draws, or null. */
	private static ShadowCanvas.CirclePaintHistoryEvent eventDot(View view) {
		// Draws the view into a fresh bitmap-backed canvas so the canvas shadow records every
		// circle; each call reflects the grid's current month.
		Canvas canvas = new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888));
		view.draw(canvas);
		ShadowLegacyCanvas drawn = (ShadowLegacyCanvas) Shadow.extract(canvas);
		for (int i = 0; i < drawn.getCirclePaintHistoryCount(); i++) {
			// The 5px radius singles the marker out from any other circles drawn.
			if (drawn.getDrawnCircle(i).radius == 5f) {
				return drawn.getDrawnCircle(i);
			}
		}
		return null;
	}
}
