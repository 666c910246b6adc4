package com.ixvetec.authentication;

import com.ixvetec.client.httprequest.AuthenticationInfo;
import com.ixvetec.model.beans.ConfigurationInfo;

/**
 * Holds who the app is signed in as and what the server issued to it; signs in, out and renews.
 */
public interface IAuthenticator {

	AuthenticationInfo getAuthenticationInfo();

	ConfigurationInfo getConfigurationInfo();

	void setConfigurationInfo(ConfigurationInfo configInfo);

	String getUsername();

	/**
	 * ProfileVisitorMessagesList calls equals on this id, so it must not be null there.
	 */
	String getUserId();

	/** api init only: gets a client id and access token and stays a guest. */
	void appInit(AuthenticatorListener authenticatorListener);

	void loginAnonymous(AuthenticatorListener authenticatorListener);

	/** Signs in; password is plain, it is hashed before it is sent. */
	void login(AuthenticatorListener authenticatorListener, String userName, String password);

	void loginFacebook(AuthenticatorListener authenticatorListener, String signedRequest);

	void logout(AuthenticatorListener authenticatorListener);

	/** Gets a new access token (api init again, and login again if a user was signed in). */
	void renewAccessToken(AuthenticatorListener authenticatorListener);

	void renewAccessTokenSync();

	boolean hasAccessToken();

	boolean isUserLogged();

	boolean isAnonymous();
}
