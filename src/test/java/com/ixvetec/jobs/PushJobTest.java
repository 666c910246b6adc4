/*
 * Checks how the Firebase messaging service turns push messages into system notifications, and how
 * the badge receiver hands a count to ShortcutBadger. Pushes are built as Bundles:
 * gcm.notification.* keys form the notification part of a RemoteMessage, and the other keys are
 * data. Notifications are read back through Robolectric's NotificationManager shadow, and the tap
 * intent through the PendingIntent shadow. Badge broadcasts are read from the application's
 * recorded broadcast intents.
 */
package com.ixvetec.jobs;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;

import com.google.firebase.messaging.RemoteMessage;
import com.ixvetec.activity.ForumPostsList;
import com.ixvetec.services.ixveTecBroadcastUpdateBadgeCount;
import com.ixvetec.services.vBulletFirebaseMessage;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

/** Job 6: push messages become system notifications; the badge receiver hands the count to ShortcutBadger. */
@RunWith(RobolectricTestRunner.class)
public class PushJobTest {

	/**
	 * Services, the notification manager and the package manager all come from the Robolectric
	 * application.
	 */
	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void pushMessageShowsNotificationWithIdsAndBareDataShowsNothing() {
		// create() runs the service's onCreate before messages are delivered by direct calls.
		vBulletFirebaseMessage service = Robolectric.buildService(vBulletFirebaseMessage.class).create().get();
		Bundle push = new Bundle();
		push.putString("gcm.notification.title", "New reply");
		push.putString("gcm.notification.body", "bob replied to Spring workshop");
		push.putString("gcm.notification.click_action", vBulletFirebaseMessage.SHOW_THREAD_ACTION);
		push.putString(vBulletFirebaseMessage.INTENT_EXTRA_THREAD_ID, "2");
		push.putString(vBulletFirebaseMessage.INTENT_EXTRA_POST_ID, "7");
		// Carries a title, body, click action and thread and post ids, and must give exactly one
		// notification.
		service.onMessageReceived(new RemoteMessage(push));

		Bundle dataOnly = new Bundle();
		dataOnly.putString(vBulletFirebaseMessage.INTENT_EXTRA_THREAD_ID, "3");
		// A data-only message with no notification part; the size of 1 below shows that it posts
		// nothing.
		service.onMessageReceived(new RemoteMessage(dataOnly));

		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		List<Notification> shown = shadowOf(manager).getAllNotifications();
		assertEquals(1, shown.size());
		assertEquals("New reply", shadowOf(shown.get(0)).getContentTitle().toString());
		// The content PendingIntent's saved intent is what a tap would send: its action and the
		// two id extras copied from the push.
		Intent tap = shadowOf(shown.get(0).contentIntent).getSavedIntent();
		assertEquals(vBulletFirebaseMessage.SHOW_THREAD_ACTION, tap.getAction());
		assertEquals("2", tap.getStringExtra(vBulletFirebaseMessage.INTENT_EXTRA_THREAD_ID));
		assertEquals("7", tap.getStringExtra(vBulletFirebaseMessage.INTENT_EXTRA_POST_ID));
		// The manifest routes the tap to the thread's post list.
		assertEquals(ForumPostsList.class.getName(),
				context.getPackageManager().resolveActivity(tap, PackageManager.MATCH_DEFAULT_ONLY).activityInfo.name);
	}

	@Test
	public void pushWithoutClickActionStillShowsNotification() {
		// A title and a thread id with no click action or body must still give a notification.
		vBulletFirebaseMessage service = Robolectric.buildService(vBulletFirebaseMessage.class).create().get();
		Bundle push = new Bundle();
		push.putString("gcm.notification.title", "Welcome back");
		push.putString(vBulletFirebaseMessage.INTENT_EXTRA_THREAD_ID, "1");
		service.onMessageReceived(new RemoteMessage(push));

		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		List<Notification> shown = shadowOf(manager).getAllNotifications();
		// Exactly one notification, so the pushes from the other test do not leak into this one.
		assertEquals(1, shown.size());
		assertEquals("Welcome back", shadowOf(shown.get(0)).getContentTitle().toString());
	}

	@Test
	public void badgeCountGoesToShortcutBadgerAndNullTextDoesNothing() {
		// A launcher for ShortcutBadger to find (Robolectric has none).
		ShadowPackageManager pm = shadowOf(context.getPackageManager());
		// One ResolveInfo answers both the home query and the BADGE_COUNT_UPDATE broadcast query.
		ResolveInfo home = new ResolveInfo();
		home.activityInfo = new ActivityInfo();
		home.activityInfo.packageName = "com.example.launcher";
		home.activityInfo.name = "com.example.launcher.Home";
		pm.addResolveInfoForIntent(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME), home);
		pm.addResolveInfoForIntent(new Intent("android.intent.action.BADGE_COUNT_UPDATE"), home);
		ixveTecBroadcastUpdateBadgeCount receiver = new ixveTecBroadcastUpdateBadgeCount();
		// The string "null" must broadcast nothing, so only the "5" call below produces the single
		// intent counted.
		receiver.onReceive(context, new Intent().putExtra("badge_count", "null"));
		receiver.onReceive(context, new Intent().putExtra("badge_count", "5"));
		// Broadcasts are recorded on the application instead of delivered, so they can be counted
		// here.
		List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
		// ShortcutBadger's default badger writes the count to the launcher found above.
		assertEquals(1, sent.size());
		// The count was passed as the string "5" but must arrive as the int 5; -1 would mean the
		// extra is missing.
		assertEquals(5, sent.get(0).getIntExtra("badge_count", -1));
	}
}
