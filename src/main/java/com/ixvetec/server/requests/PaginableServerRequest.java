/*
 * Base for server requests whose responses come in pages: it reruns a request for another page
 * number and reads paging data from a JSON response. asyncExecuteForPage puts the page parameter
 * into the request's stored params, or into new ones, and hands them to ServerRequest.asyncExecute
 * with the given listener. parsePageNav and the deprecated parsePageInfo read the page number,
 * page count and item total, falling back to top-level fields when no "pagenav" entry is present.
 * Subclasses change the parameter name, the HTTP method used for paging and the secondary total
 * field through the protected getters.
 */
package com.ixvetec.server.requests;

import android.util.Log;

import com.ixvetec.client.httprequest.BasicNameValuePair;
import com.ixvetec.model.beans.PageNav;
import com.ixvetec.model.factories.JsonUtil;
import com.ixvetec.model.factories.PageNavFactory;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public abstract class PaginableServerRequest<U> extends ServerRequest<PaginableServerResponse<U>>
{
	private static final String KEY_TOTAL_ITEMS = "total"; //$NON-NLS-1$
	private static final String KEY_LIMIT_UPPER = "limitupper"; //$NON-NLS-1$
	private static final String TAG = PaginableServerRequest.class.getSimpleName();

	/**
	 * Name of the page parameter sent in requests; KEY_PAGE_NUMBER has the same text but is the
	 * field read from responses.
	 */
	private static final String PARAM_PAGE = "pagenumber"; //$NON-NLS-1$
	private static final String PAGE_NAV_JSON_FIELD = "pagenav"; //$NON-NLS-1$
	private static final String KEY_TOTAL_PAGES = "totalpages"; //$NON-NLS-1$
	private static final String KEY_PAGE_NUMBER = "pagenumber";

	public PaginableServerRequest(String apiMethodTemplate, HTTPMethod httpRequestMethod)
	{
		super(apiMethodTemplate, httpRequestMethod);
	}

	public PaginableServerRequest(String apiMethodTemplate, HTTPMethod httpRequestMethod, int requestType, boolean signatureRequired, boolean responseSignatureRequired,
			IServerRequestScheduler.Priority defaultPriority, int maxRetries)
	{
		super(apiMethodTemplate, httpRequestMethod, requestType, signatureRequired, responseSignatureRequired, defaultPriority, maxRetries);

	}

	protected String getPageParameter()
	{
		return PARAM_PAGE;
	}

	protected HTTPMethod getPageMethod()
	{
		return getHTTPRequestMethod();
	}

	/**
	 * Uses the listener already held by this request.
	 */
	public void asyncExecuteForPage(int pageNumber)
	{
		asyncExecuteForPage(pageNumber, getServerRequestListener());
	}

	/**
	 * Executes the call for the requested page number. All params are reused from the current request.
	 * 
	 * @param pageNumber
	 *            page number requested.
	 */
	public void asyncExecuteForPage(int pageNumber, IServerRequest.ServerRequestListener<PaginableServerResponse<U>> serverRequestListener)
	{
		// The page parameter goes into the GET list when the paging method is GET and into the
		// POST list for any other method.
		HTTPMethod pageMethod = getPageMethod();
		BasicNameValuePair pageValuePair = new BasicNameValuePair(getPageRequestParameter(), pageNumber + ""); //$NON-NLS-1$
		if (getServerRequestParams() != null)
		{
			// The page entry is replaced inside the params returned by safeClone, and those, not
			// the stored params, are passed to asyncExecute.
			ServerRequestParams serverRequestParamsNewPage = getServerRequestParams().safeClone();

			// Looking for existing page param to replace
			if (pageMethod == HTTPMethod.GET)
				serverRequestParamsNewPage.replaceInsideGetParameters(pageValuePair);
			else
				serverRequestParamsNewPage.replaceInsidePostParameters(pageValuePair);

			super.asyncExecute(serverRequestParamsNewPage, serverRequestListener);
		}
		else
		{
			// Without stored params the page pair is the only parameter; for example, page 3 over
			// GET sends just pagenumber=3.
			List<BasicNameValuePair> pageParam = new ArrayList<BasicNameValuePair>();
			pageParam.add(pageValuePair);

			ServerRequestParams serverRequestParamsNewPage;
			if (pageMethod == HTTPMethod.GET)
				serverRequestParamsNewPage = new ServerRequestParams(pageParam, null, null);
			else
				serverRequestParamsNewPage = new ServerRequestParams(null, pageParam, null);

			super.asyncExecute(serverRequestParamsNewPage, serverRequestListener);
		}
	}

	public PageNav parsePageNav(JSONObject jsonObject)
	{
		// Never returns null: a null JSON object yields this fresh PageNav.
		PageNav pageNav = new PageNav();
		if (jsonObject != null)
		{

			if (!jsonObject.isNull(PAGE_NAV_JSON_FIELD))
			{
				pageNav = PageNavFactory.getFactory().create(jsonObject.optJSONObject(PAGE_NAV_JSON_FIELD));
			}
			else
			{
				// Without a "pagenav" entry the response is treated as a single page, with the
				// page number taken from the top level, or 1 if absent.
				pageNav.setPagenumber(jsonObject.optInt(KEY_PAGE_NUMBER, 1));
				pageNav.setTotalpages(1);
			}

			// The total falls back first to the secondary field, then to "total"; for example
			// {"pagenumber":2,"total":40} gives page 2, totalpages 1 and total 40 when limitupper
			// is absent.
			if (pageNav.getTotal() <= 0)
			{
				pageNav.setTotal(jsonObject.optInt(getSecondaryTotalItemsJSONFieldName(), 0));
			}

			if (pageNav.getTotal() <= 0)
				pageNav.setTotal(jsonObject.optInt(KEY_TOTAL_ITEMS, 0));
		}
		return pageNav;
	}

	@Deprecated
	public PageInfo parsePageInfo(JSONObject jsonObject)
	{
		PageInfo pageInfo = new PageInfo();
		if (jsonObject != null)
		{
			// Whether the list holds one entry or several, only the first is read; an empty list
			// falls back to top-level fields with one page.
			List<JSONObject> pageNavs = JsonUtil.optJSONArray(jsonObject.opt(PAGE_NAV_JSON_FIELD));
			if (pageNavs.size() == 1)
			{
				JSONObject pagenavJSONObject = pageNavs.get(0);

				pageInfo.setPageNumber(pagenavJSONObject.optInt(KEY_PAGE_NUMBER));
				pageInfo.setTotalPages(pagenavJSONObject.optInt(KEY_TOTAL_PAGES));
				pageInfo.setTotalItems(pagenavJSONObject.optInt(KEY_TOTAL_ITEMS));
			}
			else if (pageNavs.size() > 1)
			{
				JSONObject pagenavJSONObject = pageNavs.get(0);

				pageInfo.setPageNumber(pagenavJSONObject.optInt(KEY_PAGE_NUMBER));
				pageInfo.setTotalPages(pagenavJSONObject.optInt(KEY_TOTAL_PAGES));
				pageInfo.setTotalItems(pagenavJSONObject.optInt(KEY_TOTAL_ITEMS));
			}
			else
			{
				pageInfo.setPageNumber(jsonObject.optInt(KEY_PAGE_NUMBER));
				pageInfo.setTotalPages(1);
				pageInfo.setTotalItems(jsonObject.optInt(getSecondaryTotalItemsJSONFieldName()));
			}
		}
		Log.d(TAG, "pageInfo = " + pageInfo);
		// Default to the first page when no page number is reported
		if (pageInfo.getPageNumber() == 0)
		{
			pageInfo.setPageNumber(1);
		}
		return pageInfo;
	}

	/**
	 * Overridable; the default reads "limitupper" as the item total when the page data gives none.
	 */
	protected String getSecondaryTotalItemsJSONFieldName()
	{
		return KEY_LIMIT_UPPER;
	}

	protected String getPageRequestParameter()
	{
		return getPageParameter();
	}

}
