/*
 * Keeps the client's authentication state (API credentials, server configuration, the signed-in
 * user and a device id) and moves it through a small state machine driven by asynchronous server
 * requests. Public calls check or set authState under the object's monitor and build a request
 * through ServicesManager's builder. The request's listener then updates the fields, persists them
 * with saveStateToPrefs and reports to the caller's AuthenticatorListener. A login that starts
 * from LOGGEDOUT first runs the API init request and sends the login only after init succeeds. The
 * constructor restores all state from one private SharedPreferences file, and clientVersion and
 * deviceId are static, so every instance shares them.
 */
package com.ixvetec.authentication;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;

import com.facebook.android.Facebook;
import com.ixvetec.client.httprequest.AuthenticationInfo;
import com.ixvetec.client.httprequest.Util;
import com.ixvetec.error.AppError;
import com.ixvetec.facebook.BaseRequestListener;
import com.ixvetec.facebook.SessionEvents;
import com.ixvetec.facebook.SessionStore;
import com.ixvetec.model.beans.ConfigurationInfo;
import com.ixvetec.model.beans.InitData;
import com.ixvetec.model.beans.LoginFacebookResponse;
import com.ixvetec.model.beans.LoginInfo;
import com.ixvetec.server.requests.IServerRequest.ServerRequestListener;
import com.ixvetec.server.requests.ServerRequest;
import com.ixvetec.server.requests.ServerRequestParams;
import com.ixvetec.server.requests.ServerRequestResponse;
import com.ixvetec.server.requests.apimethods.AccessTokenRenewalServerRequest;
import com.ixvetec.server.requests.apimethods.ApiInitServerRequest;
import com.ixvetec.server.requests.apimethods.LoginServerRequest;
import com.ixvetec.server.requests.apimethods.LogoutServerRequest;
import com.ixvetec.util.FacebookUtils;
import com.ixvetec.util.ForumPasswordHelper;
import com.ixvetec.util.ServicesManager;
import com.ixvetec.util.SharedPreferencesHelper;
import com.ixvetec.util.StringUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;
import java.util.Random;
import java.util.UUID;

public class Authenticator implements IAuthenticator {

	
	/**
	 * Name of the private preferences file that holds every persisted key below; every read and
	 * write reaches it through getSharedPreference.
	 */
	private static final String PREFS_NAME = "IXVETEC_PREFERENCES";


	protected static final String TAG = Authenticator.class.getName();

	/**
	 * Client name, platform and versions go out with every init and token-renewal request; the
	 * constructor sets the static clientVersion and deviceId.
	 */
	private static final String CLIENT_NAME = "vBMobile";
	private static final String PLATFORM_NAME = "Android";
	private static final String PLATFORM_VERSION = Build.VERSION.RELEASE;
	private static String clientVersion;
	private static String deviceId;
	
	/**
	 * Marks "no user" in userId and an all-zero device id after normalizeZeroId.
	 */
	private final static String ZERO_STR = "0";
	/**
	 * Preference keys; saveStateToPrefs writes and retrieveStateFromPrefs reads the same set, so a
	 * key added to one must be added to the other.
	 */
	private static final String KEY_MD5PASSWORD = "md5Password";
	private static final String KEY_USERID = "userId";
	private static final String KEY_USERNAME = "userName";
	private static final String KEY_AUTH_APICLIENTID = "authApiClientId";
	private static final String KEY_AUTH_APIACCESSTOKEN = "authApiAccessToken";
	private static final String KEY_AUTH_SECRET = "authSecret";
	private static final String KEY_AUTH_SESSION = "authSession";
	private static final String KEY_DEVICE_ID = "deviceId";
	private static final String KEY_AUTHSTATE = "authState";
	private static final String KEY_CONFIG_INFO = "configurationInfo";
	
	private Context context;
	private AuthenticationInfo authenticationInfo;
	private ConfigurationInfo configurationInfo;
	private String userName;
	private String md5Password;
	/**
	 * Stays "0" until a login response supplies an identifier, and logout sets it back to "0".
	 */
	private String userId = ZERO_STR; 
	/**
	 * Used only by logout, to check for and end a Facebook session.
	 */
	private Facebook facebook;
	
	/**
	 * Decides which calls are accepted. The constructor restores it from preferences with
	 * LOGGEDOUT as the default, so it is non-null afterwards and saveStateToPrefs can call
	 * toString on it.
	 */
	private AuthState authState;
	
	/**
	 * Returns the cached static id when set. Otherwise it reads ANDROID_ID, maps an all-zero
	 * numeric value to "0", and falls back to the id in the installation file when the result is
	 * null or "0". Synchronized on the class, so concurrent first calls compute a single id.
	 */
	private static synchronized String getDeviceId(Context ctx) {
		Log.d(TAG, "Method getDeviceId called");
		if (deviceId == null) {
			Log.d(TAG, "Trying to get ANDROID_ID from device");
			deviceId = Settings.Secure.getString(ctx.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
			deviceId = normalizeZeroId(deviceId);
			// After normalizeZeroId, values such as "0", "00" or " 000 " all compare equal to
			// ZERO_STR here.
			if (deviceId == null || deviceId.equals(ZERO_STR)) {
				Log.d(TAG, "Getting UUID");
				deviceId = getRandomUuid(ctx);
			}
		}
		Log.d(TAG, "Returning getDeviceid: " + deviceId);
		return deviceId;
	}

	/**
	 * On the first call it writes a fresh random UUID to "installation" in the app's files
	 * directory and returns it; later calls read the whole file back, so the id stays the same
	 * across restarts. Any I/O failure falls back to a random 64-bit value in hex that is not
	 * written to the file, so it can differ on the next start unless saveStateToPrefs has already
	 * stored it under KEY_DEVICE_ID.
	 */
	private static synchronized String getRandomUuid(Context ctx) {
		String random;
		File installation = new File(ctx.getFilesDir(), "installation");
		try {
			if (!installation.exists()) {
				FileOutputStream out = new FileOutputStream(installation);
			    String id = UUID.randomUUID().toString();
			    out.write(id.getBytes());
			    out.close();
			    random = id;
			} else {
		        RandomAccessFile f = new RandomAccessFile(installation, "r");
		        // Sizes the buffer to the whole file; the int cast is fine for the short UUID
		        // string written above.
		        byte[] bytes = new byte[(int) f.length()];
		        f.readFully(bytes);
		        f.close();
		        random = new String(bytes);
			    } 
		} catch (Exception e) {
			Log.d(TAG, "Generating random deviceId");
			random = Long.toHexString(new Random().nextLong());
		}
	    return random;
	 }
	
	/**
	 * Trims the id and replaces it with "0" when it parses as a long equal to zero. Ids that are
	 * not decimal longs, such as strings with letters, make parseLong throw; the exception is
	 * swallowed and the trimmed id is returned as is. Null passes through as null.
	 */
	private static String normalizeZeroId(String id) {
		if (id != null) {
			id = id.trim();
			try {
				if (Long.parseLong(id) == 0) id = ZERO_STR;
			} catch (Exception e) {}
		}
		return id;
	}
	
	/**
	 * Replaces the whole credentials object; nothing is written to preferences until the next
	 * saveStateToPrefs call.
	 */
	public synchronized void setAuthenticationInfo(String apiClientId, String apiAccessToken, String secret, String session) {
		Log.d(TAG, "Method setAuthenticationInfo called");
		this.authenticationInfo = new AuthenticationInfo(apiClientId, apiAccessToken, secret, session);
		Log.d(TAG, "Attribute authenticationInfo set to: " + this.authenticationInfo);
	}
	
	public synchronized void setAuthenticationInfo(AuthenticationInfo authenticationInfo) {
		Log.d(TAG, "Method setAuthenticationInfo called");
		this.authenticationInfo = authenticationInfo;
		Log.d(TAG, "Attribute authenticationInfo set to: " + this.authenticationInfo);
	}

	
	/**
	 * LOGGEDOUT holds no access token, ANON_LOGGED holds init credentials but no user, and LOGGED
	 * also has a user session. ANON_PROGRESS and LOGIN_PROGRESS mark an init or login in flight;
	 * in them, login, loginFacebook and loginAnonymous do nothing.
	 */
	private enum AuthState {
		  LOGGEDOUT, ANON_PROGRESS, ANON_LOGGED, LOGIN_PROGRESS, LOGGED, LOGOUT_PROGRESS, RENEW_PROGRESS
		}
	
	@Override
	public synchronized AuthenticationInfo getAuthenticationInfo() {
		Log.d(TAG, "Method getAuthenticationInfo called, returning: " + authenticationInfo);
		return authenticationInfo;
	}
	
	@Override
	public synchronized ConfigurationInfo getConfigurationInfo() { 
		Log.d(TAG, "Method getConfigurationInfo called, returning: " + configurationInfo);
		return configurationInfo; 
	}
	
	@Override
	public synchronized String getUsername() {
		Log.d(TAG, "Method getUserName called, returning: " + userName);
		return userName;
	}

	/**
	 * Returns "0" when no user is signed in.
	 */
	@Override
	public String getUserId(){
		return this.userId;
	}

	/**
	 * Builds the init request from the static client and device fields and starts it
	 * asynchronously; the given listener decides how state changes. deviceId is already set here
	 * because the constructor fills it when null.
	 */
	private synchronized void apiInit(ServerRequestListener<InitData> listener) {
		Log.d(TAG, "Method apiInit called, listener: " + listener);
		ApiInitServerRequest initServerRequest = ServicesManager.getServerRequestBuilder().buildApiInitServerRequest(listener, CLIENT_NAME, clientVersion, PLATFORM_NAME, PLATFORM_VERSION, deviceId);
		initServerRequest.asyncExecute();
		Log.d(TAG, "ApiInitServerRequest.asyncExecuted called");
	}
	
	/**
	 * Acts only from LOGGEDOUT: it moves to ANON_PROGRESS and runs init, whose InitListener ends
	 * in ANON_LOGGED or back in LOGGEDOUT. In any other state the call returns without ever
	 * notifying the listener.
	 */
	@Override
	public synchronized void loginAnonymous(AuthenticatorListener authenticatorListener) {
		Log.d(TAG, "Method loginAnonymous called, authenticationListener: " + authenticatorListener);
		if (authState == AuthState.LOGGEDOUT) {
			Log.d(TAG, "Anonymous logging in progress");
			this.authState = AuthState.ANON_PROGRESS;
			apiInit(new InitListener(authenticatorListener));
			Log.d(TAG, "Method apiInit returned");
		}
	}

	/**
	 * Runs init whatever the authState, so even a LOGGED user is moved to ANON_LOGGED with fresh
	 * credentials when init succeeds.
	 */
	@Override
	public synchronized void appInit(AuthenticatorListener authenticatorListener) {
		Log.d(TAG, "Method appInit called, authenticationListener: " + authenticatorListener);
		apiInit(new InitListener(authenticatorListener));
		Log.d(TAG, "Method apiInit returned");
	}
	
	/**
	 * Handles the init response for loginAnonymous and appInit. login and loginFacebook subclass
	 * it and override only success, so their cancel and error still run here.
	 */
	private class InitListener implements ServerRequestListener<InitData> {
		
		private final String TAG = InitListener.class.getName();
		AuthenticatorListener authenticatorListener;

		public InitListener(AuthenticatorListener listener) {
			Log.d(TAG, "Constructor called, authenticatorListener: " + listener);
			this.authenticatorListener = listener;
		}

		
		/**
		 * Writes the API version and Facebook flag first. It then swaps credentials and
		 * configuration and sets ANON_LOGGED together under the lock, and persists only after
		 * that, so the saved state matches memory. The caller is notified last.
		 */
		@Override
		public void onServerRequestSuccess(InitData response) {
			SharedPreferencesHelper.setPreference(context, "apiVersion", response.getConfigurationInfo().getApiversion());
			SharedPreferencesHelper.setPreference(context, "facebookenable", response.getConfigurationInfo().getFeatures().getFacebookenabled());
			Log.d(TAG, "Method onServerRequestSuccess called, response: " + response);
			synchronized (Authenticator.this) {
				authenticationInfo = response.getAuthenticationInfo();
				configurationInfo = response.getConfigurationInfo();
				authState = AuthState.ANON_LOGGED;
			}
			Log.d(TAG, "AuthState changed to ANON_LOGGED");
			saveStateToPrefs();
			Log.d(TAG, "SharedPreferences saved");
			Log.d(TAG, "Calling authenticatorListener.onSuccess()");
			authenticatorListener.onSuccess();
		}
		
		/* (non-Javadoc)
		 * @see com.ixvetec.server.requests.IServerRequest.ServerRequestListener#onServerRequestCanceled()
		 */
		@Override
		public void onServerRequestCanceled() {
			Log.d(TAG, "Method onServerRequestCanceled called");
			// Both failure paths drop back to LOGGEDOUT because no new credentials arrived; in the
			// login flows this also means the prepared login request is never sent.
			authState = AuthState.LOGGEDOUT;
			Log.d(TAG, "AuthState changed to:  " + authState);
			saveStateToPrefs();
			Log.d(TAG, "SharedPreferences saved");
			authenticatorListener.onCanceled();
		}

		
		/* (non-Javadoc)
		 * @see com.ixvetec.server.requests.IServerRequest.ServerRequestListener#onServerRequestError(com.ixvetec.error.AppError)
		 */
		@Override
		public void onServerRequestError(AppError error) {
			Log.e(TAG, "Method onServerRequestCanceled called, error: " + error.getLogMessage());
			authState = AuthState.LOGGEDOUT;
			Log.d(TAG, "Attribute AuthState changed to: " + authState);
			saveStateToPrefs();
			Log.d(TAG, "SharedPreferences saved");
			authenticatorListener.onError(error);
		}
	}


	/**
	 * Accepted only from LOGGEDOUT or ANON_LOGGED; otherwise nothing happens and the listener is
	 * never called. The name and MD5 password are stored before the request, so they remain, and
	 * the failure handlers persist them, even when login fails. From LOGGEDOUT the path runs init,
	 * then ANON_LOGGED, then the login request, then LOGGED; from ANON_LOGGED it goes straight to
	 * the login request.
	 */
	@Override
	public synchronized void login(final AuthenticatorListener authenticatorListener, String userName, String password) {
		Log.d(TAG, "Method login called, current state: " + authState + ", userName: " + userName + ", listener: " + authenticatorListener);
		if (authState == AuthState.LOGGEDOUT || authState == AuthState.ANON_LOGGED) {
			Log.d(TAG, "Method apiInit called");
			// Read before authState becomes LOGIN_PROGRESS, as that is the only record of whether
			// init is still needed.
			boolean needsApiInit = authState == AuthState.LOGGEDOUT;
			authState = AuthState.LOGIN_PROGRESS;
			Log.d(TAG, "Logging, needsApiInit: " + needsApiInit + ", authState changed to: " +  authState);
			this.userName = userName;
			this.md5Password = Util.md5StringToHtmlEntity(password);
			Log.d(TAG, "MD5 hash of password computed");
			// Built up front and kept final, so the init callback below can start it later.
			final LoginServerRequest loginServerRequest = ServicesManager.getServerRequestBuilder().buildLoginServerRequest(new ServerRequestListener<LoginInfo>() {
				
				private final String TAG = Authenticator.TAG + "-inner-login";
	
				@Override
				public void onServerRequestSuccess(LoginInfo response) {
					// Cached forum passwords are cleared on each successful login, and again on
					// logout.
					ForumPasswordHelper.Passwords.clear();
					Log.d(TAG, "Method onServerRequestSuccess called, response: " + response);
					synchronized (Authenticator.this) {
						userId = response.getIdentifier();
						// Keeps the existing client id, token and secret and replaces only the
						// session, so authenticationInfo must already hold init credentials.
						authenticationInfo.setSession(response.getSession());
						Authenticator.this.authState = AuthState.LOGGED;
					}
					saveStateToPrefs();
					Log.d(TAG, "Shared Preferences saved, state changed to: " + Authenticator.this.authState);
					authenticatorListener.onSuccess();
				}

				@Override
				public void onServerRequestCanceled() {
					Log.d(TAG, "Method onServerRequestCaceled called");
					// A cancelled or failed login falls back to ANON_LOGGED, not LOGGEDOUT,
					// because init had already succeeded and its credentials are kept.
					Authenticator.this.authState = AuthState.ANON_LOGGED;
					saveStateToPrefs();
					Log.d(TAG, "Shared Preferences saved, state changed to: " + Authenticator.this.authState);
					authenticatorListener.onCanceled();
				}


				@Override
				public void onServerRequestError(AppError error) {
					Log.e(TAG, "Method onServerRequestError called, error: " + error.getLogMessage());
					Authenticator.this.authState = AuthState.ANON_LOGGED;
					saveStateToPrefs();
					Log.d(TAG, "Shared Preferences saved, state changed to: " + Authenticator.this.authState);
					authenticatorListener.onError(error);
				}
			}, this.userName, this.md5Password);
			
			if (needsApiInit) {
				Log.d(TAG, "Calling apiInit, state changed to: " + this.authState);
				// Overrides only success: it stores the init credentials and then starts the login
				// request. On cancel or error the inherited InitListener resets to LOGGEDOUT and
				// notifies the caller, so the login is skipped. The caller's onSuccess comes later
				// from the login callback. Unlike the plain InitListener it records the API
				// version but not the Facebook flag.
				apiInit(new InitListener(authenticatorListener){
					
					private final String TAG = Authenticator.TAG + "-inner-apiInit";
					
					@Override
					public void onServerRequestSuccess(InitData response) {
						Log.d(TAG, "onServerRequessSuccess called, response: " + response);
						SharedPreferencesHelper.setPreference(context, "apiVersion", response.getConfigurationInfo().getApiversion());
						synchronized(Authenticator.this) {
							authenticationInfo = response.getAuthenticationInfo();
							configurationInfo = response.getConfigurationInfo();
							authState = AuthState.ANON_LOGGED;
						}
						saveStateToPrefs();
						Log.d(TAG, "Shared Preferences saved, state changed to: " + Authenticator.this.authState);
						loginServerRequest.asyncExecute(); // Only login if apiInit went ok
						Log.d(TAG, "LoginServerRequest.asyncExecute called");
					}
				});
				
			} else {
				loginServerRequest.asyncExecute();
				Log.d(TAG, "LoginServerRequest.asyncExecute called");
			}
		}
	}


	/**
	 * Follows the same state rules and init chaining as login, but the server answers a signed
	 * request and returns the user id, name and session; no password is stored.
	 */
	@Override
	public synchronized void loginFacebook(final AuthenticatorListener authenticatorListener, String signedRequest) {
		Log.d(TAG, "Method loginFacebook called, current state: " + authState + ", signedRequest: " + signedRequest +", listener: " + authenticatorListener);
		if (authState == AuthState.LOGGEDOUT || authState == AuthState.ANON_LOGGED) {
			Log.d(TAG, "Method apiInit called");
			boolean needsApiInit = authState == AuthState.LOGGEDOUT;
			authState = AuthState.LOGIN_PROGRESS;
			Log.d(TAG, "Logging, needsApiInit: " + needsApiInit + ", authState changed to: " +  authState);
			final ServerRequest<LoginFacebookResponse> loginFacebookServerRequest = ServicesManager.getServerRequestBuilder().buildLoginFacebookServerRequest(signedRequest, new ServerRequestListener<LoginFacebookResponse>() {
				
				private final String TAG = Authenticator.TAG + "-inner-loginFacebook";
	
				@Override
				public void onServerRequestSuccess(LoginFacebookResponse response) {
					Log.d(TAG, "Method onServerRequestSuccess called, response: " + response);
					synchronized (Authenticator.this) {
						userId = response.getUserid();
						userName = response.getUsername();
						// As in login, only the session in the existing credentials is replaced.
						authenticationInfo.setSession(response.getSessionhash());
						Authenticator.this.authState = AuthState.LOGGED;
					}
					saveStateToPrefs();
					Log.d(TAG, "Shared Preferences saved, state changed to: " + Authenticator.this.authState);
					authenticatorListener.onSuccess();
				}

				@Override
				public void onServerRequestCanceled() {
					Log.d(TAG, "Method onServerRequestCanceled called");
					Authenticator.this.authState = AuthState.ANON_LOGGED;
					saveStateToPrefs();
					Log.d(TAG, "Shared Preferences saved, state changed to: " + Authenticator.this.authState);
					authenticatorListener.onCanceled();
				}


				@Override
				public void onServerRequestError(AppError error) {
					Log.e(TAG, "Method onServerRequestError called, error: " + error.getLogMessage());
					Authenticator.this.authState = AuthState.ANON_LOGGED;
					saveStateToPrefs();
					Log.d(TAG, "Shared Preferences saved, state changed to: " + Authenticator.this.authState);
					authenticatorListener.onError(error);
				}
				
			});
			
			if (needsApiInit) {
				Log.d(TAG, "Calling apiInit, state changed to: " + this.authState);
				// Same override as in login, except that neither the API version nor the Facebook
				// flag is written to preferences.
				apiInit(new InitListener(authenticatorListener){
					
					private final String TAG = Authenticator.TAG + "-inner-apiInit";
					
					@Override
					public void onServerRequestSuccess(InitData response) {
						Log.d(TAG, "onServerRequessSuccess called, response: " + response);
						synchronized(Authenticator.this) {
							authenticationInfo = response.getAuthenticationInfo();
							configurationInfo = response.getConfigurationInfo();
							authState = AuthState.ANON_LOGGED;
						}
						saveStateToPrefs();
						Log.d(TAG, "Shared Preferences saved, state changed to: " + Authenticator.this.authState);
						loginFacebookServerRequest.asyncExecute(); // Only login if apiInit went ok
						Log.d(TAG, "LoginFacebookServerRequest.asyncExecute called");
					}
				});
				
			} else {
				loginFacebookServerRequest.asyncExecute();
				Log.d(TAG, "LoginFacebookServerRequest.asyncExecute called");
			}
		}		
	}
	
	/**
	 * Runs whatever the authState. If a Facebook session is valid it also logs out of Facebook in
	 * parallel; that callback saves the Facebook session store but does not touch this object's
	 * state. On server success the user becomes a guest in ANON_LOGGED; on cancel or error the
	 * state and stored credentials stay as they were.
	 */
	@Override
	public synchronized void logout(final AuthenticatorListener authenticatorListener) {
		Log.d(TAG, "Method logout called, authenticationListener: " + authenticatorListener);
		
		if (facebook.isSessionValid()) {
			Log.d(TAG, "Logging out of Facebook... ");
			SessionEvents.onLogoutBegin();
			
			FacebookUtils.getInstance().logout(context, new BaseRequestListener() {
				@Override
				public void onComplete(String response, final Object state) {
					SessionEvents.onLogoutFinish();
					SessionStore.save(facebook, context);
				}
			});
			
		}
		
		
		LogoutServerRequest logoutServerRequest = ServicesManager.getServerRequestBuilder().buildLogoutServerRequest(new ServerRequestListener<LoginInfo>() {
			
			private final String TAG = Authenticator.TAG + "-inner-logout";

			@Override
			public void onServerRequestCanceled() {
				Log.d(TAG, "Method onServerRequestCanceled called");
				authenticatorListener.onCanceled();
			}

			@Override
			public void onServerRequestError(AppError error) {
				Log.e(TAG, "Method onServerRequestError called, error: " + error.getLogMessage());
				authenticatorListener.onError(error);
			}

			@Override
			public void onServerRequestSuccess(LoginInfo response) {
				ForumPasswordHelper.Passwords.clear();
				Log.d(TAG, "Method onServerRequestSuccess called, response: " + response);
				synchronized(Authenticator.this) {
					Authenticator.this.authState = AuthState.ANON_LOGGED;
					userId = ZERO_STR;				
					userName = "Guest";
					md5Password = null;
					// The logout response's identifier becomes the new API access token, while the
					// client id and secret are kept.
					authenticationInfo.setApiAccessToken(response.getIdentifier());
					authenticationInfo.setSession(response.getSession());
					// Saved inside the monitor here, so the guest state is written before any
					// other synchronized call can change it.
					saveStateToPrefs();
				}
				Log.d(TAG, "Shared Preferences saved, state changed to: " + Authenticator.this.authState);
				authenticatorListener.onSuccess();
			}

		});
		
		// Pending server requests are cancelled before the logout request starts, so this cancel
		// call does not cancel the logout itself.
		ServerRequest.cancelAllRequests();
		logoutServerRequest.asyncExecute();
		Log.d(TAG, "LogoutServerRequest.asyncExecute called");
	}



	/**
	 * When a user is LOGGED, the name and MD5 password go out with the renewal request; otherwise
	 * both are null. On success the credentials and configuration are replaced but authState is
	 * left unchanged; cancel and error change nothing and only notify the listener.
	 */
	@Override
	public synchronized void renewAccessToken(final AuthenticatorListener authenticatorListener) {
		Log.d(TAG, "Method renewAccessToken called");
		String tempUserName = null;
		String tempMd5Password = null;
		if (this.isUserLogged()) {
			Log.d(TAG, "User was logged, userName: " + this.userName + ", a login will be performed after token renewal");
			tempUserName = this.userName;
			tempMd5Password = this.md5Password;
		}
		AccessTokenRenewalServerRequest accessTokenRenewalServerRequest = ServicesManager.getServerRequestBuilder().buildAccessTokenRenewalServerRequest(new ServerRequestListener<InitData>() {

			private final String TAG = Authenticator.TAG + "-inner-token-renewal";

			@Override
			public void onServerRequestCanceled() {
				Log.d(TAG, "Method onServerRequestCanceled called");
				authenticatorListener.onCanceled();
			}

			@Override
			public void onServerRequestError(AppError error) {
				Log.e(TAG, error.getLogMessage());
				authenticatorListener.onError(error);
			}

			@Override
			public void onServerRequestSuccess(InitData response) {
				Log.d(TAG, "Method renewAccessToken called, authenticationListener: " + authenticatorListener);
				synchronized(Authenticator.this) {
					authenticationInfo = response.getAuthenticationInfo();
					configurationInfo = response.getConfigurationInfo();
				}
				saveStateToPrefs();
				Log.d(TAG, "Shared Preferences saved, state changed to: " + Authenticator.this.authState);
				authenticatorListener.onSuccess();
			}
			
		}, CLIENT_NAME, clientVersion, PLATFORM_NAME, PLATFORM_VERSION, deviceId, tempUserName, tempMd5Password);
		accessTokenRenewalServerRequest.asyncExecute();
		Log.d(TAG, "Method AccessTokenRenewalServerRequest.asyncExecute called");
	}

	/**
	 * Blocking variant that needs no listener. The whole request runs while the object's monitor
	 * is held, so every synchronized method here waits until the server answers or fails; the
	 * inner synchronized block re-enters the same monitor.
	 */
	@Override
	public void renewAccessTokenSync() {
		synchronized (this) {
			Log.d(TAG, "Method renewAccessToken called");
			String tempUserName = null;
			String tempMd5Password = null;
			if (this.isUserLogged()) {
				Log.d(TAG, "User was logged, userName: " + this.userName + ", a login will be performed after token renewal");
				tempUserName = this.userName;
				tempMd5Password = this.md5Password;
			}
			// Built directly and run on the calling thread instead of through the request builder,
			// so the response content is read straight from execute.
			AccessTokenRenewalServerRequest accessTokenRenewalServerRequest = new AccessTokenRenewalServerRequest();
			ServerRequestParams apiInitParams = AccessTokenRenewalServerRequest.createServerRequestParams(CLIENT_NAME, clientVersion, PLATFORM_NAME, PLATFORM_VERSION, deviceId, tempUserName, tempMd5Password);
			accessTokenRenewalServerRequest.setServerRequestParams(apiInitParams);
			try {
				ServerRequestResponse<InitData> response = accessTokenRenewalServerRequest.execute(apiInitParams);
				synchronized(this) {
					// If execute throws, neither field is touched and nothing is saved, so the
					// previous token stays in memory and in preferences.
					authenticationInfo = response.getContent().getAuthenticationInfo();
					configurationInfo = response.getContent().getConfigurationInfo();
					saveStateToPrefs();
				}
			} catch (Exception e) {
				e.printStackTrace();
				// The caller must not go on with the old token as if it were renewed.
				throw new IllegalStateException("Access token renewal failed", e);
			}
		}
	}
	
	/**
	 * True only in ANON_LOGGED or LOGGED; during ANON_PROGRESS or LOGIN_PROGRESS it is false even
	 * while older credentials are still held.
	 */
	@Override
	public synchronized boolean hasAccessToken() {
		boolean result = authState == AuthState.ANON_LOGGED || authState == AuthState.LOGGED;
		Log.d(TAG, "Method hasAccesstoken called, returning: " + result);
		return result;
	}
	
	/**
	 * True only in LOGGED, which a successful login, loginFacebook or a restored LOGGED preference
	 * produces.
	 */
	@Override
	public synchronized boolean isUserLogged() {
		boolean userLogged = authState == AuthState.LOGGED;
		Log.d(TAG, "Method hasAccesstoken called, returning: " + userLogged);
		return userLogged;
	}
	
	/**
	 * True only in ANON_LOGGED, reached after a successful init or logout, or after a failed or
	 * cancelled login.
	 */
	@Override
	public synchronized boolean isAnonymous() {
		boolean anonymous = this.authState == AuthState.ANON_LOGGED;
		Log.d(TAG, "Method isAnonymous called, returning: " + anonymous);
		return anonymous;
	}
	
	/**
	 * Restores state from preferences before resolving the device id, because
	 * retrieveStateFromPrefs overwrites the static deviceId with the stored value; a new id is
	 * computed only when none was stored. The client version comes from the package info and
	 * becomes an empty string if the package is not found.
	 */
	public Authenticator(Context context, Facebook facebook) {
		Log.d(TAG, "Constructor called");
		Log.d(TAG, "Platform version detected: " + Authenticator.PLATFORM_VERSION);
		
		this.context = context;
		
		this.facebook = facebook;
		
		try {
			clientVersion = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_META_DATA).versionName;
			Log.d(TAG, "Attribute clientVersion set to: " + clientVersion);
		} catch (PackageManager.NameNotFoundException e) {
			Log.e(TAG, e.getMessage());
			clientVersion = "";
		}
		Log.d(TAG, "Retrieving Authenticator's state from application's SharedPreferences object");
		retrieveStateFromPrefs();
		Log.d(TAG, "Authenticator's state retrieved from application's SharedPreferences object, authenticationInfo: " + authenticationInfo + ", authState: " + authState);

		Log.d(TAG, "Getting deviceId");
		
		if(deviceId == null) {
			deviceId = getDeviceId(context);
		}
	}
	
	
	/**
	 * Writes each field under its own key. Null strings, such as md5Password after logout, go
	 * through putString, which removes the key. The session is written only when non-empty, so an
	 * empty session leaves the previously stored one in place. authenticationInfo must be non-null
	 * here, and configuration is stored as an object through SharedPreferencesHelper.
	 */
	private synchronized void saveStateToPrefs() {
		Log.d(TAG, "Method saveStateToPrefs called");
		savePreference(context, KEY_USERID, userId);
		savePreference(context, KEY_MD5PASSWORD, md5Password);
		savePreference(context, KEY_USERNAME, userName);
		savePreference(context, KEY_AUTHSTATE, authState.toString());
		
		savePreference(context, KEY_AUTH_APIACCESSTOKEN, authenticationInfo.getApiAccessToken());
		savePreference(context, KEY_AUTH_APICLIENTID, authenticationInfo.getApiClientId());
		savePreference(context, KEY_AUTH_SECRET, authenticationInfo.getSecret());
		
		if (!StringUtils.isEmpty(authenticationInfo.getSession())) {
			savePreference(context, KEY_AUTH_SESSION, authenticationInfo.getSession());
		}
		savePreference(context, KEY_DEVICE_ID, deviceId);
		
		SharedPreferencesHelper.setPreference(context, KEY_CONFIG_INFO, configurationInfo);
		Log.d(TAG, "Method saveStateToPrefs finished");
	}
	
	/**
	 * Loads the same keys. Missing values become null, userId becomes "0" and authState becomes
	 * LOGGEDOUT. A stored authState that is not an enum constant name makes valueOf throw, which
	 * fails the constructor.
	 */
	private synchronized void retrieveStateFromPrefs() {
		Log.d(TAG, "Method retrieveStateFromPrefs called");	

		SharedPreferences settings = getSharedPreference(context);
		
		userId = settings.getString(KEY_USERID, ZERO_STR);
		md5Password = settings.getString(KEY_MD5PASSWORD, null);
		userName = settings.getString(KEY_USERNAME, null);
		
		authenticationInfo = new AuthenticationInfo(settings.getString(KEY_AUTH_APICLIENTID, null), settings.getString(KEY_AUTH_APIACCESSTOKEN, null), settings.getString(KEY_AUTH_SECRET, null), settings.getString(KEY_AUTH_SESSION, null));
		Object configInfoObj = SharedPreferencesHelper.getObjectPreference(context, KEY_CONFIG_INFO, null);
		if (configInfoObj != null) {
			configurationInfo = (ConfigurationInfo)configInfoObj;
		} else {
			configurationInfo = null;
		}
		
		authState = AuthState.valueOf(settings.getString(KEY_AUTHSTATE, AuthState.LOGGEDOUT.toString()));
		
		deviceId = settings.getString(KEY_DEVICE_ID, null);

		Log.d(TAG, "Method retrieveStateFromPrefs finished, state: " + authState);	
	}


	//////////////////////////////////////
	// Synchronized Static Methods
	//////////////////////////////////////
	
	private static synchronized SharedPreferences getSharedPreference(Context ctx) {
		// Opens the same private preferences file by name on every call.
		Log.d(TAG, "Method getSharedPreference called");
		SharedPreferences settings = ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		return settings;
	}

	
	
	/**
	 * Each key gets its own editor and a synchronous commit, so saveStateToPrefs writes its keys
	 * one by one, not as one batch; the result of commit is not checked.
	 */
	private static synchronized void savePreference(Context ctx, String key, String value) {
		Log.d(TAG, "Method savePreference called, key: " + key);

		SharedPreferences settings = getSharedPreference(ctx);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString(key, value);
		editor.commit();
		Log.d(TAG, "Method savePreference finished and commited, key: " + key);
	}

	
	
	/**
	 * Same editor-and-commit pattern for int values.
	 */
	private static synchronized void savePreference(Context ctx, String key, int value) {
		Log.d(TAG, "Method savePreference (int) called, key: " + key + ", value: " + value);
	
		SharedPreferences settings = getSharedPreference(ctx);
		SharedPreferences.Editor editor = settings.edit();
		editor.putInt(key, value);
		editor.commit(); 
		Log.d(TAG, "Method savePreference (int) finished and commited, key: " + key + ", value: " + value);
	}

	
	/**
	 * Same editor-and-commit pattern for boolean values.
	 */
	private static synchronized void savePreference(Context ctx, String key, boolean value) {
		Log.d(TAG, "Method savePreference (boolean) called, key: " + key + ", value: " + value);
	
		SharedPreferences settings = getSharedPreference(ctx);
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean(key, value);
		editor.commit(); 
		Log.d(TAG, "Method savePreference (boolean) finished and commited, key: " + key + ", value: " + value);
	}

	/**
	 * Changes only memory and is not synchronized; the new configuration reaches preferences on
	 * the next saveStateToPrefs call.
	 */
	@Override
	public void setConfigurationInfo(ConfigurationInfo configInfo) {
		this.configurationInfo = configInfo;
	}

}
