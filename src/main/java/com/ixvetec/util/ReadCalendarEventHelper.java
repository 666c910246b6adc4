/*
 * Checks whether the device calendar holds an event whose row id equals a given node id by
 * scanning every event row.
 */
package com.ixvetec.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.CalendarContract;

public class ReadCalendarEventHelper {

    /**
     * The cursor is static, so it is shared between calls; each call closes its own query.
     */
    static Cursor cursor;

    public static boolean findInPhoneCalendarEvent(Context context, String nodeId){

        boolean result = false;

        ContentResolver contentResolver = context.getContentResolver();

        try {
            // A null selection returns all events, so the match is done in Java rather than by the
            // provider.
            cursor = contentResolver.query(
                    CalendarContract.Events.CONTENT_URI,
                    new String[]{CalendarContract.Events._ID, CalendarContract.Events.TITLE, CalendarContract.Events.EVENT_LOCATION, CalendarContract.Events.CALENDAR_ID,
                            CalendarContract.Events._SYNC_ID},
                     null
                    ,
                    null,
                    null);

            if (cursor.getCount() > 0) {

                while (cursor.moveToNext()) {
                    // Column 0 is _ID from the projection, and the scan stops at the first equal
                    // value.
                    String _id = cursor.getString(0);

                    if (nodeId.equals(_id)) {
                        result = true;
                        break;
                    }
                }
            }

       }catch (java.lang.AssertionError ex){
            ex.printStackTrace();
        }catch (Exception e){
            e.printStackTrace();
        }finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return result;
    }


}
