package com.ixvetec.server.requests;

import com.ixvetec.client.httprequest.BasicNameValuePair;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The parameters of one request: URI (GET) params, body (POST) params, attachments (form field
 * name to file path) and extra data that travels with the request but is not sent.
 */
public class ServerRequestParams {

	/**
	 * Any list may be null. The getters return the lists as held, so callers who change them
	 * change this object.
	 */
	private List<BasicNameValuePair> uriParameters;
	private List<BasicNameValuePair> postParameters;
	private List<BasicNameValuePair> attachParameters;
	/**
	 * Null until setExtraData is called.
	 */
	private Map<String, Object> extraData;

	public ServerRequestParams(List<BasicNameValuePair> uriParameters, List<BasicNameValuePair> postParameters,
			List<BasicNameValuePair> attachParameters) {
		this.uriParameters = uriParameters;
		this.postParameters = postParameters;
		this.attachParameters = attachParameters;
	}

	public List<BasicNameValuePair> getUriParameters() {
		return uriParameters;
	}

	public List<BasicNameValuePair> getPostParameters() {
		return postParameters;
	}

	public List<BasicNameValuePair> getAttachParameters() {
		return attachParameters;
	}

	public Map<String, Object> getExtraData() {
		return extraData;
	}

	public void setExtraData(Map<String, Object> extraData) {
		this.extraData = extraData;
	}

	/**
	 * A copy whose lists and extra data map can be changed without touching this one.
	 */
	public ServerRequestParams safeClone() {
		// The copy is shallow: the lists and the map are new, but the pairs and map values are
		// shared.
		ServerRequestParams clone = new ServerRequestParams(copy(uriParameters), copy(postParameters), copy(attachParameters));
		if (extraData != null) {
			clone.setExtraData(new HashMap<String, Object>(extraData));
		}
		return clone;
	}

	/** Puts pair in place of the GET param of the same name, or adds it. */
	public void replaceInsideGetParameters(BasicNameValuePair pair) {
		// replace returns a new list when the field is null, so its result is assigned back.
		uriParameters = replace(uriParameters, pair);
	}

	/** Puts pair in place of the POST param of the same name, or adds it. */
	public void replaceInsidePostParameters(BasicNameValuePair pair) {
		postParameters = replace(postParameters, pair);
	}

	private static List<BasicNameValuePair> replace(List<BasicNameValuePair> list, BasicNameValuePair pair) {
		// A null list becomes a new list holding only pair.
		List<BasicNameValuePair> result = list == null ? new ArrayList<BasicNameValuePair>() : list;
		for (int i = 0; i < result.size(); i++) {
			// Only the first pair with that name is replaced; later duplicates stay. The
			// replacement keeps the pair's position.
			if (result.get(i).getName().equals(pair.getName())) {
				result.set(i, pair);
				return result;
			}
		}
		result.add(pair);
		return result;
	}

	private static List<BasicNameValuePair> copy(List<BasicNameValuePair> list) {
		// Null stays null, so the copy keeps the difference between no list and an empty list.
		return list == null ? null : new ArrayList<BasicNameValuePair>(list);
	}
}
