package com.ixvetec.server.requests.apimethods;

import android.util.Log;

import com.ixvetec.client.httprequest.AuthenticationInfo;
import com.ixvetec.client.httprequest.IHTTPRequest;
import com.ixvetec.error.AppError;
import com.ixvetec.model.beans.InitData;
import com.ixvetec.model.beans.LoginInfo;
import com.ixvetec.server.requests.IServerRequestScheduler;
import com.ixvetec.server.requests.ServerRequest;
import com.ixvetec.server.requests.ServerRequestParams;
import com.ixvetec.server.requests.ServerRequestResponse;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * It renews the access token using the user credentials to do a login (not hidden, different session than the current one)
 * To be sure that the encoding is correct this method expects the password UTF-8 encoded 
 * and MD5 encoded.
 */
public class AccessTokenRenewalServerRequest extends ServerRequest<InitData> {

	/**
	 * Log tag is the fully qualified class name, unlike the simple names used by the album
	 * requests.
	 */
	private static final String TAG = AccessTokenRenewalServerRequest.class
			.getName();
	private static final String USER_NAME_EXTRA="userName";
	private static final String MD5_UTF_PASSWORD_EXTRA="password";

	/**
	 * No API method name is passed because execute is overridden and delegates to the init and
	 * login requests, so this request never sends its own call.
	 */
	public AccessTokenRenewalServerRequest(){
		//Doesn't need process output form api
		super(null, HTTPMethod.POST, REQUEST_TYPE_INIT,false, false, IServerRequestScheduler.Priority.VERY_URGENT, DEFAULT_MAX_NUMBER_OF_RETRIES);
	}
	
	/* (non-Javadoc)
	 * @see com.ixvetec.server.requests.ServerRequest#parseOutput(org.json.JSONObject, com.ixvetec.client.httprequest.IHTTPRequest)
	 */
	@Override
	protected ServerRequestResponse<InitData> parseOutput(
			JSONObject tmpRawOutput, IHTTPRequest httpRequestResult)
			throws JSONException {
		//Doesn't need process output form api
		return null;
	}

	/* (non-Javadoc)
	 * @see com.ixvetec.server.requests.ServerRequest#isSuccessErrorCode(java.lang.String)
	 */
	@Override
	protected boolean isSuccessErrorCode(String errorCode) {
		//Doesn't need process output form api
		return false;
	}
	
	/* (non-Javadoc)
	 * @see com.ixvetec.server.requests.ServerRequest#execute(com.ixvetec.server.requests.ServerRequestParams)
	 */
	@Override
	public ServerRequestResponse<InitData> execute(ServerRequestParams genericServerRequestParams) throws Exception{	
		// The password is never logged; only the user name is, further down.
		Log.d(TAG, "Method execute called");
		//We need just to create a ApiInitServerRequest to do a new init and new login
		ApiInitServerRequest apiInitServerRequest=new ApiInitServerRequest();
		//Request a new init and process the response
		//This will create a new session
		ServerRequestResponse<InitData> initResponse=apiInitServerRequest.execute(genericServerRequestParams);
		// On init failure the login is skipped and the init response carries the error back.
		if(initResponse.getError()!=null){
			//The init request was resolved in error, it's over.
			return initResponse; 
		}else{
			//The init request has succeed, as we don't use an hidden login we need to do the login too	
			Log.d(TAG, "Request init executed successfully.");
			//Get extra data
			Map<String, Object> extraData=genericServerRequestParams.getExtraData();			
			//Get the user name and password to do the login
			String userName=(String) extraData.get(USER_NAME_EXTRA);
			String password=(String) extraData.get(MD5_UTF_PASSWORD_EXTRA);
			// Without both credentials in the extra data, only the init runs and its new session
			// is returned without a login.
			if(userName != null && password != null){
				Log.d(TAG, "Login needed with userName: "+userName);
				//Create a login request
				LoginServerRequest loginServerRequest=new LoginServerRequest();
				//Create the params for login using user name and password
				ServerRequestParams loginRequestParams=LoginServerRequest.createServerRequestParams(userName, password);
				//Take the authenticationInfo from the apiInitServerRequest response
				AuthenticationInfo authenticationInfo=initResponse.getContent().getAuthenticationInfo();
				// The login must run on the authentication info of the fresh init, not the current
				// session, or it would log in to the old session.
				LoginServerRequest.addExtraAuthenticationInfo(loginRequestParams, authenticationInfo);
				
				//Execute a the login request
				ServerRequestResponse<LoginInfo> loginResponse=loginServerRequest.execute(loginRequestParams);
				// A login error is copied onto the init response, so callers see one response
				// whose content still holds the init data.
				AppError loginError=loginResponse.getError();
				if(loginError!=null){
					//There was a login error
					initResponse.setError(loginError);
				}else{
					//Update the session with the login session
					initResponse.getContent().getAuthenticationInfo().setSession(loginResponse.getContent().getSession());
				}	
			}
		}
		// The returned content is always the init data; on success its session has been replaced
		// by the login session.
		return initResponse;
	}

	/**
	 * Add the user name and password to do the login
	 * @param requestParams
	 * @param userName
	 * @param md5PasswordUtf
	 */
	public static void addExtraLoginInfo(ServerRequestParams requestParams, String userName, String md5PasswordUtf){
		//Add login info as extra
		Map<String, Object> extraData= new HashMap<String, Object>();
		// Keys must match the ones execute reads back, or the login step is silently skipped.
		extraData.put(USER_NAME_EXTRA,userName);
		extraData.put(MD5_UTF_PASSWORD_EXTRA,md5PasswordUtf);
		// This replaces any extra data already set on the params rather than merging into it.
		requestParams.setExtraData(extraData);
	}
	
	/**
	 * Create the params to rquest for a new acces token
	 * @param clientName
	 * @param clientVersion
	 * @param platformName
	 * @param platformVersion
	 * @param uniqueId
	 * @param userName the user name for login
	 * @param md5PasswordUtf the password encoded by MD5 (UTF-8)
	 * @return
	 */
	public static ServerRequestParams createServerRequestParams(String clientName, String clientVersion, String platformName, String platformVersion, String uniqueId, String userName, String md5PasswordUtf) {
		//Do the init request the same way, but adds the login info
		ServerRequestParams apiInitRequestParams=ApiInitServerRequest.createServerRequestParams(clientName, clientVersion, platformName, platformVersion, uniqueId);
		// The login info rides as extra data on the init params, so one params object serves both
		// steps.
		addExtraLoginInfo(apiInitRequestParams, userName, md5PasswordUtf);
		return apiInitRequestParams;
		
	}
}
