/*
 * Contract for signing an API call from its method, URI params and authentication info, and for
 * checking a reply body against the signature the server sent.
 */
package com.ixvetec.server.requests;

import com.ixvetec.client.httprequest.AuthenticationInfo;
import com.ixvetec.client.httprequest.BasicNameValuePair;

import java.util.List;

/**
 * Signs requests (api_sig) and checks the signature of responses.
 */
public interface IServerRequestSigner {

	String getServerRequestSignature(String apiMethod, List<BasicNameValuePair> uriParams, AuthenticationInfo authenticationInfo);

	boolean checkServerResponseSignature(String responseMessage, String serverSignature, AuthenticationInfo authenticationInfo);
}
