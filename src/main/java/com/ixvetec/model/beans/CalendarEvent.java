/*
 * Models one calendar event, built from a JSON object by newEvent, with its node id, start and end
 * times, location and title. Times are stored as whole seconds: the static formatting helpers
 * multiply by 1000, except getDateCurrent, which takes milliseconds. getCalendar and compare work
 * out the event's day by formatting its start time and splitting the resulting string. showCheck,
 * checked and page are view state that the JSON parser never sets.
 */
package com.ixvetec.model.beans;

import android.util.Log;

import com.prolificinteractive.materialcalendarview.CalendarDay;

import java.io.Serializable;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONObject;

public class CalendarEvent implements Serializable {

    /**
     * JSON keys that newEvent reads from each event object.
     */
    public final static String NODE_ID = "nodeid";
    public final static String CALENDAR_EVENT_START_TIME = "eventstarttime";
    public final static String CALENDAR_EVENT_END_TIME = "eventendtime";
    public final static String CALENDAR_EVENT_LOCATION = "location";
    public final static String CALENDAR_TITLE = "title";


    /**
     * Row kinds that CalendarEventResponse.repareEventList stores in Event.viewType: a year header
     * or an event row.
     */
    public static int HEADER_TYPE = 0;
    public static int CHILD_TYPE = 1;

    private String nodeId;
    private long calendarEventStartTime;
    private long calendarEventEndTime;
    private String location;
    private String title;
    private boolean showCheck = false;
    private boolean checked = false;
    private int page;


    /**
     * The slash-separated month/day/year layout is relied on by getCalendar and compare, which
     * split on "/" and " ".
     */
    private static final String POSTDATE_FORMAT_PATTERN = "MM/dd/yyyy hh:mm a";
    private static final String POSTTIME_FORMAT_PATTERN = "hh:mm a";
    private static final String SINGLE_POSTDATE_FORMAT_PATTERN = "MM/dd/yyyy";
    private static final String STRING_MONTH_FORMAT_PETTERN = "MMM dd";

    /**
     * Shared static formatters use the default locale and time zone, so day boundaries follow the
     * device settings.
     */
    private static final DateFormat postDateDf = new SimpleDateFormat(POSTDATE_FORMAT_PATTERN);
    private static final DateFormat postTimeDf = new SimpleDateFormat(POSTTIME_FORMAT_PATTERN);
    private static final DateFormat postSingleDateDf = new SimpleDateFormat(SINGLE_POSTDATE_FORMAT_PATTERN);
    private static final DateFormat postSingleDateStringMonthDf = new SimpleDateFormat(STRING_MONTH_FORMAT_PETTERN);

    public CalendarEvent() {

    }
    public CalendarEvent(String nodeId, long calendarEventStartTime, long calendarEventEndTime, String location, String title) {
        this.nodeId = nodeId;
        this.calendarEventStartTime = calendarEventStartTime;
        this.calendarEventEndTime = calendarEventEndTime;
        this.location = location;
        this.title = title;
    }

    public String getNodeId() {
        return nodeId;
    }

    public void setNodeId(String nodeId) {
        this.nodeId = nodeId;
    }

    public long getCalendarEventStartTime() {
        return calendarEventStartTime;
    }

    public void setCalendarEventStartTime(long calendarEventStartTime) {
        this.calendarEventStartTime = calendarEventStartTime;
    }

    public long getCalendarEventEndTime() {
        return calendarEventEndTime;
    }

    public void setCalendarEventEndTime(long calendarEventEndTime) {
        this.calendarEventEndTime = calendarEventEndTime;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Missing keys default to: start time 0, end time 0, location and title empty, node id "0". If
     * reading any key throws, the stack trace is printed and a no-arg event is returned instead,
     * whose strings are null rather than these defaults.
     */
    public static CalendarEvent newEvent(JSONObject ob){
        CalendarEvent calendarEvent;
        try{
            long eventStartTime = 0;
            long eventEndTime = 0;
            if (ob.has(CALENDAR_EVENT_START_TIME))
                 eventStartTime = ob.getLong(CALENDAR_EVENT_START_TIME);
            // The end time is parsed only when its string form is non-empty, so an empty value
            // leaves it at 0 instead of throwing.
            if (ob.has(CALENDAR_EVENT_END_TIME) && ob.getString(CALENDAR_EVENT_END_TIME).length() > 0)
                eventEndTime = ob.getLong(CALENDAR_EVENT_END_TIME);
            String location = "";
            if (ob.has(CALENDAR_EVENT_LOCATION))
                location = ob.getString(CALENDAR_EVENT_LOCATION);
            String title = "";
            if (ob.has(CALENDAR_TITLE))
                title = ob.getString(CALENDAR_TITLE);
            String nodeid = "0";
            if (ob.has(NODE_ID))
                nodeid = ob.getString(NODE_ID);
            calendarEvent = new CalendarEvent(nodeid,eventStartTime,eventEndTime,location,title);
        } catch (Exception e){
            e.printStackTrace();
            calendarEvent = new CalendarEvent();
        }
        return calendarEvent;

    }

    /**
     * Takes milliseconds, unlike the helpers below. compare uses it because CalendarDay yields
     * millisecond times.
     */
    public static String getDateCurrent(long date){
        Date d = new Date(date);
        return postDateDf.format(d);
    }

    /**
     * Takes seconds: a value of 90 becomes a Date 90000 ms after the epoch.
     */
    public static String getDate(long date){
        Date d = new Date(date*1000);
        return postDateDf.format(d);
    }
    public static String getSingleDate(long date){
        Date d = new Date(date*1000);
        return postSingleDateDf.format(d);
    }

    public static String getDateWithinStringMonth(long date){
        Date d = new Date(date*1000);
        return postSingleDateStringMonthDf.format(d);
    }

    public static String getTime(long date){
        Date d = new Date(date*1000);
        return postTimeDf.format(d);
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public boolean isShowCheck() {
        return showCheck;
    }

    public void setShowCheck(boolean showCheck) {
        this.showCheck = showCheck;
    }

    /**
     * Formats the start time as MM/dd/yyyy and splits it into month, day and year. The month is
     * reduced by one because Calendar months start at zero, so a formatted month of 7 is stored as
     * 6. Hour and minute keep the current time from Calendar.getInstance().
     */
    public Calendar getCalendar(){
        String[] dates = getSingleDate(getCalendarEventStartTime()).split("/");
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.MONTH,Integer.parseInt(dates[0])-1);
        calendar.set(Calendar.DATE,Integer.parseInt(dates[1]));
        calendar.set(Calendar.YEAR,Integer.parseInt(dates[2]));
        return calendar;
    }

    /**
     * True when the event's start and the given CalendarDay fall on the same calendar day in the
     * default time zone. Both sides use the same pattern; the text before the space is split into
     * month, day and year.
     */
    public boolean compare(CalendarDay dateCompare){
        String[] current = getDate(getCalendarEventStartTime()).split(" ")[0].split("/");
        String[] another = getDateCurrent(dateCompare.getCalendar().getTime().getTime()).split(" ")[0].split("/");
        // In the split date, index 1 is the day, index 0 the month and index 2 the year, matching
        // the DateCompare argument order.
        DateCompare dc_current = new DateCompare(Integer.parseInt(current[1]), Integer.parseInt(current[0]), Integer.parseInt(current[2]));
        DateCompare dc_another = new DateCompare(Integer.parseInt(another[1]), Integer.parseInt(another[0]), Integer.parseInt(another[2]));
        Log.v("Compare","current "+ dc_current.toString()+" "+title);
        Log.v("Compare","another "+ dc_another.toString());
        return dc_current.compare(dc_another);
    }

    /**
     * Holds a day, month and year so two dates can be tested for equality field by field.
     */
    private class DateCompare{
        int day, month, year;
        public DateCompare(int day, int month, int year) {
            this.day = day;
            this.month = month;
            this.year = year;
        }
        public boolean compare(DateCompare dateCompare){
            return dateCompare.day == day && dateCompare.month == month && dateCompare.year == year;
        }

        public String toString(){
            return day+"/"+month+"/"+year;
        }

    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    /**
     * Copies the five data fields only; showCheck, checked and page keep this object's current
     * values.
     */
    public void setNewCalendarEvent(CalendarEvent calendarEvent) {
        this.nodeId = calendarEvent.nodeId;
        this.calendarEventStartTime = calendarEvent.calendarEventStartTime;
        this.calendarEventEndTime = calendarEvent.calendarEventEndTime;
        this.location = calendarEvent.location;
        this.title = calendarEvent.title;
    }
}
