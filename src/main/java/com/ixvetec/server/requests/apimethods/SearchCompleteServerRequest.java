/*
 * Runs a search in two steps behind one paginable request. The first execute runs the injected
 * process request with this request's own stored parameters to obtain a search id and caches that
 * reply. Each execute then runs the injected show-results request for that id and the current
 * page. setSearchApiMethods must be called before any execution. asyncExecuteForPage records the
 * page that execute later reads.
 */
package com.ixvetec.server.requests.apimethods;

import android.util.Log;

import com.ixvetec.client.httprequest.IHTTPRequest;
import com.ixvetec.error.AppError;
import com.ixvetec.server.requests.IServerRequest;
import com.ixvetec.server.requests.PaginableServerRequest;
import com.ixvetec.server.requests.PaginableServerResponse;
import com.ixvetec.server.requests.ServerRequest;
import com.ixvetec.server.requests.ServerRequestParams;
import com.ixvetec.server.requests.ServerRequestResponse;

import org.json.JSONException;
import org.json.JSONObject;

/* This class will call the api method to searchprocessmethod
 * and call api method SearchShowResult with the current pagenumber and 
 * return the result
 */
public class SearchCompleteServerRequest<T>
		extends PaginableServerRequest<T> {

	/**
	 * Holds the content of the last successful process reply; it is rewritten on every successful
	 * execute.
	 */
	protected String searchId;
	private SearchProcessServerRequest searchProcessServerRequest;
	private SearchShowResultsServerRequest<T> searchShowResultsServerRequest;
	/**
	 * Cached process reply. It is reused for later pages, so the search runs once until a reply
	 * carries an error.
	 */
	private ServerRequestResponse<String> searchProcessResponse;
	/**
	 * Page requested from show-results. It starts at 1 and changes only through
	 * asyncExecuteForPage; execute never reads the page from its argument.
	 */
	private int currentPage = 1;
		
	public SearchCompleteServerRequest() {
		super(null, ServerRequest.HTTPMethod.POST);
	}

	/**
	 * Must be called before execute, or the null fields throw NullPointerException there.
	 */
	public void setSearchApiMethods(SearchProcessServerRequest searchProcessServerRequest,SearchShowResultsServerRequest<T> searchShowResultsServerRequest) {
		this.searchProcessServerRequest = searchProcessServerRequest;
		this.searchShowResultsServerRequest = searchShowResultsServerRequest;
	}
	
	@Override
	protected boolean isSuccessErrorCode(String errorCode) {
		// Every error code, null included, counts as success.
		return true;
	}

	@Override
	protected ServerRequestResponse<PaginableServerResponse<T>> parseOutput(JSONObject jsonObject, IHTTPRequest httpRequest) throws JSONException {
		return null;
	}

	@Override
	public void asyncExecuteForPage(int pageNumber, IServerRequest.ServerRequestListener<PaginableServerResponse<T>> serverRequestListener) {
		// Stored before delegating because execute builds the show-results parameters from this
		// field.
		currentPage = pageNumber;

		super.asyncExecuteForPage(pageNumber, serverRequestListener);
	}
	
	// This method will return only one page from the server.
	@Override
	public ServerRequestResponse<PaginableServerResponse<T>> execute(ServerRequestParams genericServerRequestParams) throws Exception {

		ServerRequestResponse<PaginableServerResponse<T>> response = null;

		// Only first time, or again after a failed search
		if(searchProcessResponse == null || searchProcessResponse.getError() != null) {
			// Runs with the parameters stored on this request, not genericServerRequestParams, so
			// those stored parameters must be the search parameters.
			searchProcessResponse = searchProcessServerRequest.execute(super.getServerRequestParams());
		}
		// Check if no error
		AppError searchProcessError = searchProcessResponse.getError();
		if(searchProcessError == null) {
			searchId = searchProcessResponse.getContent();
			// Response for the searchshowresult based on the searchid and page
			ServerRequestParams serverRequestParams = SearchShowResultsServerRequest.createSearchShowResultsParams(searchId, currentPage);
			response = searchShowResultsServerRequest.execute(serverRequestParams);
			// The ternary avoids a NullPointerException when the results reply has no content.
			Log.d("PaginableServerRequest", "CompletepageInfo = " + (response.getContent() == null ? null : response.getContent().getPageNav()));
		}
		else {
			// Return error.
			response = new ServerRequestResponse<PaginableServerResponse<T>>(null, searchProcessError);
		}
		return response;
	}

}
