/*
 * Serializable holder of the credentials the client sends with its requests. The client id and
 * secret are fixed at construction, while the access token and session hash can be replaced later
 * through their setters.
 */
package com.ixvetec.client.httprequest;

import java.io.Serializable;

/**
 * What the server issued to this app install: client id, access token and secret (api_init),
 * plus the current session hash.
 */
public class AuthenticationInfo implements Serializable {

	private String apiClientId;
	private String apiAccessToken;
	private String secret;
	private String session;

	public AuthenticationInfo(String apiClientId, String apiAccessToken, String secret, String session) {
		this.apiClientId = apiClientId;
		this.apiAccessToken = apiAccessToken;
		this.secret = secret;
		this.session = session;
	}

	public String getApiClientId() {
		return apiClientId;
	}

	public String getApiAccessToken() {
		return apiAccessToken;
	}

	public void setApiAccessToken(String apiAccessToken) {
		this.apiAccessToken = apiAccessToken;
	}

	public String getSecret() {
		return secret;
	}

	public String getSession() {
		return session;
	}

	public void setSession(String session) {
		this.session = session;
	}

	@Override
	public String toString() {
		// The access token and secret are left out, so logging this object shows only the client
		// id and session.
		return "AuthenticationInfo[apiClientId=" + apiClientId + ", session=" + session + "]";
	}
}
