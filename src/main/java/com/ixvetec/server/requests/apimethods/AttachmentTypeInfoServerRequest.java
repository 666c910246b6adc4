/*
 * Asks the server by POST which attachment extensions an album accepts and how large each may be.
 * The static factory sends the contenttypeid constant, the album id under values[albumid], and the
 * post start time and hash. parseOutput walks the attachtypes object inside response. It copies
 * each key and its number into a map held by AttachmentTypeInfoResponse. Only a missing error code
 * is accepted.
 */
package com.ixvetec.server.requests.apimethods;

import com.ixvetec.client.httprequest.BasicNameValuePair;
import com.ixvetec.client.httprequest.IHTTPRequest;
import com.ixvetec.model.beans.AttachmentTypeInfoResponse;
import com.ixvetec.server.requests.ServerRequest;
import com.ixvetec.server.requests.ServerRequestParams;
import com.ixvetec.server.requests.ServerRequestResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks which file types (and sizes) may be uploaded to an album with the given hash info.
 */
public class AttachmentTypeInfoServerRequest extends ServerRequest<AttachmentTypeInfoResponse> {

    private static final String API_METHOD = "newattachment_attachmenttypeinfo";
    private static final String ATTACHTYPES_JSON_FIELD = "attachtypes";
    private static final String CONTENTTYPE_ALBUM = "8";

    public AttachmentTypeInfoServerRequest() {
        super(API_METHOD, HTTPMethod.POST);
    }

    @Override
    protected boolean isSuccessErrorCode(String errorCode) {
        // Any non-null error code is refused.
        return errorCode == null;
    }

    /**
     * "attachtypes" maps each extension to its largest size in bytes.
     */
    @Override
    protected ServerRequestResponse<AttachmentTypeInfoResponse> parseOutput(JSONObject jsonObject, IHTTPRequest httpRequest)
            throws JSONException {
        // The map is created up front, so the result carries an empty map rather than null when
        // nothing is found.
        Map<String, Long> maxSizes = new HashMap<String, Long>();
        JSONObject response = jsonObject.optJSONObject(RESPONSE_JSON_FIELD);
        JSONObject types = response == null ? null : response.optJSONObject(ATTACHTYPES_JSON_FIELD);
        // If either response or attachtypes is missing, the loop is skipped and the map stays
        // empty.
        if (types != null) {
            for (Iterator<String> keys = types.keys(); keys.hasNext(); ) {
                String extension = keys.next();
                // optLong gives 0 for a value it cannot read as a number, so that extension is
                // stored with size 0. For example, {"jpg": 1048576} stores jpg -> 1048576.
                maxSizes.put(extension, types.optLong(extension));
            }
        }
        AttachmentTypeInfoResponse attachmentTypeInfoResponse = new AttachmentTypeInfoResponse();
        attachmentTypeInfoResponse.setMaxSizes(maxSizes);
        return new ServerRequestResponse<AttachmentTypeInfoResponse>(attachmentTypeInfoResponse, null);
    }

    public static ServerRequestParams createServerRequestParams(int albumId, String poststarttime, String posthash) {
        List<BasicNameValuePair> postParameters = new ArrayList<BasicNameValuePair>();
        postParameters.add(new BasicNameValuePair("contenttypeid", CONTENTTYPE_ALBUM));
        // The album id goes under the bracketed key values[albumid]; albumId 12 is sent as "12".
        postParameters.add(new BasicNameValuePair("values[albumid]", String.valueOf(albumId)));
        postParameters.add(new BasicNameValuePair("poststarttime", poststarttime));
        postParameters.add(new BasicNameValuePair("posthash", posthash));
        return new ServerRequestParams(null, postParameters, null);
    }
}
