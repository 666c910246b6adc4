package com.ixvetec.forumserver;

/** Answers one API method; returns a JSONObject, JSONArray or String sent as the body. */
public interface Handler {
    Object handle(Call c) throws Exception;
}
