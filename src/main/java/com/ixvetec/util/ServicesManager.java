/*
 * Holds app-wide services in static fields: the authenticator, server request builder, image
 * cache, global context and analytics tracker, plus flags for ads and analytics. init fills them
 * all at once from a context. Each getter returns null or false until init or the matching setter
 * has run.
 */
package com.ixvetec.util;

import android.content.Context;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;
import com.ixvetec.R;
import com.ixvetec.authentication.IAuthenticator;
import com.ixvetec.cache.BasicDiskImageCache;
import com.ixvetec.cache.ImageCache;
import com.ixvetec.server.requests.apimethods.ServerRequestBuilder;

public class ServicesManager {
	private static IAuthenticator authenticator;
	private static ServerRequestBuilder serverRequestBuilder;
	private static ImageCache imageCache;
	private static boolean adsEnabled;
	private static GoogleAnalyticsTracker tracker;
	private static Context globalContext;
	private static boolean gaEnabled;

	public static void setAuthenticator(IAuthenticator authenticator) {
		ServicesManager.authenticator = authenticator;
	}

	public static IAuthenticator getAuthenticator() {
		return authenticator;
	}

	/**
	 * @param serverRequestBuilder
	 *            the serverRequestBuilder to set
	 */
	public static void setServerRequestBuilder(ServerRequestBuilder serverRequestBuilder) {
		ServicesManager.serverRequestBuilder = serverRequestBuilder;
	}

	/**
	 * @return the serverRequestBuilder
	 */
	public static ServerRequestBuilder getServerRequestBuilder() {
		return serverRequestBuilder;
	}

	/**
	 * @param imageCache
	 *            the imageCache to set
	 */
	public static void setImageCache(ImageCache imageCache) {
		ServicesManager.imageCache = imageCache;
	}

	/**
	 * @return the imageCache
	 */
	public static ImageCache getImageCache() {
		return imageCache;
	}

	/**
	 * @return return true if ADS is enabled.
	 */
	public static boolean isADSEnabled() {
		return adsEnabled;
	}

	/**
	 * @return return the global app context
	 */
	public static Context getGlobalContext() {
		return globalContext;
	}

	/**
	 * Method to init manager values
	 * 
	 * @param context
	 */
	public static void init(Context context, IAuthenticator authenticator, String baseServerUrl) {
		ServicesManager.authenticator = authenticator;
		// Each init call replaces the request builder and the image cache with new instances.
		serverRequestBuilder = new ServerRequestBuilder();
		BasicDiskImageCache cache = new BasicDiskImageCache(context, context.getFilesDir()
				.getAbsolutePath());
		// The disk cache lives in the app's files directory and is enabled before ImageCache.init
		// receives it; getInstance is read only after that init call.
		cache.enable();
		ImageCache.init(context, cache, baseServerUrl);
		imageCache = ImageCache.getInstance();

		globalContext = context;

		//look if the BRAND_ADS_KEY is set.
		String ads_key = context.getResources().getString(R.string.brand_ads_key) ;
		// Ads count as enabled when the brand_ads_key string resource is non-empty, and the same
		// test on ga_key below decides analytics.
		adsEnabled = !StringUtils.isEmpty(ads_key) ;

		String ga_key = context.getResources().getString(R.string.ga_key) ;
		gaEnabled = !StringUtils.isEmpty(ga_key) ;

		if (adsEnabled) {

		}

		if(gaEnabled){

			// The tracker is created only when the analytics key is present, so
			// getGoogleAnalyticsTracker returns null otherwise.
			tracker = GoogleAnalyticsTracker.getInstance();
			tracker.start(ga_key, globalContext);
			tracker.setDispatchPeriod(10);
		}

	}

	public static GoogleAnalyticsTracker getGoogleAnalyticsTracker(){
		return tracker;
	}


	public static boolean isFacebookLoginEnabled() {
		// The result depends only on two string literals, not on any resource or setting.
		return !StringUtils.isEmpty("YOUR_FACEBOOK_APP_ID")
				&& !StringUtils.isEmpty("YOUR_FACEBOOK_APP_SECRET");
	}
}
