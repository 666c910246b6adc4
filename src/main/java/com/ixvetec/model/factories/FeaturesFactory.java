/*
 * Reads feature switches from a flat JSON object into a Features bean, one boolean per key, with
 * each value converted by JsonUtil.optBoolean. A key that is missing or JSON null leaves that flag
 * at the bean's default, and a null argument returns null. One shared instance is reached through
 * getFactory.
 */
package com.ixvetec.model.factories;

import com.ixvetec.model.beans.Features;

import org.json.JSONObject;

/**
 * Creates Features objects from JSONObjects.
 */
public class FeaturesFactory implements ModelFactory<Features> {
    /**
     * Created eagerly; the factory holds only constant keys, so one instance serves every caller.
     */
    private static FeaturesFactory factory = new FeaturesFactory();
    /*
     * Static Strings for Json tag names
     */

    private static final String ALBUMSENABLED_JSON_FIELD = "albumsenabled";
    /**
     * Every key is read at the top level of the input object; none is nested.
     */
    private static final String BLOGENABLED_JSON_FIELD = "blogenabled";
    private static final String CMSENABLED_JSON_FIELD = "cmsenabled";
    private static final String FRIENDSENABLED_JSON_FIELD = "friendsenabled";
    private static final String GROUPSENABLED_JSON_FIELD = "groupsenabled";
    private static final String MULTITYPESEARCH_JSON_FIELD = "multitypesearch";
    private static final String PMSENABLED_JSON_FIELD = "pmsenabled";
    private static final String SEARCHESENABLED_JSON_FIELD = "searchesenabled";
    private static final String TAGGINGENABLED_JSON_FIELD = "taggingenabled";
    private static final String VISITOR_MESSAGINGENABLED_JSON_FIELD = "visitor_messagingenabled";
    private static final String VISITOR_TRACKINGENABLED_JSON_FIELD = "visitor_trackingenabled";
    private static final String PAIDSUBS_JSON_FIELD = "paidsubs";
    private static final String FACEBOOKENABLE_JSON_FIELD = "facebookenabled";
    private static final String CALENDARENABLE_JSON_FIELD = "calendarenabled";

    /**
     * Returns the instance created when the class loads.
     */
    public static FeaturesFactory getFactory() {
        return factory;
    }

    @Override
    public Features create(JSONObject jsonObject) {
        // Stays null when the argument is null, and that null is returned.
        Features features = null;
        if (jsonObject != null) {
            // A fresh bean per call, so flags from earlier inputs never carry over.
            features = new Features();
            // Each flag follows the same rule: it is set only when isNull is false, so both a
            // missing key and an explicit JSON null keep the bean's default.
            if (!jsonObject.isNull(ALBUMSENABLED_JSON_FIELD)) {
                features.setAlbumsenabled(JsonUtil.optBoolean(jsonObject, ALBUMSENABLED_JSON_FIELD));
            }

            if (!jsonObject.isNull(BLOGENABLED_JSON_FIELD)) {
                features.setBlogenabled(JsonUtil.optBoolean(jsonObject, BLOGENABLED_JSON_FIELD));
            }

            if (!jsonObject.isNull(CMSENABLED_JSON_FIELD)) {
                features.setCmsenabled(JsonUtil.optBoolean(jsonObject, CMSENABLED_JSON_FIELD));
            }

            if (!jsonObject.isNull(FRIENDSENABLED_JSON_FIELD)) {
                features.setFriendsenabled(JsonUtil.optBoolean(jsonObject, FRIENDSENABLED_JSON_FIELD));
            }

            if (!jsonObject.isNull(GROUPSENABLED_JSON_FIELD)) {
                features.setGroupsenabled(JsonUtil.optBoolean(jsonObject, GROUPSENABLED_JSON_FIELD));
            }

            if (!jsonObject.isNull(MULTITYPESEARCH_JSON_FIELD)) {
                features.setMultitypesearch(JsonUtil.optBoolean(jsonObject, MULTITYPESEARCH_JSON_FIELD));
            }

            if (!jsonObject.isNull(PMSENABLED_JSON_FIELD)) {
                features.setPmsenabled(JsonUtil.optBoolean(jsonObject, PMSENABLED_JSON_FIELD));
            }

            if (!jsonObject.isNull(SEARCHESENABLED_JSON_FIELD)) {
                features.setSearchesenabled(JsonUtil.optBoolean(jsonObject, SEARCHESENABLED_JSON_FIELD));
            }

            if (!jsonObject.isNull(TAGGINGENABLED_JSON_FIELD)) {
                features.setTaggingenabled(JsonUtil.optBoolean(jsonObject, TAGGINGENABLED_JSON_FIELD));
            }

            // Visitor messaging and visitor tracking are separate keys and separate flags; one
            // does not imply the other.
            if (!jsonObject.isNull(VISITOR_MESSAGINGENABLED_JSON_FIELD)) {
                features.setVisitor_messagingenabled(JsonUtil.optBoolean(jsonObject, VISITOR_MESSAGINGENABLED_JSON_FIELD));
            }

            if (!jsonObject.isNull(VISITOR_TRACKINGENABLED_JSON_FIELD)) {
                features.setVisitor_trackingenabled(JsonUtil.optBoolean(jsonObject, VISITOR_TRACKINGENABLED_JSON_FIELD));
            }

            if (!jsonObject.isNull(PAIDSUBS_JSON_FIELD)) {
                features.setPaidsubs(JsonUtil.optBoolean(jsonObject, PAIDSUBS_JSON_FIELD));
            }

            // The constant's name differs from its key, which is "facebookenabled".
            if (!jsonObject.isNull(FACEBOOKENABLE_JSON_FIELD)) {
                features.setFacebookenabled(JsonUtil.optBoolean(jsonObject, FACEBOOKENABLE_JSON_FIELD));
            }
            
            // Last flag; any key not listed here is ignored.
            if (!jsonObject.isNull(CALENDARENABLE_JSON_FIELD)) {
                features.setCalendarenabled(JsonUtil.optBoolean(jsonObject, CALENDARENABLE_JSON_FIELD));
            }

        }
        // Null only for null input; otherwise a bean with every present key applied.
        return features;
    }
}
