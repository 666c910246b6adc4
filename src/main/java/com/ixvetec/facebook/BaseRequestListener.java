package com.ixvetec.facebook;

/**
 * Told when a Facebook request has completed.
 */
public abstract class BaseRequestListener {

	/**
	 * Implemented by each caller; receives the response text and an untyped state object.
	 */
	public abstract void onComplete(String response, Object state);
}
