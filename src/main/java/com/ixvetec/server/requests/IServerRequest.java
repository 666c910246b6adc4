package com.ixvetec.server.requests;

import com.ixvetec.error.AppError;

/**
 * One server API call that can run synchronously (execute) or through the scheduler
 * (asyncExecute), reporting to a ServerRequestListener.
 */
public interface IServerRequest<T> {

	/**
	 * Receives the outcome of a request on the main thread.
	 */
	interface ServerRequestListener<T> {
		void onServerRequestSuccess(T response);

		void onServerRequestError(AppError error);

		void onServerRequestCanceled();
	}

	/**
	 * Listener of a request that uploads files.
	 */
	interface UploadServerRequestListener<T> extends ServerRequestListener<T> {
	}

	/**
	 * Returns at once; the outcome reaches the listener later through the scheduler.
	 */
	void asyncExecute(ServerRequestParams serverRequestParams, ServerRequestListener<T> listener);

	void asyncExecute();

	/**
	 * Synchronous, so it must not be called on the main thread. Failures may surface as thrown
	 * exceptions or as the response's error.
	 */
	ServerRequestResponse<T> execute(ServerRequestParams serverRequestParams) throws Exception;

	/**
	 * The listener is a wildcard and the result an Object, so callers can report outcomes without
	 * knowing T.
	 */
	void onSuccess(ServerRequestParams serverRequestParams, ServerRequestListener<?> listener, Object responseResult);

	void onError(ServerRequestParams serverRequestParams, ServerRequestListener<?> listener, AppError responseError);

	void onCanceled(ServerRequestParams serverRequestParams, ServerRequestListener<?> listener);

	void setServerRequestParams(ServerRequestParams serverRequestParams);

	void setServerRequestListener(ServerRequestListener<T> listener);
}
