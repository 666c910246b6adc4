package com.ixvetec.server.requests;

import com.ixvetec.client.httprequest.AuthenticationInfo;
import com.ixvetec.client.httprequest.BasicNameValuePair;
import com.ixvetec.client.httprequest.Util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Signs with the forum's API key: api_sig = md5(the query "api_m=..." plus the URI params,
 * sorted by name as name=value joined by '&', then access token, client id, secret and API key).
 * A response is signed with md5(body + secret) in its Authorization header.
 */
public class ServerRequestSigner implements IServerRequestSigner {

	private final String apiKey;

	public ServerRequestSigner(String apiKey) {
		this.apiKey = apiKey;
	}

	@Override
	public String getServerRequestSignature(String apiMethod, List<BasicNameValuePair> uriParams, AuthenticationInfo authenticationInfo) {
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		// api_m is sorted in with the other params rather than placed first.
		params.add(new BasicNameValuePair("api_m", apiMethod));
		if (uriParams != null) {
			params.addAll(uriParams);
		}
		Collections.sort(params, new Comparator<BasicNameValuePair>() {
			@Override
			public int compare(BasicNameValuePair a, BasicNameValuePair b) {
				// Sorts by name only, case-sensitively: "Z" comes before "a". The sort is stable,
				// so pairs with the same name keep their input order.
				return a.getName().compareTo(b.getName());
			}
		});
		StringBuilder builder = new StringBuilder();
		for (BasicNameValuePair pair : params) {
			if (builder.length() > 0) {
				builder.append('&');
			}
			// Values are joined raw, without URL encoding. Example: a=1, api_m=x, b=2 gives
			// "a=1&api_m=x&b=2".
			builder.append(pair.getName()).append('=').append(pair.getValue());
		}
		// Appended with no separators, and a null piece appends "null". authenticationInfo must
		// not be null.
		builder.append(authenticationInfo.getApiAccessToken()).append(authenticationInfo.getApiClientId())
				.append(authenticationInfo.getSecret()).append(apiKey);
		return Util.md5(builder.toString());
	}

	@Override
	public boolean checkServerResponseSignature(String responseMessage, String serverSignature, AuthenticationInfo authenticationInfo) {
		// Case-sensitive, so the header must match Util.md5's output exactly.
		return serverSignature != null && serverSignature.equals(Util.md5(responseMessage + authenticationInfo.getSecret()));
	}
}
