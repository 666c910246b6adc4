/*
 * Runs a report action as a POST request; the API method name comes from the caller and should be
 * REPORT_OPEN, REPORT_CLOSE or REPORT_DELETE. createServerRequestParams puts every report id into
 * the POST body under one repeated key. parseOutput ignores the reply body and always yields true
 * with no error.
 */
package com.ixvetec.server.requests.apimethods;

import com.ixvetec.client.httprequest.BasicNameValuePair;
import com.ixvetec.client.httprequest.IHTTPRequest;
import com.ixvetec.server.requests.ServerRequest;
import com.ixvetec.server.requests.ServerRequestParams;
import com.ixvetec.server.requests.ServerRequestResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ReportActionServerRequest extends ServerRequest<Boolean>{
	
	/**
	 * The trailing "[]" lets the same key repeat, once per report id.
	 */
	private static String PARAM_REPORT_NODE_ID = "report_nodeid[]";
	public static final String REPORT_OPEN = "report_open";
	public static final String REPORT_CLOSE = "report_close";
	public static final String REPORT_DELETE = "report_delete";
	
	/**
	 * Always use one of the valid method names REPORT_OPEN | REPORT_CLOSE | REPORT_DELETE
	 */
	public ReportActionServerRequest(String apiMethodTemplate) {
		super(apiMethodTemplate, HTTPMethod.POST);
	}

	@Override
	protected boolean isSuccessErrorCode(String errorCode) {
		return false;
	}

	@Override
	protected ServerRequestResponse<Boolean> parseOutput(JSONObject jsonObject,	IHTTPRequest httpRequest) throws JSONException {
		// The JSON content is never read; reaching this method at all yields true.
		return new ServerRequestResponse<Boolean>(true, null);
	}
	
	/**
	 * List contains the reportIds to take the action
	 */
	public static ServerRequestParams createServerRequestParams(List<Integer> listReportNodeId){
		List<BasicNameValuePair> postParameters = new ArrayList<BasicNameValuePair>();
		// For the list [3, 7] the body gets report_nodeid[]=3 and then report_nodeid[]=7. An empty
		// list adds no pairs, and a null list throws NullPointerException in this loop.
		for(Integer i : listReportNodeId) {
			postParameters.add(new BasicNameValuePair(PARAM_REPORT_NODE_ID, String.valueOf(i)));
		}
		// The ids go in the POST body slot; URL parameters are null.
		ServerRequestParams serverReqeustParams = new ServerRequestParams(null, postParameters, null);
		return serverReqeustParams;
	}
}
