/*
 * Fetches the CMS sections with a GET to cms.sections and builds each CmsSection by hand from
 * response.sections, reading only sectionid and title; no parameters or paging are involved.
 */
package com.ixvetec.server.requests.apimethods;

import com.ixvetec.client.httprequest.IHTTPRequest;
import com.ixvetec.model.beans.CmsSection;
import com.ixvetec.server.requests.ServerRequest;
import com.ixvetec.server.requests.ServerRequestParams;
import com.ixvetec.server.requests.ServerRequestResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists the CMS sections: response -> sections -> [{sectionid, title}].
 */
public class CmsSectionListServerRequest extends ServerRequest<List<CmsSection>> {

    private static final String API_METHOD = "cms.sections";
    private static final String SECTIONS_JSON_FIELD = "sections";
    private static final String SECTIONID_JSON_FIELD = "sectionid";
    private static final String TITLE_JSON_FIELD = "title";

    public CmsSectionListServerRequest() {
        super(API_METHOD, HTTPMethod.GET);
    }

    @Override
    protected boolean isSuccessErrorCode(String errorCode) {
        // Answers false for every code, null included.
        return false;
    }

    @Override
    protected ServerRequestResponse<List<CmsSection>> parseOutput(JSONObject jsonObject, IHTTPRequest httpRequest)
            throws JSONException {
        // Starting with an empty list means a missing response or sections array yields an empty
        // list, never null.
        List<CmsSection> sections = new ArrayList<CmsSection>();
        JSONObject response = jsonObject.optJSONObject(RESPONSE_JSON_FIELD);
        JSONArray array = response != null ? response.optJSONArray(SECTIONS_JSON_FIELD) : null;
        for (int i = 0; array != null && i < array.length(); i++) {
            // getJSONObject throws JSONException when an entry is not an object, which aborts the
            // whole parse instead of skipping that entry.
            JSONObject item = array.getJSONObject(i);
            CmsSection section = new CmsSection();
            // A missing sectionid or title leaves that field null because of the null fallback.
            section.setId(item.optString(SECTIONID_JSON_FIELD, null));
            section.setTitle(item.optString(TITLE_JSON_FIELD, null));
            sections.add(section);
        }
        return new ServerRequestResponse<List<CmsSection>>(sections, null);
    }

    public static ServerRequestParams createRequestParams() {
        return new ServerRequestParams(null, null, null);
    }
}
