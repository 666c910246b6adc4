package com.ixvetec.server.requests;

import android.util.Log;

import com.ixvetec.authentication.AuthenticatorListener;
import com.ixvetec.error.AppError;
import com.ixvetec.error.ErrorCodes;

/**
 * When the server says the access token is bad, renews it and retries the request once. The
 * renewal runs at VERY_URGENT priority, so the scheduler holds the retry until it is done.
 */
public class AccessTokenErrorInterceptor implements IErrorInterceptor {

	private static final String TAG = AccessTokenErrorInterceptor.class.getSimpleName();

	@Override
	public Decision handleError(AppError error, IServerRequest<?> serverRequest, ServerRequestParams serverRequestParams, int retryCount) {
		// Only the first invalid-token failure is retried. A later one, or any other error, fails,
		// so a token the server keeps refusing cannot loop.
		if (!ErrorCodes.INVALID_ACCESS_TOKEN_ERROR_CODE.equals(error.getCode()) || retryCount > 0) {
			return Decision.FAIL;
		}
		Log.d(TAG, "Access token refused, renewing it before retrying " + serverRequest);
		// Renewal runs asynchronously; RETRY is returned without waiting for it.
		RequestServicesManager.getAuthenticator().renewAccessToken(new AuthenticatorListener() {
			@Override
			public void onSuccess() {
				Log.d(TAG, "Access token renewed");
			}

			@Override
			public void onError(AppError renewalError) {
				// A failed renewal is only logged; nothing here tells the retried request.
				Log.e(TAG, "Access token renewal failed: " + renewalError.getCode());
			}

			@Override
			public void onCanceled() {
				Log.d(TAG, "Access token renewal canceled");
			}
		});
		return Decision.RETRY;
	}
}
