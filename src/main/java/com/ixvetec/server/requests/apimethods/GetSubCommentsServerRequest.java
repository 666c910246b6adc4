/*
 * Lists the child nodes under a parent with a GET and turns each entry of the reply into a
 * SubComment. The reply is read as an object in which every key maps to one child's JSON, and the
 * key itself is not stored. A field is copied only when its key is present, so a SubComment keeps
 * its defaults for anything missing. The nested content object supplies the avatar path,
 * permission flags and the deleting user's name. The two createRequestParam overloads differ only
 * in whether perpage is sent.
 */
package com.ixvetec.server.requests.apimethods;

import com.ixvetec.client.httprequest.BasicNameValuePair;
import com.ixvetec.client.httprequest.IHTTPRequest;
import com.ixvetec.model.beans.SubComment;
import com.ixvetec.model.factories.JsonUtil;
import com.ixvetec.server.requests.ServerRequest;
import com.ixvetec.server.requests.ServerRequestParams;
import com.ixvetec.server.requests.ServerRequestResponse;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GetSubCommentsServerRequest extends ServerRequest<List<SubComment>>{

    private static final String API_METHOD = "node.listNodeContent";
    private final static String PARENT_ID = "parentid";
    private final static String DEPTH = "depth";
    private final static String PAGE = "page" ;
    private final static String PERPAGE="perpage";

    public GetSubCommentsServerRequest() {
        super(API_METHOD, HTTPMethod.GET);
        API_V = String.valueOf(533);        
    }

    @Override
    protected ServerRequestResponse<List<SubComment>> parseOutput(JSONObject jsonObject, IHTTPRequest httpRequest)
            throws JSONException {
        // An empty reply object yields an empty list, not null.
        Iterator<String> subCommentIdIterator = jsonObject.keys();
        List<SubComment> subComments = new ArrayList<SubComment>();
        while(subCommentIdIterator.hasNext()){
            String subCommentId = subCommentIdIterator.next();
            // If a key maps to something other than an object, subCommentJson is null and the has()
            // call below throws NullPointerException.
            JSONObject subCommentJson = jsonObject.optJSONObject(subCommentId);
            SubComment subComment = new SubComment();
            // has() is also true when the value is JSON null; optString then returns the text
            // "null", which is stored as it is for these fields.
            if(subCommentJson.has(SubComment.NODE_ID)){
                subComment.setNodeId(subCommentJson.optString(SubComment.NODE_ID));
            }
            if(subCommentJson.has(SubComment.USER_ID)){
                subComment.setUserId(subCommentJson.optString(SubComment.USER_ID));
            }
            if(subCommentJson.has(SubComment.DESCRIPTION)){
                subComment.setDescription(subCommentJson.optString(SubComment.DESCRIPTION));
            }
            if(subCommentJson.has(SubComment.CONTENT)){
                JSONObject contentJson =  subCommentJson.optJSONObject(SubComment.CONTENT);
                // The avatar and permissions objects are read only when content is present and
                // they are objects; a content value that is not an object makes contentJson null
                // and throws here.
                if(contentJson.optJSONObject(SubComment.AVATAR) != null){
                    JSONObject avatarObject = contentJson.optJSONObject(SubComment.AVATAR);
                    if(avatarObject.has(SubComment.AVATAR_PATH)){
                        subComment.setAvatarpath(avatarObject.optString(SubComment.AVATAR_PATH));
                    }
                }
                // Permission keys are literal strings here rather than SubComment constants.
                if(contentJson.optJSONObject("permissions") != null){
                    JSONObject permissonObject = contentJson.optJSONObject("permissions");
                    if(permissonObject.has("canremove")){
                        // canremove and canedit are read with optInt, so a non-numeric value
                        // becomes 0.
                        subComment.setCanDelete(permissonObject.optInt("canremove"));
                    }
                    if(permissonObject.has("canedit")){
                        subComment.setCanEdit(permissonObject.optInt("canedit"));
                    }
                    if(permissonObject.has("can_flag")){
                        // can_flag is read with optBoolean, so a missing or non-boolean value
                        // becomes false.
                        subComment.setCanReport(permissonObject.optBoolean("can_flag"));
                    }
                }
                // A JSON null comes back from optString as the text "null", and this comparison
                // keeps that text from being stored as the deleting user's name.
                if(contentJson.has(SubComment.DELETE_USER_NAME) && ! contentJson.optString(SubComment.DELETE_USER_NAME).equals("null")){
                    subComment.setDeteleUserName(contentJson.optString(SubComment.DELETE_USER_NAME));
                }
            }
            if(subCommentJson.has(SubComment.AUTHOR_NAME)){
                subComment.setAuthorName(subCommentJson.optString(SubComment.AUTHOR_NAME));
            }
            if(subCommentJson.has(SubComment.PARENT_ID)){
                subComment.setParentId(subCommentJson.optString(SubComment.PARENT_ID));
            }
            if(subCommentJson.has(SubComment.GROUP_ID)){
                subComment.setGroupId(subCommentJson.optString(SubComment.GROUP_ID));
            }
            if(subCommentJson.has(SubComment.PUBLISH_DATE)){
                // publishdate is read with optLong, which gives 0 when the value is not numeric,
                // before JsonUtil.optDate converts it.
                subComment.setDate(JsonUtil.optDate(subCommentJson.optLong(SubComment.PUBLISH_DATE)));
            }
            // Every key adds one SubComment, even when none of its known fields were present.
            subComments.add(subComment);
        }
        return new ServerRequestResponse<List<SubComment>>(subComments, null);
    }


    @Override
    protected boolean isSuccessErrorCode(String errorCode) {
        return false;
    }

    /**
     * The pairs go into the first parameter slot in the order parentid, depth, page.
     */
    public static ServerRequestParams createRequestParam(String parentId , String page , String depth){
        List<BasicNameValuePair> param = new ArrayList<BasicNameValuePair>();
        param.add(new BasicNameValuePair(PARENT_ID,parentId));
        param.add(new BasicNameValuePair(DEPTH,depth));
        param.add(new BasicNameValuePair(PAGE , page));
        ServerRequestParams serverRequestParams = new ServerRequestParams(param , null , null);
        return serverRequestParams;
    }

    /**
     * Works like the three-argument overload plus a trailing perpage pair. The argument order
     * (page, perpage, depth) differs from the order in which the pairs are added.
     */
    public static ServerRequestParams createRequestParam(String parentId , String page ,String perpage ,String depth ){
        List<BasicNameValuePair> param = new ArrayList<BasicNameValuePair>();
        param.add(new BasicNameValuePair(PARENT_ID,parentId));
        param.add(new BasicNameValuePair(DEPTH,depth));
        param.add(new BasicNameValuePair(PAGE , page));
        param.add(new BasicNameValuePair(PERPAGE, perpage));
        ServerRequestParams serverRequestParams = new ServerRequestParams(param , null , null);
        return serverRequestParams;
    }
}
