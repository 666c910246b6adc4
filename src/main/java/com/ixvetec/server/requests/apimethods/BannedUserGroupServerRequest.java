/*
 * Fetches user groups through usergroup.fetchBannedUsergroups by GET, sending no parameters.
 * parseOutput treats every top-level key of the reply as one group object and turns each into a
 * UserGroup holding its id and title.
 */
package com.ixvetec.server.requests.apimethods;

import com.ixvetec.client.httprequest.IHTTPRequest;
import com.ixvetec.model.beans.UserGroup;
import com.ixvetec.server.requests.ServerRequest;
import com.ixvetec.server.requests.ServerRequestParams;
import com.ixvetec.server.requests.ServerRequestResponse;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class BannedUserGroupServerRequest extends ServerRequest<List<UserGroup>> {
	
	public static final String API_METHOD="usergroup.fetchBannedUsergroups";
	
	public static final String USERGROUP_ID="usergroupid";
	public static final String TITLE="title";
	
	
	public BannedUserGroupServerRequest() {
	
		super(API_METHOD, ServerRequest.HTTPMethod.GET);
		API_V = String.valueOf(533);
	}

	@Override
	protected ServerRequestResponse<List<UserGroup>> parseOutput(JSONObject tmpRawOutput, IHTTPRequest httpRequestResult) throws JSONException {
		// The keys themselves are ignored, and only the nested usergroupid and title are used. The
		// list follows the order that keys() yields, and an empty reply gives an empty list.
		Iterator<String> iterator= tmpRawOutput.keys();
		List<UserGroup> list=new ArrayList<UserGroup>();
		while (iterator.hasNext()) {
			String key=iterator.next();
			JSONObject userGroupJson=tmpRawOutput.optJSONObject(key);
			// optInt gives 0 and optString gives an empty string when the field is missing.
			int userGroupId=userGroupJson.optInt(USERGROUP_ID);
			String title=userGroupJson.optString(TITLE);
			list.add(new UserGroup(userGroupId, title));
			
		}
		return new ServerRequestResponse<List<UserGroup>>(list,null);
	}


	public static ServerRequestParams createRequestParam(){
		
		// All three slots are null because this method takes no inputs.
		return new ServerRequestParams(null, null, null);
		
	}


	@Override
	protected boolean isSuccessErrorCode(String errorCode) {
		return false;
	}
}
