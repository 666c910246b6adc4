/*
 * Performs the first handshake with the forum and turns its reply into an InitData. The caller
 * builds the GET parameters with the static factory: client name and version, platform name and
 * version, and unique id. The constructor marks the request with the init request type, very
 * urgent priority and the default retry count. parseOutput reads the credentials from the top
 * level of the reply into an AuthenticationInfo. It reads the api version, features and content
 * types into a ConfigurationInfo, then wraps both.
 */
package com.ixvetec.server.requests.apimethods;

import com.ixvetec.client.httprequest.AuthenticationInfo;
import com.ixvetec.client.httprequest.BasicNameValuePair;
import com.ixvetec.client.httprequest.IHTTPRequest;
import com.ixvetec.model.beans.ConfigurationInfo;
import com.ixvetec.model.beans.ContentTypes;
import com.ixvetec.model.beans.InitData;
import com.ixvetec.model.factories.FeaturesFactory;
import com.ixvetec.server.requests.IServerRequestScheduler;
import com.ixvetec.server.requests.ServerRequest;
import com.ixvetec.server.requests.ServerRequestParams;
import com.ixvetec.server.requests.ServerRequestResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers the app with the forum (unsigned): the reply carries the client id, access token,
 * secret and guest session used to sign every later request, and the forum's configuration.
 */
public class ApiInitServerRequest extends ServerRequest<InitData> {

	public static final String API_METHOD = "api_init";

	public static final String CLIENT_NAME_PARAMETER = "clientname";
	public static final String CLIENT_VERSION_PARAMETER = "clientversion";
	public static final String PLATFORM_NAME_PARAMETER = "platformname";
	public static final String PLATFORM_VERSION_PARAMETER = "platformversion";
	public static final String UNIQUE_ID_PARAMETER = "uniqueid";

	private static final String APICLIENTID_JSON_FIELD = "apiclientid";
	private static final String APIACCESSTOKEN_JSON_FIELD = "apiaccesstoken";
	private static final String SECRET_JSON_FIELD = "secret";
	private static final String DBSESSIONHASH_JSON_FIELD = "dbsessionhash";
	private static final String APIVERSION_JSON_FIELD = "apiversion";
	private static final String FEATURES_JSON_FIELD = "features";
	private static final String CONTENTTYPES_JSON_FIELD = "contenttypes";
	private static final String ARTICLE_JSON_FIELD = "article";

	public ApiInitServerRequest() {
		// The init request type, the two false flags, the VERY_URGENT scheduler priority and the
		// default retry count all go to the ServerRequest constructor.
		super(API_METHOD, HTTPMethod.GET, REQUEST_TYPE_INIT, false, false, IServerRequestScheduler.Priority.VERY_URGENT,
				DEFAULT_MAX_NUMBER_OF_RETRIES);
	}

	public static ServerRequestParams createServerRequestParams(String clientName, String clientVersion, String platformName,
			String platformVersion, String uniqueId) {
		List<BasicNameValuePair> getParameters = new ArrayList<BasicNameValuePair>();
		getParameters.add(new BasicNameValuePair(CLIENT_NAME_PARAMETER, clientName));
		getParameters.add(new BasicNameValuePair(CLIENT_VERSION_PARAMETER, clientVersion));
		getParameters.add(new BasicNameValuePair(PLATFORM_NAME_PARAMETER, platformName));
		getParameters.add(new BasicNameValuePair(PLATFORM_VERSION_PARAMETER, platformVersion));
		getParameters.add(new BasicNameValuePair(UNIQUE_ID_PARAMETER, uniqueId));
		// All five values travel in the GET list; the POST and attachment slots stay null.
		return new ServerRequestParams(getParameters, null, null);
	}

	@Override
	protected ServerRequestResponse<InitData> parseOutput(JSONObject jsonObject, IHTTPRequest httpRequest) throws JSONException {
		// getString throws JSONException when apiclientid, apiaccesstoken or secret is missing, so
		// such a reply fails parsing. dbsessionhash is optional and becomes null when absent.
		AuthenticationInfo authenticationInfo = new AuthenticationInfo(jsonObject.getString(APICLIENTID_JSON_FIELD),
				jsonObject.getString(APIACCESSTOKEN_JSON_FIELD), jsonObject.getString(SECRET_JSON_FIELD),
				jsonObject.optString(DBSESSIONHASH_JSON_FIELD, null));

		ConfigurationInfo configurationInfo = new ConfigurationInfo();
		// optLong yields 0 when apiversion is missing or cannot be read as a number.
		configurationInfo.setApiversion(jsonObject.optLong(APIVERSION_JSON_FIELD));
		// The features object, or null when it is absent, goes to the features factory unchanged.
		configurationInfo.setFeatures(FeaturesFactory.getFactory().create(jsonObject.optJSONObject(FEATURES_JSON_FIELD)));
		JSONObject contentTypesJsonObject = jsonObject.optJSONObject(CONTENTTYPES_JSON_FIELD);
		// Without a contenttypes object, no ContentTypes is set on the configuration.
		if (contentTypesJsonObject != null) {
			ContentTypes contentTypes = new ContentTypes();
			// article becomes null when the key is missing.
			contentTypes.setArticle(contentTypesJsonObject.optString(ARTICLE_JSON_FIELD, null));
			configurationInfo.setContenttypes(contentTypes);
		}

		return new ServerRequestResponse<InitData>(new InitData(authenticationInfo, configurationInfo), null);
	}

	@Override
	protected boolean isSuccessErrorCode(String errorCode) {
		// Every error code, null included, is refused.
		return false;
	}
}
