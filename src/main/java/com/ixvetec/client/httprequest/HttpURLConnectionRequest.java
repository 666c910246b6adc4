/*
 * Performs one HTTP exchange over HttpURLConnection. Each send method builds its whole body in
 * memory first. open() then creates the connection with method, timeouts and headers, write()
 * streams the body with a fixed length, and finish() reads the status and the full response text
 * into fields. The getters return what the last send stored, so they are meaningful only after a
 * send has returned. An instance holds one connection and one result at a time.
 */
package com.ixvetec.client.httprequest;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.UUID;
import java.util.zip.GZIPInputStream;
import java.util.zip.InflaterInputStream;

/**
 * IHTTPRequest over HttpURLConnection: GET, form POST and multipart POST with files.
 */
public class HttpURLConnectionRequest implements IHTTPRequest {

	private static final String TAG = HttpURLConnectionRequest.class.getSimpleName();
	/**
	 * Thirty seconds, applied both to connecting and to each read.
	 */
	private static final int TIMEOUT_MILLIS = 30000;
	/** Characters that may stand in a URL as they are; any other is percent-encoded. */
	private static final String URL_SAFE = "-._~:/?#[]@!$&'()*+,;=%";

	/**
	 * Set by open() and kept after finish() so that getHeader can read the response headers.
	 */
	private HttpURLConnection connection;
	private int responseCode;
	private String responseMessage;

	@Override
	public void sendGetRequest(String url, List<BasicNameValuePair> headers) throws IOException {
		open(url, "GET", headers);
		finish();
	}

	@Override
	public void sendPostRequest(String url, List<BasicNameValuePair> postParams, List<BasicNameValuePair> headers)
			throws IOException {
		StringBuilder body = new StringBuilder();
		// Pairs with a null value are skipped entirely, so no "name=" entry is sent; e.g. a=1,
		// b=null, c="x y" gives "a=1&c=x+y", as URLEncoder turns a space into '+'.
		if (postParams != null) {
			for (BasicNameValuePair pair : postParams) {
				if (pair.getValue() == null) {
					continue;
				}
				// '&' goes only between pairs, never before the first.
				if (body.length() > 0) {
					body.append('&');
				}
				body.append(URLEncoder.encode(pair.getName(), "UTF-8")).append('=')
						.append(URLEncoder.encode(pair.getValue(), "UTF-8"));
			}
		}
		open(url, "POST", headers);
		connection.setDoOutput(true);
		connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
		write(body.toString().getBytes(StandardCharsets.UTF_8));
		finish();
	}

	@Override
	public void sendPostFileRequest(String url, List<BasicNameValuePair> attachParams, List<BasicNameValuePair> postParams,
			List<BasicNameValuePair> headers) throws IOException {
		// A random boundary, "----" followed by the UUID's 32 hex digits with its dashes removed,
		// makes it unlikely to occur inside a part.
		String boundary = "----" + UUID.randomUUID().toString().replace("-", "");
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		if (postParams != null) {
			for (BasicNameValuePair pair : postParams) {
				if (pair.getValue() == null) {
					continue;
				}
				// Each text field becomes its own part; its value is written as raw UTF-8 bytes,
				// with no escaping.
				body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + pair.getName() + "\"\r\n\r\n"
						+ pair.getValue() + "\r\n").getBytes(StandardCharsets.UTF_8));
			}
		}
		if (attachParams != null) {
			for (BasicNameValuePair pair : attachParams) {
				// The pair's value is a file path. The file's whole contents are read into memory,
				// and a read failure throws before any connection is opened.
				File file = new File(pair.getValue());
				body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + pair.getName()
						+ "\"; filename=\"" + file.getName() + "\"\r\nContent-Type: application/octet-stream\r\n\r\n")
						.getBytes(StandardCharsets.UTF_8));
				body.write(Files.readAllBytes(file.toPath()));
				body.write("\r\n".getBytes(StandardCharsets.UTF_8));
			}
		}
		// The boundary followed by "--" closes the multipart body.
		body.write(("--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
		open(url, "POST", headers);
		connection.setDoOutput(true);
		connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
		write(body.toByteArray());
		finish();
	}

	@Override
	public int getResponseCode() {
		return responseCode;
	}

	@Override
	public String getResponseMessage() {
		return responseMessage;
	}

	@Override
	public String getHeader(String name) {
		// Null before any send has opened a connection.
		return connection == null ? null : connection.getHeaderField(name);
	}

	private void open(String url, String method, List<BasicNameValuePair> headers) throws IOException {
		// The URL goes through encodeUnsafe before it is parsed, so characters outside the safe
		// set are percent-encoded first.
		connection = (HttpURLConnection) new URL(encodeUnsafe(url)).openConnection();
		connection.setRequestMethod(method);
		connection.setConnectTimeout(TIMEOUT_MILLIS);
		connection.setReadTimeout(TIMEOUT_MILLIS);
		if (headers != null) {
			for (BasicNameValuePair header : headers) {
				connection.setRequestProperty(header.getName(), header.getValue());
			}
		}
	}

	private void write(byte[] body) throws IOException {
		// Fixed-length mode sends a Content-Length header and streams the body without buffering
		// it again; it must be set before getOutputStream is called.
		connection.setFixedLengthStreamingMode(body.length);
		OutputStream out = connection.getOutputStream();
		try {
			out.write(body);
		} finally {
			out.close();
		}
	}

	private void finish() throws IOException {
		responseCode = connection.getResponseCode();
		// For status 400 and above the body is in the error stream; getInputStream throws for
		// those codes.
		InputStream in = responseCode >= 400 ? connection.getErrorStream() : connection.getInputStream();
		// When there is no body to read, the message becomes the empty string rather than null.
		if (in == null) {
			responseMessage = "";
			return;
		}
		String encoding = connection.getContentEncoding();
		// The body is decompressed only when the server declares gzip or deflate in
		// Content-Encoding.
		if ("gzip".equalsIgnoreCase(encoding)) {
			in = new GZIPInputStream(in);
		} else if ("deflate".equalsIgnoreCase(encoding)) {
			in = new InflaterInputStream(in);
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		int read;
		try {
			while ((read = in.read(buffer)) != -1) {
				out.write(buffer, 0, read);
			}
		} finally {
			in.close();
		}
		// The body is always decoded as UTF-8, whatever charset the Content-Type names.
		responseMessage = new String(out.toByteArray(), StandardCharsets.UTF_8);
		Log.d(TAG, "HTTP " + responseCode + " (" + responseMessage.length() + " chars)");
	}

	/** URIManager encodes parameter values; anything else unsafe in the URL (such as the forum URL's path) is encoded here. */
	private static String encodeUnsafe(String url) throws IOException {
		StringBuilder builder = new StringBuilder();
		for (byte b : url.getBytes(StandardCharsets.UTF_8)) {
			// Each UTF-8 byte is masked to 0..255. A character outside ASCII yields bytes of 128
			// or more, each percent-encoded; e.g. "é" (C3 A9) becomes "%C3%A9", and a space
			// becomes "%20".
			char c = (char) (b & 0xff);
			// '%' is in the safe set, so sequences that are already encoded pass through unchanged
			// instead of turning into "%25".
			if (c < 128 && (Character.isLetterOrDigit(c) || URL_SAFE.indexOf(c) >= 0)) {
				builder.append(c);
			} else {
				builder.append('%').append(String.format("%02X", b & 0xff));
			}
		}
		return builder.toString();
	}
}
