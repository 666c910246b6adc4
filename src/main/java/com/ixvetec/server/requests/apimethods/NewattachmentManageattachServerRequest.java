/*
 * Uploads files with newattachment_manageattach and returns true once the server sends no error
 * code. For a forum post the work spans two calls. First, addParamsForPostAsExtraInfo stores the
 * target fields and file paths in a step's extra data, and hasAttachments tells whether an upload
 * is needed. Later, createServerRequestParams rebuilds the stored fields with the post start time
 * and hash. Blog and article uploads build their params in one call, and every path ends in
 * createParams, which keeps text fields and file parts apart.
 */
package com.ixvetec.server.requests.apimethods;

import com.ixvetec.client.httprequest.BasicNameValuePair;
import com.ixvetec.client.httprequest.IHTTPRequest;
import com.ixvetec.server.requests.ServerRequestParams;
import com.ixvetec.server.requests.ServerRequestResponse;
import com.ixvetec.server.requests.UploadServerRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Uploads files as attachments of a post (or blog entry, or article) being written: the server
 * keeps them under the post hash until the post itself is sent with the same hash.
 */
public class NewattachmentManageattachServerRequest extends UploadServerRequest<Boolean> {

    private static final String API_METHOD = "newattachment_manageattach";

    private static final String PARAM_CONTENTTYPEID = "contenttypeid";
    private static final String PARAM_POSTSTARTTIME = "poststarttime";
    private static final String PARAM_POSTHASH = "posthash";
    private static final String PARAM_ATTACHMENT = "attachment";
    /**
     * These values are sent as contenttypeid: "1" for forum posts and "24" for articles, while
     * blog uploads take the id from the caller.
     */
    private static final String CONTENTTYPE_POST = "1";
    private static final String CONTENTTYPE_ARTICLE = "24";

    /**
     * Two extra-data keys prefixed with the method name: one holds the target fields, the other
     * the list of file paths.
     */
    private static final String EXTRA_PARAMS = API_METHOD + ".params";
    private static final String EXTRA_FILES = API_METHOD + ".files";

    public NewattachmentManageattachServerRequest() {
        super(API_METHOD);
    }

    @Override
    protected boolean isSuccessErrorCode(String errorCode) {
        return errorCode == null;
    }

    @Override
    protected ServerRequestResponse<Boolean> parseOutput(JSONObject jsonObject, IHTTPRequest httpRequest)
            throws JSONException {
        return new ServerRequestResponse<Boolean>(true, null);
    }

    /**
     * Keeps the target and the file paths of a forum post in its first step's params. The forum
     * id is given for a new thread, the thread id for a reply, and the post id (with edit true) for
     * an edited post.
     */
    public static void addParamsForPostAsExtraInfo(ServerRequestParams serverRequestParams, String forumId,
                                                   String threadId, String postId, boolean edit,
                                                   List<String> attachments) {
        List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
        // A null id is left out. For example, forumId "5" with threadId null and edit false sends
        // only contenttypeid=1 and values[f]=5.
        params.add(new BasicNameValuePair(PARAM_CONTENTTYPEID, CONTENTTYPE_POST));
        if (forumId != null) {
            params.add(new BasicNameValuePair("values[f]", forumId));
        }
        if (threadId != null) {
            params.add(new BasicNameValuePair("values[t]", threadId));
        }
        if (edit && postId != null) {
            params.add(new BasicNameValuePair("values[p]", postId));
        }
        // The extra-data map is created and attached when missing, so later steps reading the same
        // params find these entries. Existing entries under the two keys are replaced.
        Map<String, Object> extraData = serverRequestParams.getExtraData();
        if (extraData == null) {
            extraData = new HashMap<String, Object>();
            serverRequestParams.setExtraData(extraData);
        }
        extraData.put(EXTRA_PARAMS, params);
        extraData.put(EXTRA_FILES, attachments);
    }

    public static boolean hasAttachments(Map<String, Object> extraData) {
        // Gives true only when extra data exists and holds a non-empty file list under
        // EXTRA_FILES; null extra data, a missing list or an empty list all give false. Call it
        // before createServerRequestParams, which casts the stored values unchecked.
        return extraData != null && extraData.get(EXTRA_FILES) != null && !((List<?>) extraData.get(EXTRA_FILES)).isEmpty();
    }

    @SuppressWarnings("unchecked")
    public static ServerRequestParams createServerRequestParams(Map<String, Object> extraData, String poststarttime,
                                                                String posthash) {
        // extraData must be non-null and must hold the entries stored by
        // addParamsForPostAsExtraInfo, because the casts trust their types.
        return createParams((List<BasicNameValuePair>) extraData.get(EXTRA_PARAMS),
                (List<String>) extraData.get(EXTRA_FILES), poststarttime, posthash);
    }

    public static ServerRequestParams createBlogServerRequestParams(String contentTypeId, String userId,
                                                                    List<String> attachments, String poststarttime,
                                                                    String posthash) {
        List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
        params.add(new BasicNameValuePair(PARAM_CONTENTTYPEID, contentTypeId));
        // Blog uploads send the user id as values[u] alongside the caller's content type id.
        params.add(new BasicNameValuePair("values[u]", userId));
        return createParams(params, attachments, poststarttime, posthash);
    }

    public static ServerRequestParams createArticleServerRequestParams(String articleId, List<String> attachments,
                                                                       String poststarttime, String posthash) {
        List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
        params.add(new BasicNameValuePair(PARAM_CONTENTTYPEID, CONTENTTYPE_ARTICLE));
        // Articles are identified by values[nodeid].
        params.add(new BasicNameValuePair("values[nodeid]", articleId));
        return createParams(params, attachments, poststarttime, posthash);
    }

    /**
     * Each file goes in its own part, "attachment[0]", "attachment[1]", ...
     */
    private static ServerRequestParams createParams(List<BasicNameValuePair> params, List<String> attachments,
                                                    String poststarttime, String posthash) {
        // Copying the given list means that appending time and hash leaves the list stored in
        // extra data unchanged, so a repeated call gains no duplicate entries.
        List<BasicNameValuePair> postParameters = new ArrayList<BasicNameValuePair>(params);
        postParameters.add(new BasicNameValuePair(PARAM_POSTSTARTTIME, poststarttime));
        postParameters.add(new BasicNameValuePair(PARAM_POSTHASH, posthash));
        List<BasicNameValuePair> attachParameters = new ArrayList<BasicNameValuePair>();
        // attachments must not be null, and an empty list yields no file parts. With paths
        // ["a.jpg", "b.png"] the parts are attachment[0]=a.jpg and attachment[1]=b.png.
        for (int i = 0; i < attachments.size(); i++) {
            attachParameters.add(new BasicNameValuePair(PARAM_ATTACHMENT + "[" + i + "]", attachments.get(i)));
        }
        // Text fields go in the second slot and file parts in the third.
        return new ServerRequestParams(null, postParameters, attachParameters);
    }
}
