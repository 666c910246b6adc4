package com.ixvetec.server.requests;

import com.ixvetec.error.AppError;

/**
 * Decides what the scheduler does with a request that ended in error.
 */
public interface IErrorInterceptor {

	enum Decision {
		FAIL, CANCEL, RETRY
	}

	/**
	 * error must not be null, because the shown implementation reads its code first.
	 */
	Decision handleError(AppError error, IServerRequest<?> serverRequest, ServerRequestParams serverRequestParams, int retryCount);
}
