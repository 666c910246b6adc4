/*
 * Builds request URLs for the server's api.php entry point as a query string in a fixed order:
 * api_m and api_v, then api_c, api_s and api_sig when authentication info is given, then the
 * caller's parameters. The signature comes from the injected IServerRequestSigner. It is computed
 * from the method, the parameter list as passed and the authentication info before anything is
 * encoded. Overloads without authentication pass null for it, and overloads taking API_V put that
 * string in api_v instead of the stored version.
 */
package com.ixvetec.client.httprequest;

import android.net.Uri;

import com.ixvetec.server.requests.IServerRequestSigner;

import java.util.List;

/**
 * This class manages the construction of URIs
 *
 */
public class URIManager 
{
	/**
	 * Joined directly to "/api.php?", so it is expected without a trailing slash. Base "B" with
	 * method "login" and version "5" gives "B/api.php?api_m=login&api_v=5".
	 */
	private String baseServerURL;
	private String apiVersion;
	
	/**
	 * Called only when authentication info is non-null; a URIManager built with a null signer
	 * throws at the signing step of any authenticated call.
	 */
	private IServerRequestSigner signer;
	
	private static final String EQUAL = "=";
	private static final String AMP = "&";
	
	/**
	 * The names are appended as they stand. Their order in the URL is fixed by the builders, not
	 * by these constants.
	 */
	private static String API_METHOD_PARAMETER_NAME = "api_m";
	private static String API_VERSION_PARAMETER_NAME = "api_v";
	private static String API_CLIENT_ID_PARAMETER_NAME = "api_c";
	private static String API_ACCESS_TOKEN_PARAMETER_NAME = "api_s";
	private static String API_SIGNATURE_PARAMETER_NAME = "api_sig";
	
	private static String API_URL_COMPONENT = "/api.php?";
	
	public URIManager(String baseServerURL, String apiVersion, IServerRequestSigner signer)
	{
		this.baseServerURL = baseServerURL;
		this.apiVersion = apiVersion;
		this.signer = signer;
	}
	
	/**
	 * This method builds a URL that goes unauthenticated
	 * @param apiMethod
	 * @param uriParams
	 * @return
	 */
	public String buildFullURL(String apiMethod, List<BasicNameValuePair> uriParams)
	{
		// A null authentication info skips the signer and all three auth parameters.
		return buildFullURL(apiMethod, null, uriParams);
	}

	public String buildFullURL(String apiMethod, List<BasicNameValuePair> uriParams, String API_V)
	{
		return buildFullURL(apiMethod, null, uriParams, API_V);
	}
	
	/**
	 * This method builds an URI with auth parameters
	 * @param apiMethod
	 * @param uriParams
	 * @param authenticationInfo
	 * @return
	 */
	public String buildFullURL(String apiMethod, AuthenticationInfo authenticationInfo, List<BasicNameValuePair> uriParams)
	{
		StringBuilder stringBuilder = new StringBuilder();
		
		stringBuilder.append(baseServerURL);
		stringBuilder.append(API_URL_COMPONENT);
		stringBuilder.append(API_METHOD_PARAMETER_NAME);
		stringBuilder.append(EQUAL);
		// The method, version, client id, access token and signature are appended without
		// encoding. Only parameter values go through Uri.encode, so these must already be
		// URL-safe, as must parameter names.
		stringBuilder.append(apiMethod);
		stringBuilder.append(AMP);
		stringBuilder.append(API_VERSION_PARAMETER_NAME);
		stringBuilder.append(EQUAL);
		stringBuilder.append(apiVersion);
		
		if (authenticationInfo != null)
		{
			// Signed before any auth text is appended; the signer sees the parameter objects as
			// given, not their encoded form.
			String signature = signer.getServerRequestSignature(apiMethod, uriParams, authenticationInfo);
			
			stringBuilder.append(AMP);
			stringBuilder.append(API_CLIENT_ID_PARAMETER_NAME);
			stringBuilder.append(EQUAL);
			stringBuilder.append(authenticationInfo.getApiClientId());
			stringBuilder.append(AMP);
			stringBuilder.append(API_ACCESS_TOKEN_PARAMETER_NAME);
			stringBuilder.append(EQUAL);
			stringBuilder.append(authenticationInfo.getApiAccessToken());
			stringBuilder.append(AMP);
			stringBuilder.append(API_SIGNATURE_PARAMETER_NAME);
			stringBuilder.append(EQUAL);
			stringBuilder.append(signature);
		}
		
		// A null list is treated as no parameters. Each pair adds "&name=value" with the value
		// URL-encoded, for example "&p=2" or "&query=R%26D%20tips".
		if (uriParams != null)
		{
			for(BasicNameValuePair keyValuePair : uriParams)
			{
				stringBuilder.append(AMP);
				stringBuilder.append(keyValuePair.getName());
				stringBuilder.append(EQUAL);
				stringBuilder.append(Uri.encode(keyValuePair.getValue()));
			}
		}
		
		return stringBuilder.toString();
	}

	/**
	 * Repeats the three-argument builder except that api_v takes API_V. A change to the URL format
	 * has to be made in both builders.
	 */
	public String buildFullURL(String apiMethod, AuthenticationInfo authenticationInfo, List<BasicNameValuePair> uriParams, String API_V)
	{
		StringBuilder stringBuilder = new StringBuilder();
		
		stringBuilder.append(baseServerURL);
		stringBuilder.append(API_URL_COMPONENT);
		stringBuilder.append(API_METHOD_PARAMETER_NAME);
		stringBuilder.append(EQUAL);
		stringBuilder.append(apiMethod);
		stringBuilder.append(AMP);
		stringBuilder.append(API_VERSION_PARAMETER_NAME);
		stringBuilder.append(EQUAL);
		// A null API_V is appended by StringBuilder as the text "null".
		stringBuilder.append(API_V);
		
		if (authenticationInfo != null)
		{
			String signature = signer.getServerRequestSignature(apiMethod, uriParams, authenticationInfo);
			
			stringBuilder.append(AMP);
			stringBuilder.append(API_CLIENT_ID_PARAMETER_NAME);
			stringBuilder.append(EQUAL);
			stringBuilder.append(authenticationInfo.getApiClientId());
			stringBuilder.append(AMP);
			stringBuilder.append(API_ACCESS_TOKEN_PARAMETER_NAME);
			stringBuilder.append(EQUAL);
			stringBuilder.append(authenticationInfo.getApiAccessToken());
			stringBuilder.append(AMP);
			stringBuilder.append(API_SIGNATURE_PARAMETER_NAME);
			stringBuilder.append(EQUAL);
			stringBuilder.append(signature);
		}
		
		if (uriParams != null)
		{
			for(BasicNameValuePair keyValuePair : uriParams)
			{
				stringBuilder.append(AMP);
				stringBuilder.append(keyValuePair.getName());
				stringBuilder.append(EQUAL);
				stringBuilder.append(Uri.encode(keyValuePair.getValue()));
			}
		}
		
		return stringBuilder.toString();
	}

}
