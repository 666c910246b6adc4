package com.ixvetec.client.httprequest;

import java.io.IOException;
import java.util.List;

/**
 * One HTTP exchange: send a request, then read the response code, body text and headers.
 */
public interface IHTTPRequest {

	void sendGetRequest(String url, List<BasicNameValuePair> headers) throws IOException;

	/** Sends postParams as a form-encoded body. */
	void sendPostRequest(String url, List<BasicNameValuePair> postParams, List<BasicNameValuePair> headers) throws IOException;

	/** Sends a multipart body: attachParams name form fields whose values are paths of files to upload. */
	void sendPostFileRequest(String url, List<BasicNameValuePair> attachParams, List<BasicNameValuePair> postParams,
			List<BasicNameValuePair> headers) throws IOException;

	/**
	 * Read after a send. An HTTP error status is reported here and in the body, not thrown.
	 */
	int getResponseCode();

	/** The response body as text. */
	String getResponseMessage();

	/**
	 * null when the header is absent or no request has been sent.
	 */
	String getHeader(String name);
}
