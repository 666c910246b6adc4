package com.ixvetec.client.httprequest;

/**
 * Hands out a fresh IHTTPRequest for each server request.
 */
public class HTTPRequestFactory {

	public IHTTPRequest newHTTPRequestInstance() {
		// A new instance every time: each one keeps the connection and response of its last
		// exchange.
		return new HttpURLConnectionRequest();
	}
}
