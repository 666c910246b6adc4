/*
 * Lists calendar events page by page through events_listing by GET. One of the two
 * createCalendarEventRequestParam overloads builds the query, with or without an end period.
 * parseOutput builds the event model from the whole reply through JsonUtil.optModelObject with
 * CalendarEventFactory, and reads the page navigation from the response object. Both land in a
 * PaginableServerResponse with no error. Unlike the album requests, the event model is parsed
 * before the response value is checked.
 */
package com.ixvetec.server.requests.apimethods;

import com.ixvetec.client.httprequest.BasicNameValuePair;
import com.ixvetec.client.httprequest.IHTTPRequest;
import com.ixvetec.model.beans.CalendarEventResponse;
import com.ixvetec.model.beans.PageNav;
import com.ixvetec.model.factories.CalendarEventFactory;
import com.ixvetec.model.factories.JsonUtil;
import com.ixvetec.server.requests.PaginableServerRequest;
import com.ixvetec.server.requests.PaginableServerResponse;
import com.ixvetec.server.requests.ServerRequest;
import com.ixvetec.server.requests.ServerRequestParams;
import com.ixvetec.server.requests.ServerRequestResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CalendarEventServerRequest extends PaginableServerRequest<CalendarEventResponse> {
	
	private static final String API_METHOD = "events_listing";
	private static final String BEGIN_PERIOD = "beginperiod";
	private static final String PER_PAGE = "perpage";
	private static final String PAGE_NUMBER = "pagenumber";
	private static final String END_PERIOD = "endperiod";


	public CalendarEventServerRequest()  {
		super(API_METHOD, HTTPMethod.GET);
	}
	
	@Override
	protected boolean isSuccessErrorCode(String errorCode) {
		// This always returns false, so this method treats no error code as success.
		return false;
	}
	
	@Override
	protected ServerRequestResponse<PaginableServerResponse<CalendarEventResponse>> parseOutput(JSONObject tmpRawOutput, IHTTPRequest httpRequestResult) throws JSONException {
		PageNav pageNav = null;
		
		CalendarEventResponse calendarEventResponse = JsonUtil.optModelObject(tmpRawOutput, CalendarEventFactory.getFactory());
		// Without a response value, pageNav stays null while the event model has already been
		// parsed. getJSONObject throws JSONException when the value exists but is not an object.
		if (!tmpRawOutput.isNull(RESPONSE_JSON_FIELD)) {
			JSONObject jsonObjectResponse = tmpRawOutput.getJSONObject(RESPONSE_JSON_FIELD);			
			if(jsonObjectResponse != null){
				pageNav = super.parsePageNav(jsonObjectResponse);	
			}	
		}
		
		PaginableServerResponse<CalendarEventResponse> response = new PaginableServerResponse<CalendarEventResponse>(calendarEventResponse, pageNav);
		ServerRequestResponse<PaginableServerResponse<CalendarEventResponse>> serverRequestResponse = new ServerRequestResponse<PaginableServerResponse<CalendarEventResponse>>(response, null);
	
		return serverRequestResponse;
	}
	
	public static ServerRequestParams createCalendarEventRequestParam(long beginPeriod, long endPeriod, int perPage, int pageNumber) {
		List<BasicNameValuePair> param = new ArrayList<BasicNameValuePair>();
		// The periods are sent as the plain decimal form of the longs. For example, beginPeriod
		// 100, endPeriod 200, perPage 20 and pageNumber 2 give beginperiod=100, endperiod=200,
		// perpage=20 and pagenumber=2, in that order.
		param.add(new BasicNameValuePair(BEGIN_PERIOD, String.valueOf(beginPeriod)));
		param.add(new BasicNameValuePair(END_PERIOD, String.valueOf(endPeriod)));
		param.add(new BasicNameValuePair(PER_PAGE, Integer.toString(perPage)));
		param.add(new BasicNameValuePair(PAGE_NUMBER, Integer.toString(pageNumber)));
		// The query list goes into the first slot of ServerRequestParams, as in the user album GET
		// request.
		ServerRequestParams serverRequestParams = new ServerRequestParams(param, null, null);
		return serverRequestParams;
	}
	
	/**
	 * Same as the overload above, except that no endperiod parameter is sent at all.
	 */
	public static ServerRequestParams createCalendarEventRequestParam(long beginPeriod, int perPage, int pageNumber) {
		List<BasicNameValuePair> param = new ArrayList<BasicNameValuePair>();
		param.add(new BasicNameValuePair(BEGIN_PERIOD, String.valueOf(beginPeriod)));
		param.add(new BasicNameValuePair(PER_PAGE, Integer.toString(perPage)));
		param.add(new BasicNameValuePair(PAGE_NUMBER, Integer.toString(pageNumber)));
		ServerRequestParams serverRequestParams = new ServerRequestParams(param, null, null);
		return serverRequestParams;
	}
}
