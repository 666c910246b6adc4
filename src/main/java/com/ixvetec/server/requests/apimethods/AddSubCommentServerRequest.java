/*
 * Posts a reply under an existing comment through the content_text.add API method and returns the
 * id the server reports for the new entry. Callers build the parent id and raw text with
 * createRequestParams and then run the request. parseOutput turns the reply into that id.
 */
package com.ixvetec.server.requests.apimethods;

import android.util.Log;

import com.ixvetec.client.httprequest.BasicNameValuePair;
import com.ixvetec.client.httprequest.IHTTPRequest;
import com.ixvetec.server.requests.ServerRequest;
import com.ixvetec.server.requests.ServerRequestParams;
import com.ixvetec.server.requests.ServerRequestResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AddSubCommentServerRequest extends ServerRequest<Integer> {
	private static String API_METHOD =  "content_text.add";
	private static final String RESULT = "result";
	private static String DATA_PARENT_ID= "data[parentid]";
	private static String DATA_RAWTEXT= "data[rawtext]";
	
	
	public AddSubCommentServerRequest() {
			super(API_METHOD, HTTPMethod.POST);	
			// API_V is set after super(...), so it replaces whatever value the superclass
			// constructor left for this instance.
			API_V = String.valueOf(533);
	}

	@Override
	protected ServerRequestResponse<Integer> parseOutput(JSONObject tmpRawOutput,
			IHTTPRequest httpRequestResult) throws JSONException {	
		// 0 is returned when the output is null and, through optInt, when "result" is missing or
		// not numeric, so callers cannot tell those cases from an id of 0.
		int subCommentId =0; 
		if(tmpRawOutput != null){
			subCommentId = tmpRawOutput.optInt(RESULT);
		}
		return new ServerRequestResponse<Integer>(subCommentId, null);
	}

	@Override
	protected boolean isSuccessErrorCode(String errorCode) {
		return false;
	}
	
	public static ServerRequestParams createRequestParams(String parentId, String rawText){
		List<BasicNameValuePair> param=new ArrayList<BasicNameValuePair>();
		Log.v("ID", parentId);
		// Both values go into the second slot of ServerRequestParams, as in the other POST
		// requests in this package.
		param.add(new BasicNameValuePair(DATA_PARENT_ID, parentId));
		param.add(new BasicNameValuePair(DATA_RAWTEXT,rawText));
		ServerRequestParams  serverRequestParams=new ServerRequestParams(null, param, null);
		return serverRequestParams;
	}


}
