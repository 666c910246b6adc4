package com.ixvetec.forumserver;

import com.ixvetec.error.ErrorCodes;

import org.json.JSONObject;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

/** Account area: api_init, login, logout, session hash, and the signature check every request passes. */
public class AccountArea {

    /** One app install known to the server (issued by api_init). */
    static class Client {
        String id;
        String token;
        String secret;
        String session;
        int userId;
    }

    private final ForumServer server;
    private final Map<String, Client> clients = new HashMap<>();
    private int nextClientId = 1;

    public AccountArea(ForumServer server, JSONObject seed) {
        this.server = server;
        server.on("api_init", this::apiInit);
        server.on("login_login", this::login);
        server.on("login_logout", this::logout);
        server.on("api_getsessionhash", c -> new JSONObject().put("sessionhash", c.client.session));
    }

    private Object apiInit(Call c) throws Exception {
        Client client = new Client();
        client.id = String.valueOf(nextClientId++);
        client.token = newToken();
        client.secret = newToken();
        client.session = newToken();
        synchronized (clients) {
            clients.put(client.id, client);
        }
        JSONObject features = new JSONObject();
        // The feature flags, API version and content type id are fixed here for every client,
        // whatever the request, while a real forum server reports the settings it is configured
        // with.
        for (String f : new String[]{"albumsenabled", "blogenabled", "cmsenabled", "friendsenabled", "pmsenabled",
                "searchesenabled", "visitor_messagingenabled", "calendarenabled", "multitypesearch"}) {
            features.put(f, 1);
        }
        features.put("facebookenabled", 0);
        return new JSONObject().put("apiclientid", client.id).put("apiaccesstoken", client.token)
                .put("secret", client.secret).put("dbsessionhash", client.session)
                .put("apiversion", "500").put("features", features)
                .put("contenttypes", new JSONObject().put("article", "24"));
    }

    private Object login(Call c) throws Exception {
        User u = server.userByName(c.param("vb_login_username", ""));
        if (u == null || !md5(htmlEntities(u.password)).equals(c.param("vb_login_md5password"))) {
            throw new ApiError(ErrorCodes.BADLOGIN_ERROR_CODE);
        }
        c.client.userId = u.id;
        c.client.session = newToken();
        return new JSONObject()
                .put("response", new JSONObject().put("errormessage", new org.json.JSONArray().put(ErrorCodes.REDIRECT_LOGIN_ERROR_CODE)))
                .put("session", new JSONObject().put("userid", String.valueOf(u.id)).put("dbsessionhash", c.client.session));
    }

    /** Signs the user out: a new access token and guest session for the same client. */
    private Object logout(Call c) throws Exception {
        c.client.userId = 0;
        c.client.token = newToken();
        c.client.session = newToken();
        return new JSONObject().put("apiaccesstoken", c.client.token)
                .put("session", new JSONObject().put("userid", "0").put("dbsessionhash", c.client.session));
    }

    /**
     * Checks api_c/api_s/api_sig of a request (api_init needs none) and returns its client.
     * Signature: md5(query params except api_v/api_c/api_s/api_sig, sorted by name as "k=v" joined by '&',
     * then access token, client id, secret and API key).
     */
    Client check(String method, Map<String, String> query) throws ApiError {
        if ("api_init".equals(method)) {
            return null;
        }
        String id = query.get("api_c");
        String token = query.get("api_s");
        if (id == null || token == null) {
            throw new ApiError(ErrorCodes.APICLIENTINFOMISSING_ERROR_CODE);
        }
        Client client;
        synchronized (clients) {
            client = clients.get(id);
        }
        if (client == null || !client.token.equals(token)) {
            throw new ApiError(ErrorCodes.INVALID_ACCESS_TOKEN_ERROR_CODE);
        }
        TreeMap<String, String> signed = new TreeMap<>(query);
        signed.keySet().removeAll(java.util.Arrays.asList("api_v", "api_c", "api_s", "api_sig"));
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : signed.entrySet()) {
            sb.append(sb.length() == 0 ? "" : "&").append(e.getKey()).append('=').append(e.getValue());
        }
        String expected = md5(sb + client.token + client.id + client.secret + server.apiKey());
        if (!expected.equals(query.get("api_sig"))) {
            throw new ApiError(ErrorCodes.INVALID_API_SIGNATURE);
        }
        return client;
    }

    /** Forgets every issued token, so the next signed request gets the invalid-token answer. */
    public void expireTokens() {
        synchronized (clients) {
            clients.clear();
        }
    }

    private static String newToken() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    /** The app hashes passwords after turning non-ASCII characters into &#N; entities. */
    static String htmlEntities(String s) {
        StringBuilder sb = new StringBuilder();
        s.codePoints().forEach(cp -> {
            if (cp > 127) {
                sb.append("&#").append(cp).append(';');
            } else {
                sb.appendCodePoint(cp);
            }
        });
        return sb.toString();
    }

    static String md5(String s) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, d));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
