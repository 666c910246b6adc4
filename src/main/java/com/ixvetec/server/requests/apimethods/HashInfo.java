package com.ixvetec.server.requests.apimethods;

import com.ixvetec.client.httprequest.BasicNameValuePair;
import com.ixvetec.server.requests.ServerRequestParams;
import com.ixvetec.util.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * The post start time and post hash the server hands out when a post form is opened; uploads and
 * the final post must send both back.
 */
public class HashInfo {

    private static final String RESPONSE_JSON_FIELD = "response";
    private static final String POSTSTARTTIME_JSON_FIELD = "poststarttime";
    private static final String POSTHASH_JSON_FIELD = "posthash";

    private String time;
    private String hash;

    public HashInfo(String time, String hash) {
        this.time = time;
        this.hash = hash;
    }

    /**
     * Reads both values from the reply's "response" object; they are null when absent.
     */
    public static HashInfo fromReply(JSONObject jsonObject) {
        JSONObject response = jsonObject.optJSONObject(RESPONSE_JSON_FIELD);
        if (response == null) {
            // Both values are null instead of an exception, the same as when the object exists but
            // lacks the fields.
            return new HashInfo(null, null);
        }
        // The null default keeps absent fields null, not the "" that optString gives without a
        // default.
        return new HashInfo(response.optString(POSTSTARTTIME_JSON_FIELD, null), response.optString(POSTHASH_JSON_FIELD, null));
    }

    /** Adds the param unless the value is empty: optional values (password, prefix, tags) are left out. */
    static void addIfSet(List<BasicNameValuePair> params, String name, String value) {
        if (!StringUtils.isEmpty(value)) {
            params.add(new BasicNameValuePair(name, value));
        }
    }

    /**
     * Keeps the POST params of a later step in the first step's extra data, under the step's key.
     */
    static void putStepParams(ServerRequestParams serverRequestParams, String key, List<BasicNameValuePair> params) {
        Map<String, Object> extraData = serverRequestParams.getExtraData();
        // The map is made on first use, so several steps can keep their params in the same extra
        // data.
        if (extraData == null) {
            extraData = new HashMap<String, Object>();
            serverRequestParams.setExtraData(extraData);
        }
        // A second call with the same key replaces the earlier list.
        extraData.put(key, params);
    }

    /**
     * The POST params kept under the key, plus the post start time and hash of the first step.
     */
    @SuppressWarnings("unchecked")
    static ServerRequestParams createStepParams(Map<String, Object> extraData, String key, String time, String hash) {
        // A copy, so adding the time and the hash leaves the stored list unchanged and the params
        // can be built again. Throws NullPointerException when extraData is null or nothing was
        // stored under the key.
        List<BasicNameValuePair> postParameters = new ArrayList<BasicNameValuePair>((List<BasicNameValuePair>) extraData.get(key));
        // The time and the hash always go last and are added even when null.
        postParameters.add(new BasicNameValuePair(POSTSTARTTIME_JSON_FIELD, time));
        postParameters.add(new BasicNameValuePair(POSTHASH_JSON_FIELD, hash));
        return new ServerRequestParams(null, postParameters, null);
    }

    public String getTime() {
        return time;
    }

    public String getHash() {
        return hash;
    }

    @Override
    public String toString() {
        return "HashInfo [time=" + time + ", hash=" + hash + "]";
    }
}
