package com.ixvetec.forumserver;

import java.util.Map;

/** One API request as a handler sees it: parameters (query or body), uploaded files, the signed-in user. */
public class Call {
    private final ForumServer server;
    private final Map<String, String> params;
    private final Map<String, byte[]> files;
    final AccountArea.Client client;

    Call(ForumServer server, Map<String, String> params, Map<String, byte[]> files, AccountArea.Client client) {
        this.server = server;
        this.params = params;
        this.files = files;
        this.client = client;
    }

    public String param(String name) {
        return params.get(name);
    }

    public String param(String name, String def) {
        String v = params.get(name);
        return v == null ? def : v;
    }

    public int intParam(String name, int def) {
        try {
            return Integer.parseInt(params.get(name).trim());
        } catch (RuntimeException e) {
            return def;
        }
    }

    public byte[] file(String name) {
        return files.get(name);
    }

    /** The signed-in user, or null for a guest. */
    public User user() {
        return client == null || client.userId == 0 ? null : server.user(client.userId);
    }

    public ForumServer server() {
        return server;
    }
}
