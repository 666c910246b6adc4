package com.ixvetec;

import android.app.Application;
import android.content.Context;

import com.facebook.android.Facebook;
import com.ixvetec.authentication.Authenticator;
import com.ixvetec.error.ErrorMessageMapper;
import com.ixvetec.server.requests.RequestServicesManager;
import com.ixvetec.util.NetworkConfig;
import com.ixvetec.util.ServicesManager;

/**
 * The application start: creates the authenticator and the request services before any screen.
 */
public class ForumApplication extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
		start(this);
	}

	/**
	 * Wires the app-wide services for the forum saved in NetworkConfig. Demo calls nothing here:
	 * Login calls it again, so a forum entered in Demo is used from then on.
	 */
	public static void start(Context context) {
		// The application context is kept, so the static managers never get an Activity passed in
		// by Login.
		Context app = context.getApplicationContext();
		ErrorMessageMapper.init(app);
		// This one Authenticator is handed to both managers below.
		Authenticator authenticator = new Authenticator(app, new Facebook("YOUR_FACEBOOK_APP_ID"));
		RequestServicesManager.init(app, authenticator);
		// The forum address is read from NetworkConfig each time start runs, so calling it again
		// switches forum.
		ServicesManager.init(app, authenticator, NetworkConfig.getSafeForumURL(app));
	}
}
