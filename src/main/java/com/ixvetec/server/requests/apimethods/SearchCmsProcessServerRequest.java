/*
 * Builds the POST parameters for a content search that SearchProcessServerRequest runs. The class
 * adds only static builders. They send search type "0", the configured article content type, a
 * sort by views in descending order, an optional query text, and a "request_timeout" value.
 * createPopularRequestParams is the same set without a query.
 */
package com.ixvetec.server.requests.apimethods;

import com.ixvetec.client.httprequest.BasicNameValuePair;
import com.ixvetec.model.beans.ContentTypes;
import com.ixvetec.server.requests.ServerRequestParams;
import com.ixvetec.util.ServicesManager;
import com.ixvetec.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class SearchCmsProcessServerRequest extends
		SearchProcessServerRequest {

	private static final String KEY_SEARCH_TYPE_PARAM = "search_type";
	private static final String VALUE_SEARCH_TYPE_PARAM = "0";
	private static final String KEY_TYPE_PARAM = "type[]";
	private static final String KEY_SORTBY_PARAM = "sortby";
	private static final String VALUE_SORTBY_PARAM = "views";
	private static final String KEY_ORDER_PARAM = "order";
	private static final String VALUE_ORDER_PARAM = "descending";
	private static final String KEY_QUERY_PARAM = "query";
	
	public static ServerRequestParams createPopularRequestParams() {
		
		// A null query means no "query" pair is sent, so only the type, sort and order filters
		// apply.
		return createRequestParams(null);
	}
	
	public static ServerRequestParams createRequestParams(String searchQuery) {
		List<BasicNameValuePair> postParameters = new ArrayList<BasicNameValuePair>();

	
		// Get content types
		ContentTypes contentTypes = ServicesManager.getAuthenticator().getConfigurationInfo().getContenttypes();
		
		// Search type
		postParameters.add(new BasicNameValuePair(KEY_SEARCH_TYPE_PARAM,VALUE_SEARCH_TYPE_PARAM));
		// Articles
		if(!StringUtils.isEmpty(contentTypes.getArticle())) {
			// The article type goes under the repeatable "type[]" key and is skipped when it is
			// empty.
			postParameters.add(new BasicNameValuePair(KEY_TYPE_PARAM,contentTypes.getArticle()));
		}
		// Order by
		postParameters.add(new BasicNameValuePair(KEY_SORTBY_PARAM,VALUE_SORTBY_PARAM));
		postParameters.add(new BasicNameValuePair(KEY_ORDER_PARAM,VALUE_ORDER_PARAM));
		// Text
		if(!StringUtils.isEmpty(searchQuery)) {
			// Null or empty query text adds no pair.
			postParameters.add(new BasicNameValuePair(KEY_QUERY_PARAM,searchQuery));
		}
		postParameters.add(new BasicNameValuePair("request_timeout", String
				.valueOf(120000)));
		// Every pair goes in the POST body; the URL list is null.
		ServerRequestParams requestParams = new ServerRequestParams(null, postParameters, null);
		return requestParams;
	}
	

}
