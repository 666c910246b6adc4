/*
 * Parses a paged event listing out of a JSON object into CalendarEvent objects plus the per-page,
 * page-number and total counts. repareEventList turns those events into a flat list of Event rows,
 * putting a year header row before the first event of each new year. getCalendarEvent maps a row
 * back to its source event by node id.
 */
package com.ixvetec.model.beans;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONObject;

public class CalendarEventResponse {
    /**
     * Keys read from inside the nested "response" object, not from the top-level object.
     */
    private static final String EVENT_LIST = "eventlist";
    private static final String PER_PAGE = "perpage";
    private static final String PAGE_NUMBER = "pagenumber";
    private static final String EVENTS_TOTAL = "total";

    /**
     * Starts as an empty list, so the no-arg instance returned after a parse failure still answers
     * size() and iteration.
     */
    private ArrayList<CalendarEvent> calendarEvents = new ArrayList<CalendarEvent>();
    private int perPage;
    private int pageNumber;
    private int eventsTotal;

    public CalendarEventResponse() {

    }
    public CalendarEventResponse(ArrayList<CalendarEvent> calendarEvents, int perPage, int pageNumber, int eventsTotal) {
        this.calendarEvents = calendarEvents;
        this.perPage = perPage;
        this.pageNumber = pageNumber;
        this.eventsTotal = eventsTotal;
    }

    /**
     * Missing keys default to empty lists or 0. Any parse failure returns an empty response with
     * an empty event list.
     */
    public static CalendarEventResponse createCalendarEventResponse(JSONObject ob){
        CalendarEventResponse calendarEventResponse;
        try{
            String RESPONSE = "response";
            ArrayList<CalendarEvent> arrayList = new ArrayList<CalendarEvent>();
            JSONArray arrayEvents;
            JSONObject response;
            // A missing "response" object is replaced by an empty one, so the lookups below all
            // fall back to their defaults.
            if (ob.has(RESPONSE))
                response = ob.getJSONObject(RESPONSE);
            else
                response = new JSONObject();
            if (response.has(EVENT_LIST))
                arrayEvents = response.getJSONArray(EVENT_LIST);
            else
                arrayEvents = new JSONArray();
            for (int i=0;i<arrayEvents.length();i++){
                JSONObject jsonObject = arrayEvents.getJSONObject(i);
                // newEvent catches its own exceptions, so one malformed event becomes a default
                // event instead of failing the batch. An array entry that is not an object still
                // aborts the whole parse.
                arrayList.add(CalendarEvent.newEvent(jsonObject));
            }
            int perpage,pagenumber,total;
            if (response.has(PER_PAGE))
                perpage = response.getInt(PER_PAGE);
            else
                perpage = 0;
            if (response.has(PAGE_NUMBER))
                pagenumber = response.getInt(PAGE_NUMBER);
            else
                pagenumber = 0;
            if (response.has(EVENTS_TOTAL))
                total = response.getInt(EVENTS_TOTAL);
            else
                total = 0;
            calendarEventResponse = new CalendarEventResponse(arrayList,perpage,pagenumber,total);
        }catch (Exception e){
            e.printStackTrace();
            calendarEventResponse = new CalendarEventResponse();
        }
        return  calendarEventResponse;
    }

    public ArrayList<CalendarEvent> getCalendarEvents() {
        return calendarEvents;
    }

    public void setCalendarEvents(ArrayList<CalendarEvent> calendarEvents) {
        this.calendarEvents = calendarEvents;
    }

    public int getPerPage() {
        return perPage;
    }

    public void setPerPage(int perPage) {
        this.perPage = perPage;
    }

    public int getPageNumber() {
        return pageNumber;
    }

    public void setPageNumber(int pageNumber) {
        this.pageNumber = pageNumber;
    }

    public int getEventsTotal() {
        return eventsTotal;
    }

    public void setEventsTotal(int eventsTotal) {
        this.eventsTotal = eventsTotal;
    }

    @Override
    public String toString() {
        return "has event with size: "+calendarEvents.size()+ " "+perPage+" "+pageNumber+" "+eventsTotal;
    }

    /**
     * Keeps the highest year seen so far, starting at 0. Whenever an event's year is higher, a
     * HEADER_TYPE row carrying that year and zero times is added before the event's CHILD_TYPE
     * row. If years are out of order, an event from an earlier year after a later one gets no
     * header, and its row carries the later year.
     */
    public ArrayList<Event> repareEventList(){
        ArrayList<Event> events = new ArrayList<Event>();
        int year = 0;
        for (CalendarEvent event : calendarEvents){
            if (year < event.getCalendar().get(Calendar.YEAR)){
                year = event.getCalendar().get(Calendar.YEAR);
                events.add(new Event(event.getNodeId(),event.getTitle(),
                        CalendarEvent.getDateWithinStringMonth(event.getCalendarEventStartTime()),
                        CalendarEvent.getTime(event.getCalendarEventStartTime()),
                        event.getLocation(),
                        CalendarEvent.HEADER_TYPE,
                        year,
                        0,0));
            }
            // Every event gets exactly one child row, carrying its raw start and end times in
            // seconds.
            events.add(new Event(event.getNodeId(),event.getTitle(),
                    CalendarEvent.getDateWithinStringMonth(event.getCalendarEventStartTime()),
                    CalendarEvent.getTime(event.getCalendarEventStartTime()),
                    event.getLocation(),
                    CalendarEvent.CHILD_TYPE,
                    year,
                    event.getCalendarEventStartTime(),event.getCalendarEventEndTime()));
        }
        return events;
    }

    /**
     * Linear search returning the first event whose node id equals the row's, or null. A header
     * row copies the node id of the event it precedes, so it resolves to that event.
     */
    public CalendarEvent getCalendarEvent(Event event){
        for (CalendarEvent calendarEvent : calendarEvents)
            if (calendarEvent.getNodeId().equals(event.getNodeId()))
                return calendarEvent;
        return null;
    }
}
