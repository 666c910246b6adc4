/*
 * Loads a page of a thread's posts through "showthread", or "api_gotonewpost" for the boolean
 * constructor, with paging from PaginableServerRequest. The static builders produce three
 * parameter sets. The first sends the thread id in the POST body. The second sends thread id, post
 * id and a page size of 20 in the body. The third sends short "t"/"p" keys in the URL, which suits
 * the GET constructor. Every builder adds an MD5 of user id plus forum password when a password is
 * given. parseOutput builds the thread from the whole reply, reads page navigation from
 * "response", flags the opening post, and stamps each post with its page.
 */
package com.ixvetec.server.requests.apimethods;

import com.ixvetec.client.httprequest.BasicNameValuePair;
import com.ixvetec.client.httprequest.IHTTPRequest;
import com.ixvetec.client.httprequest.Util;
import com.ixvetec.model.beans.PageNav;
import com.ixvetec.model.beans.Post;
import com.ixvetec.model.beans.ShowThreadResponse;
import com.ixvetec.model.factories.ShowThreadResponseFactory;
import com.ixvetec.server.requests.PaginableServerRequest;
import com.ixvetec.server.requests.PaginableServerResponse;
import com.ixvetec.server.requests.ServerRequest;
import com.ixvetec.server.requests.ServerRequestParams;
import com.ixvetec.server.requests.ServerRequestResponse;
import com.ixvetec.util.ServicesManager;
import com.ixvetec.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ShowThreadServerRequest extends PaginableServerRequest<ShowThreadResponse> {

	private static final String METHOD_NAME = "showthread";
	private static final String JUMP_TO_FUP_METHOD_NAME = "api_gotonewpost";
	private static final String TAG = ShowThreadServerRequest.class.getSimpleName();
	private static final String PARAM_THREAD_ID = "threadid";
	private static final String PARAM_POST_ID = "postid";
	private static final String PARAM_PER_PAGE = "perpage";
	private static final String PARAM_FORUMPWDMD5 = "forumpwdmd5";
	private static final String KEY_TOTAL_POSTS = "totalposts";
	private static final String PARAM_T = "t";
	private static final String PARAM_P = "p";

	private static ShowThreadResponseFactory factory = new ShowThreadResponseFactory();
	
	public static ShowThreadResponseFactory getFactory() {
		return factory;
	} 
	
	public ShowThreadServerRequest() {
		super(METHOD_NAME, ServerRequest.HTTPMethod.POST);
	}
	
/**
 * The flag's value is not read; calling this constructor selects "api_gotonewpost" whether it is
 * true or false.
 */
public ShowThreadServerRequest(boolean jumpToFUP) {
		super(JUMP_TO_FUP_METHOD_NAME, ServerRequest.HTTPMethod.POST);
	}
		
	/**
	 * postId is not read; this constructor differs from the no-argument one only in using GET
	 * instead of POST.
	 */
	public ShowThreadServerRequest(String postId) {
		super(METHOD_NAME, ServerRequest.HTTPMethod.GET);
	}
	
	@Override
	protected boolean isSuccessErrorCode(String errorCode) {
		return errorCode == null;
	}
	
	@Override
	protected ServerRequestResponse<PaginableServerResponse<ShowThreadResponse>> parseOutput(JSONObject jsonObject, IHTTPRequest httpRequest) throws JSONException {
	    
		// Built from the full reply before, and independently of, the "response" check below.
		ShowThreadResponse showThreadResponse = ShowThreadResponseFactory.getFactory().create(jsonObject);
		PageNav pageNav = null;
		// pageNav stays null when "response" is missing or JSON null, and then the post marking
		// below is skipped.
		if(!jsonObject.isNull(RESPONSE_JSON_FIELD)) {
			JSONObject jsonResponse = jsonObject.optJSONObject(RESPONSE_JSON_FIELD);
			pageNav = super.parsePageNav(jsonResponse);
		}
		
		// All four checks must pass; a missing post list, an empty post list or missing page data
		// leaves every post unmarked.
		if(showThreadResponse != null && showThreadResponse.getPostbits() != null && showThreadResponse.getPostbits().size() > 0 && pageNav != null) {
			
			// For first page. Set first element to OP.
			if(pageNav.getPagenumber() == 1) {
				Post p = showThreadResponse.getPostbits().get(0);
				if(p != null) {
					p.setOP(true);
				}
			}
			
			// Set Page in each Post
			for(Post p : showThreadResponse.getPostbits()) {
				// On page 2 with 20 posts, each of the 20 gets page 2, so a post still knows its
				// page after pages are merged.
				p.setPage(pageNav.getPagenumber());
			}
			
			
		}
		
		PaginableServerResponse<ShowThreadResponse> paginableServerResponse = new PaginableServerResponse<ShowThreadResponse>(showThreadResponse,pageNav);
		ServerRequestResponse<PaginableServerResponse<ShowThreadResponse>> serverRequestResponse = new ServerRequestResponse<PaginableServerResponse<ShowThreadResponse>> (paginableServerResponse, null);
		
		return serverRequestResponse;
		
	}
	
	public static ServerRequestParams createServerRequestParams(String threadId, String forumPass) {
		
		List<BasicNameValuePair> postParams = new ArrayList<BasicNameValuePair>();
		postParams.add(new BasicNameValuePair(PARAM_THREAD_ID, threadId));
		
		// Check forum password.
		if(!StringUtils.isEmpty(forumPass)) {
			// The user id is concatenated before the password, so user id 42 with password "abc"
			// is sent as md5("42abc").
			String pass = ServicesManager.getAuthenticator().getUserId() + forumPass;
			postParams.add(new BasicNameValuePair(PARAM_FORUMPWDMD5, Util.md5(pass)));
		}
		
		ServerRequestParams serverRequestParams = new ServerRequestParams(null, postParams, null);
		
		return serverRequestParams;
	}
	
	public static ServerRequestParams createServerRequestParamsEnableScroll(String threadId, String postId, String forumPass) {
		// This builder fixes the page size at 20; the other two builders send none.
		String EACH_PAGE = "20";
		List<BasicNameValuePair> postParams = new ArrayList<BasicNameValuePair>();
		postParams.add(new BasicNameValuePair(PARAM_THREAD_ID, threadId));
		postParams.add(new BasicNameValuePair(PARAM_POST_ID, postId));
		postParams.add(new BasicNameValuePair(PARAM_PER_PAGE, EACH_PAGE));
		// Check forum password.
		if(!StringUtils.isEmpty(forumPass)) {
			String pass = ServicesManager.getAuthenticator().getUserId() + forumPass;
			postParams.add(new BasicNameValuePair(PARAM_FORUMPWDMD5, Util.md5(pass)));
		}
		
		ServerRequestParams serverRequestParams = new ServerRequestParams(null, postParams, null);
		
		return serverRequestParams;
	}
	
	public static ServerRequestParams createServerRequestParams(String threadId,String postId, String forumPass) {
		
		List<BasicNameValuePair> getParams = new ArrayList<BasicNameValuePair>();
		// The short keys travel in the URL, not the body, which matches the GET request made by
		// the String constructor.
		getParams.add(new BasicNameValuePair(PARAM_T, threadId));
		getParams.add(new BasicNameValuePair(PARAM_P, postId));
		
		// Check forum password.
		if(!StringUtils.isEmpty(forumPass)) {
			String pass = ServicesManager.getAuthenticator().getUserId() + forumPass;
			getParams.add(new BasicNameValuePair(PARAM_FORUMPWDMD5, Util.md5(pass)));
		}
		
		ServerRequestParams serverRequestParams = new ServerRequestParams(getParams,null, null);
		return serverRequestParams;
	}

	/**
	 * Names "totalposts" as the secondary total-items field for the paging base class.
	 */
	protected String getSecundaryTotalItemsJSONFieldName() {
		return KEY_TOTAL_POSTS;
	}
	
}
