package com.ixvetec.forumserver;

import com.ixvetec.error.ErrorCodes;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Private messages of the member area. A sent message puts one copy in each recipient's inbox
 * (folder 0, unread) and one in the sender's sent items (folder -1); moves and deletes act on the
 * caller's copies. Seed keys: "pmfolders" (userid, folderid, title) and "pms" (from, to ids,
 * title, message, time).
 */
class MemberAreaPm {
    private static final int INBOX = 0;
    private static final int SENT = -1;

    /** One user's copy of a message. */
    private static class Pm {
        int pmid;
        int owner;
        int folder;
        boolean unread;
        int from;
        List<Integer> to = new ArrayList<>();
        String title;
        String message;
        long time;
    }

    private final ForumServer server;
    private final List<Pm> pms = new ArrayList<>();
    private final Map<Integer, Map<Integer, String>> folders = new LinkedHashMap<>();
    private int nextPmId = 1;

    MemberAreaPm(ForumServer server, JSONObject seed) throws Exception {
        this.server = server;
        for (JSONObject f : MemberArea.list(seed.optJSONArray("pmfolders"))) {
            folders(f.getInt("userid")).put(f.getInt("folderid"), f.getString("title"));
        }
        for (JSONObject m : MemberArea.list(seed.optJSONArray("pms"))) {
            List<Integer> to = new ArrayList<>();
            for (int i = 0; i < m.getJSONArray("to").length(); i++) {
                to.add(m.getJSONArray("to").getInt(i));
            }
            send(m.getInt("from"), to, m.getString("title"), m.getString("message"), m.optLong("time", MemberArea.now()));
        }
        server.on("private_messagelist", this::list);
        server.on("private_showpm", this::show);
        server.on("private_insertpm", this::insert);
        server.on("private_managepm", this::manage);
        server.on("private_movepm", this::move);
        server.on("private_editfolders", c -> {
            JSONArray bits = new JSONArray();
            for (Map.Entry<Integer, String> f : folders(MemberArea.member(c).id).entrySet()) {
                bits.put(new JSONObject().put("folderid", f.getKey()).put("title", f.getValue()));
            }
            return new JSONObject().put("response", new JSONObject().put("HTML", new JSONObject().put("editfolderbits", bits)));
        });
        server.on("private_sendemail", c -> {
            copy(MemberArea.member(c), c.intParam("pmid", 0));
            if (c.param("reason", "").trim().isEmpty()) {
                throw new ApiError(ErrorCodes.POSTMINCHARS_LIMIT_VALIDATION_ERROR_CODE);
            }
            return MemberArea.redirect("redirect_reportthanks");
        });
    }

    int unread(int userId) {
        int count = 0;
        for (Pm pm : pms) {
            count += pm.owner == userId && pm.unread ? 1 : 0;
        }
        return count;
    }

    private Map<Integer, String> folders(int userId) {
        return folders.computeIfAbsent(userId, k -> new LinkedHashMap<>());
    }

    private void send(int from, List<Integer> to, String title, String message, long time) {
        for (int owner : to) {
            add(owner, INBOX, true, from, to, title, message, time);
        }
        add(from, SENT, false, from, to, title, message, time);
    }

    private void add(int owner, int folder, boolean unread, int from, List<Integer> to, String title, String message, long time) {
        Pm pm = new Pm();
        pm.pmid = nextPmId++;
        pm.owner = owner;
        pm.folder = folder;
        pm.unread = unread;
        pm.from = from;
        pm.to = to;
        pm.title = title;
        pm.message = message;
        pm.time = time;
        pms.add(pm);
    }

    private String folderName(User u, int folderId) throws ApiError {
        if (folderId == INBOX) {
            return "Inbox";
        }
        if (folderId == SENT) {
            return "Sent Items";
        }
        String name = folders(u.id).get(folderId);
        if (name == null) {
            throw new ApiError(ErrorCodes.INVALIDID_ERROR_CODE);
        }
        return name;
    }

    /** The caller's copy with that id; another user's message is as unknown as a missing one. */
    private Pm copy(User u, int pmid) throws ApiError {
        for (Pm pm : pms) {
            if (pm.pmid == pmid && pm.owner == u.id) {
                return pm;
            }
        }
        throw new ApiError(ErrorCodes.INVALIDID_ERROR_CODE);
    }

    private String names(List<Integer> ids) {
        StringBuilder sb = new StringBuilder();
        for (int id : ids) {
            sb.append(sb.length() == 0 ? "" : "; ").append(server.user(id).username);
        }
        return sb.toString();
    }

    /** Newest first; in sent items the other party shown is the recipients. */
    private Object list(Call c) throws Exception {
        User u = MemberArea.member(c);
        int folderId = c.intParam("folderid", INBOX);
        String folderName = folderName(u, folderId);
        List<Pm> inFolder = new ArrayList<>();
        for (int i = pms.size() - 1; i >= 0; i--) {
            if (pms.get(i).owner == u.id && pms.get(i).folder == folderId) {
                inFolder.add(pms.get(i));
            }
        }
        int page = c.intParam("pagenumber", 1);
        int perPage = Math.max(1, c.intParam("perpage", 10));
        JSONArray bits = new JSONArray();
        for (Pm pm : MemberArea.page(inFolder, page, perPage)) {
            boolean sent = pm.from == u.id && folderId == SENT;
            bits.put(new JSONObject().put("pm", new JSONObject().put("pmid", pm.pmid).put("title", pm.title)
                    .put("userid", String.valueOf(sent ? pm.to.get(0) : pm.from))
                    .put("username", sent ? names(pm.to) : server.user(pm.from).username)
                    .put("sendtime", pm.time).put("statusicon", pm.unread ? "new" : "old")));
        }
        return new JSONObject().put("response", new JSONObject().put("HTML", new JSONObject().put("folderid", folderId)
                .put("foldername", folderName).put("pagenav", MemberArea.pageNav(page, perPage, inFolder.size()))
                .put("messagelistbits", bits)));
    }

    private Object show(Call c) throws Exception {
        User u = MemberArea.member(c);
        Pm pm = copy(u, c.intParam("pmid", 0));
        pm.unread = false;
        User from = server.user(pm.from);
        JSONObject post = server.area(MemberArea.class).userJson(from).put("postid", String.valueOf(pm.pmid))
                .put("title", pm.title).put("message", pm.message).put("message_plain", pm.message)
                .put("message_bbcode", pm.message).put("posttime", pm.time);
        return new JSONObject().put("response", new JSONObject().put("HTML", new JSONObject()
                .put("pm", new JSONObject().put("pmid", pm.pmid).put("recipients", names(pm.to)))
                .put("postbit", new JSONObject().put("post", post)
                        .put("show", new JSONObject().put("replylink", 1).put("forwardlink", 1)))));
    }

    /** Recipients are user names separated by ";" or ","; a reply or forward names its message in pmid. */
    private Object insert(Call c) throws Exception {
        User u = MemberArea.member(c);
        if (c.intParam("pmid", 0) > 0) {
            copy(u, c.intParam("pmid", 0));
        }
        List<Integer> to = new ArrayList<>();
        for (String name : c.param("recipients", "").split("[;,]")) {
            if (!name.trim().isEmpty()) {
                User r = server.userByName(name.trim());
                if (r == null) {
                    throw new ApiError(ErrorCodes.INVALIDID_ERROR_CODE);
                }
                to.add(r.id);
            }
        }
        if (to.isEmpty()) {
            throw new ApiError(ErrorCodes.NOID_ERROR_CODE);
        }
        if (c.param("message", "").trim().isEmpty() || c.param("title", "").trim().isEmpty()) {
            throw new ApiError(ErrorCodes.POSTMINCHARS_LIMIT_VALIDATION_ERROR_CODE);
        }
        send(u.id, to, c.param("title").trim(), c.param("message"), MemberArea.now());
        return MemberArea.redirect("pm_messagesent");
    }

    /** "delete" removes the selected copies; "move" only answers their ids for private_movepm. */
    private Object manage(Call c) throws Exception {
        User u = MemberArea.member(c);
        List<Pm> selected = new ArrayList<>();
        for (Pm pm : pms) {
            if (pm.owner == u.id && "true".equals(c.param("pm[" + pm.pmid + "]"))) {
                selected.add(pm);
            }
        }
        if (selected.isEmpty()) {
            throw new ApiError(ErrorCodes.NOID_ERROR_CODE);
        }
        if ("delete".equals(c.param("dowhat"))) {
            pms.removeAll(selected);
            return MemberArea.redirect("pm_messagesdeleted");
        }
        if (!"move".equals(c.param("dowhat"))) {
            throw new ApiError(ErrorCodes.INVALIDID_ERROR_CODE);
        }
        StringBuilder ids = new StringBuilder();
        for (Pm pm : selected) {
            ids.append(ids.length() == 0 ? "" : ",").append(pm.pmid);
        }
        return new JSONObject().put("response", new JSONObject().put("HTML", new JSONObject().put("messageids", ids.toString())));
    }

    /** Moves into the inbox or one of the caller's folders; sent items takes no moved messages. */
    private Object move(Call c) throws Exception {
        User u = MemberArea.member(c);
        int folderId = c.intParam("folderid", SENT);
        if (folderId == SENT) {
            throw new ApiError(ErrorCodes.INVALIDID_ERROR_CODE);
        }
        folderName(u, folderId);
        List<Pm> moving = new ArrayList<>();
        for (String id : c.param("messageids", "").split(",")) {
            try {
                moving.add(copy(u, Integer.parseInt(id.trim())));
            } catch (NumberFormatException e) {
                throw new ApiError(ErrorCodes.INVALIDID_ERROR_CODE);
            }
        }
        for (Pm pm : moving) {
            pm.folder = folderId;
        }
        return MemberArea.redirect("pm_messagesmoved");
    }
}
