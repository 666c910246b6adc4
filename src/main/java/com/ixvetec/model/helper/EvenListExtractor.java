/*
 * Pulls the event list out of a paginated calendar response by calling repareEventList on its
 * content, returning null when either the response or its content is null, so callers must handle
 * a null list.
 */
package com.ixvetec.model.helper;

import com.ixvetec.model.beans.CalendarEventResponse;
import com.ixvetec.model.beans.Event;
import com.ixvetec.server.requests.PaginableServerResponse;

import java.util.List;

public class EvenListExtractor implements ListExtractor<Event, CalendarEventResponse>
{

	@Override
	public List<Event> getList(PaginableServerResponse<CalendarEventResponse> paginableServerResponse)
	{
		List<Event> eventList = null;
		if(paginableServerResponse!=null)
		{
			CalendarEventResponse calendarEventResponse = paginableServerResponse.getResponseContent();
			if(calendarEventResponse!=null)
				eventList = calendarEventResponse.repareEventList();
			
		}
		return eventList;
	}
}
