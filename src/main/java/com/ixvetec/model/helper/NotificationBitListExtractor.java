/*
 * Takes the notification bits from one page of a notification response, checking the page and then
 * its content for null. Either one missing yields a null list rather than an empty one, so callers
 * must check for null.
 */
package com.ixvetec.model.helper;

import com.ixvetec.model.beans.NotificationBit;
import com.ixvetec.model.beans.NotificationResponse;
import com.ixvetec.server.requests.PaginableServerResponse;

import java.util.List;

public class NotificationBitListExtractor implements ListExtractor<NotificationBit, NotificationResponse>
{

	@Override
	public List<NotificationBit> getList(PaginableServerResponse<NotificationResponse> paginableServerResponse)
	{
		// Null when the response or its content is missing, as EvenListExtractor does.
		List<NotificationBit> bitList = null;
		if(paginableServerResponse!=null)
		{
			NotificationResponse notificationResponse = paginableServerResponse.getResponseContent();
			if(notificationResponse!=null)
				bitList = notificationResponse.getNotificationBits();
		}
		return bitList;
	}
}
