/*
 * Adapts CalendarEventResponse.createCalendarEventResponse to the ModelFactory interface, so
 * calendar responses can be built wherever a ModelFactory is expected.
 */
package com.ixvetec.model.factories;

import com.ixvetec.model.beans.CalendarEventResponse;

import org.json.JSONObject;

public class CalendarEventFactory implements ModelFactory<CalendarEventResponse> {

    public static CalendarEventFactory calendarEventFactory = new CalendarEventFactory();

    /**
     * Returns the shared instance created when the class loads.
     */
    public static CalendarEventFactory getFactory() {
        return calendarEventFactory;
    }
    /* (non-Javadoc)
     * @see com.ixvetec.model.factories.ModelFactory#create(org.json.JSONObject)
     */
    @Override
    public CalendarEventResponse create(JSONObject jsonObject) {
        CalendarEventResponse calendarEventResponse = null;
        if (jsonObject != null) {
            // All parsing is delegated here; a null argument returns null without calling it.
            calendarEventResponse = CalendarEventResponse.createCalendarEventResponse(jsonObject);
        }
        return calendarEventResponse;
    }
}
