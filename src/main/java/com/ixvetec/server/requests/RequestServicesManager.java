package com.ixvetec.server.requests;

import android.content.Context;

import com.ixvetec.authentication.IAuthenticator;
import com.ixvetec.client.httprequest.HTTPRequestFactory;
import com.ixvetec.client.httprequest.URIManager;
import com.ixvetec.util.NetworkConfig;

/**
 * Static registry of what server requests need: scheduler, URI manager, HTTP request factory,
 * signer, authenticator and error interceptor, filled by init().
 */
public class RequestServicesManager {

	/** The api_v sent with every request. */
	static final String API_VERSION = "8";

	/**
	 * All of these are null until init() runs, and the getters then return null.
	 */
	private static IServerRequestScheduler serverRequestScheduler;
	private static URIManager uriManager;
	private static HTTPRequestFactory httpRequestFactory;
	private static IServerRequestSigner serverRequestSigner;
	private static IAuthenticator authenticator;
	private static IErrorInterceptor errorInterceptor;

	/**
	 * Sets everything up for the forum saved in NetworkConfig (URL and API key).
	 */
	public static void init(Context context, IAuthenticator authenticator) {
		RequestServicesManager.authenticator = authenticator;
		// The API key is read only here, so a change of forum or key needs another init().
		serverRequestSigner = new ServerRequestSigner(NetworkConfig.getApiKey(context));
		// URIManager takes the signer, so the signer must be built first.
		uriManager = new URIManager(NetworkConfig.getSafeForumURL(context), API_VERSION, serverRequestSigner);
		httpRequestFactory = new HTTPRequestFactory();
		// A second init() makes a new scheduler and drops the reference to the old one.
		serverRequestScheduler = new ServerRequestScheduler();
		errorInterceptor = new AccessTokenErrorInterceptor();
	}

	public static IServerRequestScheduler getServerRequestScheduler() {
		return serverRequestScheduler;
	}

	public static URIManager getURIManager() {
		return uriManager;
	}

	public static HTTPRequestFactory getHttpRequestFactory() {
		return httpRequestFactory;
	}

	public static IServerRequestSigner getServerRequestSigner() {
		return serverRequestSigner;
	}

	public static IAuthenticator getAuthenticator() {
		return authenticator;
	}

	public static IErrorInterceptor getErrorInterceptor() {
		return errorInterceptor;
	}
}
