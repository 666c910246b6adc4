/*
 * Turns each incoming Firebase message that has both a notification and a data payload into a
 * system notification. The notification's click action picks which id fields are copied from the
 * data map into an intent. That action is also set on the intent, so tapping the notification
 * starts whatever activity handles it, with those extras. The notification is posted only on Jelly
 * Bean and later.
 */
package com.ixvetec.services;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.ixvetec.R;

import java.util.Map;

public class vBulletFirebaseMessage extends FirebaseMessagingService {

    /**
     * Click-action values compared against the notification's click action; the matching one also
     * becomes the intent action.
     */
    public  static final String SHOW_PM_ACTION = "SHOW_PM_ACTION";
    public  static final String SHOW_THREAD_ACTION = "SHOW_THREAD_ACTION";
    public  static final String SHOW_BLOG_ACTION = "SHOW_BLOG_ACTION";
    public  static final String SHOW_COMMENT_ACTION = "SHOW_COMMENT_ACTION";
    public  static final String SHOW_VISITOR_MESSAGES_ACTION = "SHOW_VISITOR_MESSAGES_ACTION";
    public  static final String SHOW_POST_ACTION = "SHOW_POST_ACTION";

    /**
     * These strings serve both as keys into the message's data map and as the intent extra names.
     */
    public static final String INTENT_EXTRA_PM_ID = "INTENT_EXTRA_PM_ID";
    public static final String INTENT_EXTRA_THREAD_ID = "INTENT_EXTRA_THREAD_ID";
    public static final String INTENT_EXTRA_POST_ID = "INTENT_EXTRA_POST_ID";
    public static final String INTENT_EXTRA_COMMENT_ID = "INTENT_EXTRA_COMMENT_ID";
    public static final String INTENT_EXTRA_BLOG_ID = "INTENT_EXTRA_BLOG_ID";
    public static final String INTENT_EXTRA_USERID = "INTENT_EXTRA_USERID";

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        RemoteMessage.Notification notification = remoteMessage.getNotification();
        Map<String, String> data = remoteMessage.getData();

        // Both payloads are required, so a data-only or notification-only message is dropped here
        // without showing anything.
        if (notification == null || data == null)
            return;

        Intent intent = new Intent();

        // A notification sent with no click action matches no branch and gets no extras.
        if(SHOW_PM_ACTION.equals(notification.getClickAction())) {
            intent.putExtra(INTENT_EXTRA_PM_ID, data.get(INTENT_EXTRA_PM_ID));
        }
        else if(SHOW_THREAD_ACTION.equals(notification.getClickAction()) || SHOW_POST_ACTION.equals(notification.getClickAction())) {
            // Thread and post actions share one branch and both carry the thread and post ids; a
            // key absent from the data map yields a null extra.
            intent.putExtra(INTENT_EXTRA_THREAD_ID, data.get(INTENT_EXTRA_THREAD_ID));
            intent.putExtra(INTENT_EXTRA_POST_ID, data.get(INTENT_EXTRA_POST_ID));
        }
        else if(SHOW_VISITOR_MESSAGES_ACTION.equals(notification.getClickAction())) {
            intent.putExtra(INTENT_EXTRA_USERID, data.get(INTENT_EXTRA_USERID));
            intent.putExtra(INTENT_EXTRA_POST_ID, data.get(INTENT_EXTRA_POST_ID));
        }
        else if(SHOW_COMMENT_ACTION.equals(notification.getClickAction())) {
            Log.v("Response","postId "+data.get(INTENT_EXTRA_POST_ID)+" commentId "+data.get(INTENT_EXTRA_COMMENT_ID)+" threadId"+data.get(INTENT_EXTRA_THREAD_ID));
            intent.putExtra(INTENT_EXTRA_THREAD_ID, data.get(INTENT_EXTRA_THREAD_ID));
            intent.putExtra(INTENT_EXTRA_POST_ID, data.get(INTENT_EXTRA_POST_ID));
            intent.putExtra(INTENT_EXTRA_COMMENT_ID, data.get(INTENT_EXTRA_COMMENT_ID));
        }

        // The intent names no component, so the system resolves the activity from this action
        // alone.
        intent.setAction(notification.getClickAction());


        Bitmap notificationLargeIconBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.icon);
        // Using the current time as the request code gives each message its own PendingIntent;
        // with flags 0, a repeated code and action would return an existing one that carries its
        // old extras.
        PendingIntent pIntent = PendingIntent.getActivity(this, (int) System.currentTimeMillis(), intent, 0);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            Notification n  = new Notification.Builder(this)
                    .setContentText(notification.getBody())
                    .setContentTitle(notification.getTitle())
                    .setContentIntent(pIntent)
                    .setLargeIcon(notificationLargeIconBitmap)
                    .setSmallIcon(R.drawable.icon)
                    .setPriority(Notification.PRIORITY_MAX)
                    .setDefaults(Notification.DEFAULT_ALL)
                    .setAutoCancel(true)
                    .build();

            NotificationManager notificationManager =
                    (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

            // A time-based id makes every message a new notification instead of replacing the
            // previous one.
            notificationManager.notify((int) System.currentTimeMillis(), n);

        }
    }


}
