package com.ixvetec.server.requests;

import com.ixvetec.error.AppError;

/**
 * The outcome of executing a request: its parsed content, or an error.
 */
public class ServerRequestResponse<T> {

	private T content;
	private AppError error;

	/**
	 * Success replies are built with a null error, as in ActivityServerRequest.
	 */
	public ServerRequestResponse(T content, AppError error) {
		this.content = content;
		this.error = error;
	}

	public T getContent() {
		return content;
	}

	public AppError getError() {
		return error;
	}

	public void setError(AppError error) {
		this.error = error;
	}
}
