package com.ixvetec.client.httprequest;

import java.io.Serializable;

/**
 * A name and a value: one request parameter or header.
 */
public class BasicNameValuePair implements Serializable {

	/**
	 * Immutable. The value may be null, and HttpURLConnectionRequest leaves such pairs out of POST
	 * bodies.
	 */
	private final String name;
	private final String value;

	public BasicNameValuePair(String name, String value) {
		this.name = name;
		this.value = value;
	}

	public String getName() {
		return name;
	}

	public String getValue() {
		return value;
	}

	@Override
	public String toString() {
		return name + "=" + value;
	}
}
