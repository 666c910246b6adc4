/*
 * Receives a broadcast carrying a badge count as a string extra and applies it to the launcher
 * icon badge through ShortcutBadger.
 */
package com.ixvetec.services;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.WakefulBroadcastReceiver;

import me.leolin.shortcutbadger.ShortcutBadger;

public class ixveTecBroadcastUpdateBadgeCount extends WakefulBroadcastReceiver {

        private static final String BADGE_COUNT = "badge_count";
        private static final String NULL = "null";
        private String TAG = "Broadcast";

        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle extras = intent.getExtras();

            String badgeCount = extras.getString(BADGE_COUNT);

            // A missing extra or the literal text "null" leaves the badge as it is; otherwise the
            // string is parsed as an int, e.g. "3" sets the badge to 3.
            if(badgeCount != null&& !badgeCount.equals(NULL))
            {
                //set the counter using this attribute
                int counter = Integer.parseInt(badgeCount);
                //Use the ShortcutBadger API to update the counter manually
                ShortcutBadger.applyCount(context, counter);
            }
        }
    }
