package com.ixvetec.activity;

import android.app.Activity;
import android.os.Bundle;

import com.ixvetec.util.NavigationActivityHelper;
import com.ixvetec.util.NetworkConfig;
import com.ixvetec.util.ServicesManager;

/**
 * Launcher: a new user goes to Demo to enter the forum, a configured one to Login, or home when
 * already signed in.
 */
public class Launcher extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Class<?> next;
		// An empty API key means no forum has been entered yet. getApiKey must not return null.
		if (NetworkConfig.getApiKey(this).length() == 0) {
			next = Demo.class;
		} else if (ServicesManager.getAuthenticator().isUserLogged()) {
			next = NavigationActivityHelper.getHomeClass();
		} else {
			next = Login.class;
		}
		NavigationActivityHelper.startActivityWithClearTop(this, next);
		// Finishing means Back never lands on this screen, which has no layout.
		finish();
	}
}
