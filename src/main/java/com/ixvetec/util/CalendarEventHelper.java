/*
 * Builds ACTION_INSERT intents that open the device calendar's new-event screen prefilled from an
 * app event. The two overloads map two event bean types the same way and differ only in which
 * getter supplies the title.
 */
package com.ixvetec.util;

import android.content.Intent;
import android.provider.CalendarContract;

import com.ixvetec.model.beans.CalendarEvent;
import com.ixvetec.model.beans.Event;

public class CalendarEventHelper {

    /**
     * Holds 111; nothing in this class reads it.
     */
    public static int SAVE_EVENT_RESULT = 111;

    /**
     * Start and end times are multiplied by 1000 because the calendar extras take epoch
     * milliseconds, so the bean values are treated as seconds, e.g. 1,500,000,000 becomes
     * 1,500,000,000,000. An end time of 0 marks the event all-day. The node id fills both the sync
     * id and the calendar id extras, and the description reads title, " at ", then location.
     */
    public static Intent saveToPhone(CalendarEvent calendarEvent){

        return new Intent(Intent.ACTION_INSERT)
                .setData(CalendarContract.Events.CONTENT_URI)
                .putExtra(CalendarContract.Events._SYNC_ID, calendarEvent.getNodeId())
                .putExtra(CalendarContract.Events.CALENDAR_ID, calendarEvent.getNodeId())
                .putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, calendarEvent.getCalendarEventStartTime()*1000)
                .putExtra(CalendarContract.EXTRA_EVENT_END_TIME, calendarEvent.getCalendarEventEndTime()*1000)
                .putExtra(CalendarContract.Events.TITLE, calendarEvent.getTitle())
                .putExtra(CalendarContract.Events.DESCRIPTION, calendarEvent.getTitle()+" at "+calendarEvent.getLocation())
                .putExtra(CalendarContract.Events.EVENT_LOCATION, calendarEvent.getLocation())
                .putExtra(CalendarContract.Events.ALL_DAY, calendarEvent.getCalendarEventEndTime() == 0)
                .putExtra(CalendarContract.Events.AVAILABILITY, CalendarContract.Events.AVAILABILITY_BUSY);
    }

    /**
     * Same mapping as the overload above, with getEventName supplying both the title and the start
     * of the description.
     */
    public static Intent saveToPhone(Event calendarEvent){

        return new Intent(Intent.ACTION_INSERT)
                .setData(CalendarContract.Events.CONTENT_URI)
                .putExtra(CalendarContract.Events._SYNC_ID, calendarEvent.getNodeId())
                .putExtra(CalendarContract.Events.CALENDAR_ID, calendarEvent.getNodeId())
                .putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, calendarEvent.getCalendarEventStartTime()*1000)
                .putExtra(CalendarContract.EXTRA_EVENT_END_TIME, calendarEvent.getCalendarEventEndTime()*1000)
                .putExtra(CalendarContract.Events.TITLE, calendarEvent.getEventName())
                .putExtra(CalendarContract.Events.DESCRIPTION, calendarEvent.getEventName()+" at "+calendarEvent.getLocation())
                .putExtra(CalendarContract.Events.EVENT_LOCATION, calendarEvent.getLocation())
                .putExtra(CalendarContract.Events.ALL_DAY, calendarEvent.getCalendarEventEndTime() == 0)
                .putExtra(CalendarContract.Events.AVAILABILITY, CalendarContract.Events.AVAILABILITY_BUSY);
    }
}
