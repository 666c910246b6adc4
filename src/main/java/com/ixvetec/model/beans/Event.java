/*
 * A flat display row for an event list, built by CalendarEventResponse.repareEventList, holding
 * preformatted date and time strings. viewType separates year header rows from event rows, and the
 * checkbox fields hold selection state.
 */
package com.ixvetec.model.beans;

public class Event {

    /**
     * Selection state is not a constructor argument and always starts false.
     */
    private boolean showCheck = false;
    private boolean checked = false;

    String nodeId;
    String eventName;
    String eventDate;
    String eventTime;
    String location;
    /**
     * Holds CalendarEvent.HEADER_TYPE for a year header or CHILD_TYPE for an event row.
     */
    int viewType;
    int eventYear;
    private long calendarEventEndTime;
    private long calendarEventStartTime;

    /**
     * Start time comes before end time in the arguments; header rows pass 0 for both. eventDate
     * and eventTime arrive already formatted.
     */
    public Event(String nodeId, String eventName, String eventDate, String eventTime, String location, int viewType, int eventYear, long calendarEventStartTime ,long calendarEventEndTime) {
        this.nodeId = nodeId;
        this.eventName = eventName;
        this.eventDate = eventDate;
        this.eventTime = eventTime;
        this.location = location;
        this.viewType = viewType;
        this.eventYear = eventYear;
        this.calendarEventEndTime = calendarEventEndTime;
        this.calendarEventStartTime = calendarEventStartTime;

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

    public String getEventName() {
        return eventName;
    }

    public String getEventDate() {
        return eventDate;
    }

    public String getEventTime() {
        return eventTime;
    }

    public int getViewType() {
        return viewType;
    }

    public int getEventYear() {
        return eventYear;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getNodeId() {
        return nodeId;
    }

    public boolean isShowCheck() {
        return showCheck;
    }

    public void setShowCheck(boolean showCheck) {
        this.showCheck = showCheck;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
