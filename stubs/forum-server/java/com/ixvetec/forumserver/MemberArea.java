package com.ixvetec.forumserver;

import com.ixvetec.error.ErrorCodes;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Member area: registration and profile editing, member pages, friends, visitor messages, bans and
 * notifications. Private messages and albums live in MemberAreaPm and MemberAreaAlbums.
 * Notification bits other areas add through server.notify(userId, n) are objects with
 * "notificationid" or "type" (Reply, Subscription, Comment, ThreadComment, Flag), the thread
 * ("threadid", "threadtitle" or "title"), forum, post, time ("dateline") and "userid"/"username"
 * of who caused them; this area adds a "dismissid" to each.
 * Seed keys: "members" (per user: usertitle, fields, im, friends, friendrequests, banned),
 * "profilefields", "bannedgroups", "visitormessages", "notifications" (bits with their "userid").
 */
public class MemberArea {
    private static final String[] SUMMARY_PHRASES = {"Reply", "Replies to threads", "Subscription", "Subscribed threads",
            "Comment", "Comments", "ThreadComment", "Thread comments", "Flag", "Flagged posts"};

    private final ForumServer server;
    final MemberAreaPm pms;
    public final MemberAreaAlbums albums;
    private final Map<Integer, JSONObject> profiles = new HashMap<>();
    private final JSONArray profileFields;
    private final Map<Integer, String> bannedGroups = new LinkedHashMap<>();
    private final List<JSONObject> visitorMessages = new ArrayList<>();
    private final Map<Integer, Integer> unreadVisitorMessages = new HashMap<>();
    private int nextVmId = 1;
    private int nextDismissId = 1;

    public MemberArea(ForumServer server, JSONObject seed) throws Exception {
        this.server = server;
        JSONArray members = seed.optJSONArray("members");
        for (int i = 0; members != null && i < members.length(); i++) {
            JSONObject m = members.getJSONObject(i);
            User u = server.user(m.getInt("id"));
            u.banned = m.optBoolean("banned");
            JSONArray friends = m.optJSONArray("friends");
            for (int j = 0; friends != null && j < friends.length(); j++) {
                u.friends.add(friends.getInt(j));
                server.user(friends.getInt(j)).friends.add(u.id);
            }
            JSONArray requests = m.optJSONArray("friendrequests");
            for (int j = 0; requests != null && j < requests.length(); j++) {
                u.friendRequests.add(requests.getInt(j));
            }
            profile(u.id).put("usertitle", m.optString("usertitle", "Member"))
                    .put("fields", m.optJSONObject("fields") == null ? new JSONObject() : m.getJSONObject("fields"))
                    .put("im", m.opt("im"));
        }
        profileFields = seed.optJSONArray("profilefields") == null ? new JSONArray() : seed.getJSONArray("profilefields");
        for (JSONObject g : list(seed.optJSONArray("bannedgroups"))) {
            bannedGroups.put(g.getInt("usergroupid"), g.getString("title"));
        }
        for (JSONObject vm : list(seed.optJSONArray("visitormessages"))) {
            visitorMessages.add(vm.put("vmid", nextVmId++));
        }
        for (JSONObject n : list(seed.optJSONArray("notifications"))) {
            server.notify(n.getInt("userid"), n);
        }
        pms = new MemberAreaPm(server, seed);
        albums = new MemberAreaAlbums(server, seed);

        server.on("register", c -> registerForm(c, false));
        server.on("register_checkdate", c -> registerForm(c, age(c) < 13));
        server.on("register_addmember", this::addMember);
        // Facebook sign-in, linking and unlinking always fail here with a no-permission code,
        // whereas the forum's API carries them out through Facebook.
        server.on("login_facebook", c -> {
            throw new ApiError(ErrorCodes.NOPERMISSION_LOGGEDOUT_ERROR_CODE);
        });
        server.on("profile_linkfacebook", c -> {
            throw new ApiError(ErrorCodes.NOPERMISSION_LOGGEDIN_ERROR_CODE);
        });
        server.on("profile_unlinkfacebook", c -> {
            throw new ApiError(ErrorCodes.NOPERMISSION_LOGGEDIN_ERROR_CODE);
        });
        server.on("profile_editprofile", this::editProfile);
        server.on("profile_updateprofile", this::updateProfile);
        server.on("profile_updateavatar", this::updateAvatar);
        server.on("member", this::memberPage);
        server.on("visitormessage_message", this::postVisitorMessage);
        server.on("profile_doaddlist", this::addFriend);
        server.on("profile_updatelist", this::answerFriendRequest);
        server.on("profile_buddylist", this::buddyList);
        server.on("misc_buddylist", c -> new JSONObject().put("response",
                new JSONObject().put("buddies", users(member(c).friends))));
        server.on("user.isBanned", c -> new JSONObject().put("result", userParam(c, "userid").banned));
        server.on("user.hasPermissions", c -> new JSONObject().put("result", c.user() != null && c.user().moderator));
        server.on("usergroup.fetchBannedUsergroups", this::bannedGroups);
        server.on("user.banUsers", this::banUsers);
        server.on("notification_get", this::notificationBits);
        server.on("notification_dismiss", this::dismissNotification);
        server.on("notification_dismissvms", c -> {
            unreadVisitorMessages.remove(member(c).id);
            return new JSONObject().put("response", new JSONObject());
        });
    }

    /**
     * The signed-in user's notification kinds with their counts, for the forum home reply:
     * unread messages, visitor messages, friend requests, picture comments and the bits by kind.
     */
    public JSONArray notificationSummary(int userId) throws Exception {
        JSONArray result = new JSONArray();
        User u = server.user(userId);
        addSummary(result, "pmunread", "Unread private messages", pms.unread(userId));
        addSummary(result, "vmunreadcount", "Unread visitor messages", unreadVisitorMessages.getOrDefault(userId, 0));
        addSummary(result, "friendreqcount", "Incoming friend requests", u == null ? 0 : u.friendRequests.size());
        addSummary(result, "pcunreadcount", "Unread picture comments", albums.unreadComments(userId));
        for (int i = 0; i < SUMMARY_PHRASES.length; i += 2) {
            int count = 0;
            for (JSONObject n : server.notifications(userId)) {
                count += SUMMARY_PHRASES[i].equals(kind(n)) ? 1 : 0;
            }
            addSummary(result, SUMMARY_PHRASES[i], SUMMARY_PHRASES[i + 1], count);
        }
        return result;
    }

    private static void addSummary(JSONArray into, String name, String phrase, int total) throws Exception {
        if (total > 0) {
            into.put(new JSONObject().put("name", name).put("phrase", phrase).put("total", String.valueOf(total)));
        }
    }

    private Object registerForm(Call c, boolean parentEmail) throws Exception {
        if (c.user() != null) {
            throw new ApiError(ErrorCodes.NOPERMISSION_LOGGEDIN_ERROR_CODE);
        }
        return new JSONObject().put("response", new JSONObject().put("parentemail", parentEmail ? 1 : 0)
                .put("customfields", customFields(new JSONObject())));
    }

    /** Age in whole years from the month/day/year params; a date that is not one is refused. */
    private static int age(Call c) throws ApiError {
        int year = c.intParam("year", 0);
        int month = c.intParam("month", 0);
        int day = c.intParam("day", 0);
        Calendar now = Calendar.getInstance();
        if (year < 1900 || month < 1 || month > 12 || day < 1 || day > 31 || year > now.get(Calendar.YEAR)) {
            throw new ApiError(ErrorCodes.INVALIDID_ERROR_CODE);
        }
        int age = now.get(Calendar.YEAR) - year;
        int nowMonth = now.get(Calendar.MONTH) + 1;
        return nowMonth < month || (nowMonth == month && now.get(Calendar.DAY_OF_MONTH) < day) ? age - 1 : age;
    }

    private Object addMember(Call c) throws Exception {
        if (c.user() != null) {
            throw new ApiError(ErrorCodes.NOPERMISSION_LOGGEDIN_ERROR_CODE);
        }
        String name = c.param("username", "").trim();
        String password = c.param("password", "");
        if (name.isEmpty() || password.isEmpty() || c.param("email", "").isEmpty()
                || !password.equals(c.param("passwordconfirm")) || server.userByName(name) != null) {
            throw new ApiError(ErrorCodes.INVALIDID_ERROR_CODE);
        }
        if (age(c) < 13 && c.param("parentemail", "").isEmpty()) {
            throw new ApiError(ErrorCodes.NOID_ERROR_CODE);
        }
        int id = 1;
        for (int existing : server.users().keySet()) {
            id = Math.max(id, existing + 1);
        }
        User u = new User(id, name, password);
        server.users().put(id, u);
        profile(id).put("parentemail", c.param("parentemail"));
        saveFields(c, u);
        return redirect("registration_complete").put("session",
                new JSONObject().put("userid", String.valueOf(id)).put("username", name));
    }

    private Object editProfile(Call c) throws Exception {
        User u = member(c);
        JSONObject values = profile(u.id).getJSONObject("fields");
        return new JSONObject().put("response", new JSONObject().put("parentemail", profile(u.id).opt("parentemail"))
                .put("customfields", customFields(values)));
    }

    private Object updateProfile(Call c) throws Exception {
        User u = member(c);
        if (c.param("parentemail") != null) {
            profile(u.id).put("parentemail", c.param("parentemail"));
        }
        saveFields(c, u);
        return redirect("redirect_updatethanks");
    }

    private Object updateAvatar(Call c) throws Exception {
        User u = member(c);
        if (c.file("upload") == null) {
            throw new ApiError(ErrorCodes.NOID_ERROR_CODE);
        }
        server.keepUpload("/image.php?userid=" + u.id, c.file("upload"));
        profile(u.id).put("avatarurl", server.getUrl() + "/image.php?userid=" + u.id + "&name=" + c.param("upload"));
        return redirect("redirect_updatethanks");
    }

    private JSONArray customFields(JSONObject values) throws Exception {
        JSONArray result = new JSONArray();
        for (JSONObject f : list(profileFields)) {
            result.put(new JSONObject(f.toString()).put("value", values.opt(f.getString("name"))));
        }
        return result;
    }

    private void saveFields(Call c, User u) throws Exception {
        JSONObject values = profile(u.id).getJSONObject("fields");
        for (JSONObject f : list(profileFields)) {
            String value = c.param("userfield[" + f.getString("name") + "]");
            if (value != null) {
                values.put(f.getString("name"), value);
            }
        }
    }

    private Object memberPage(Call c) throws Exception {
        User viewer = c.user();
        User u = userParam(c, "userid");
        JSONObject prepared = userJson(u).put("usertitle", profile(u.id).optString("usertitle", "Member"))
                .put("canbefriend", viewer != null && viewer.id != u.id && !u.friends.contains(viewer.id)
                        && !u.friendRequests.contains(viewer.id) ? 1 : 0);
        JSONArray aboutFields = new JSONArray();
        JSONObject values = profile(u.id).getJSONObject("fields");
        for (JSONObject f : list(profileFields)) {
            if (values.has(f.getString("name"))) {
                aboutFields.put(new JSONObject().put("title", f.getString("title")).put("value", values.get(f.getString("name"))));
            }
        }
        JSONObject blocks = new JSONObject()
                .put("aboutme", block(new JSONObject().put("fields", new JSONArray().put(new JSONObject()
                        .put("category", new JSONObject().put("title", "About").put("fields", aboutFields))))))
                .put("stats", new JSONObject().put("html", block(new JSONObject()
                        .put("albumcount", albums.albumCount(u.id)).put("picturecount", albums.pictureCount(u.id)))));
        if (profile(u.id).optJSONObject("im") != null) {
            blocks.put("contactinfo", block(new JSONObject().put("imicons", profile(u.id).getJSONObject("im"))));
        }
        int page = c.intParam("pagenumber", 1);
        if ("friends".equals(c.param("tab"))) {
            List<User> friends = new ArrayList<>();
            for (int id : u.friends) {
                friends.add(server.user(id));
            }
            JSONArray bits = new JSONArray();
            for (User f : page(friends, page, 10)) {
                bits.put(userJson(f));
            }
            blocks.put("friends", block(new JSONObject().put("pagenav", pageNav(page, 10, friends.size())).put("friendbits", bits)));
        } else {
            List<JSONObject> messages = new ArrayList<>();
            for (int i = visitorMessages.size() - 1; i >= 0; i--) {
                if (visitorMessages.get(i).getInt("to") == u.id) {
                    messages.add(visitorMessages.get(i));
                }
            }
            JSONArray bits = new JSONArray();
            for (JSONObject vm : page(messages, page, 10)) {
                User from = server.user(vm.getInt("from"));
                bits.put(new JSONObject().put("message", userJson(from).put("vmid", String.valueOf(vm.getInt("vmid")))
                        .put("message", vm.getString("message")).put("time", vm.optLong("time"))));
            }
            blocks.put("visitor_messaging", block(new JSONObject().put("pagenav", pageNav(page, 10, messages.size()))
                    .put("messagebits", bits)));
        }
        return new JSONObject().put("response", new JSONObject().put("prepared", prepared).put("blocks", blocks)
                .put("show", new JSONObject().put("vm_block", 1).put("post_visitor_message", viewer != null ? 1 : 0)));
    }

    private Object postVisitorMessage(Call c) throws Exception {
        User from = member(c);
        User to = userParam(c, "userid");
        String message = c.param("message", "").trim();
        if (message.isEmpty()) {
            throw new ApiError(ErrorCodes.POSTMINCHARS_LIMIT_VALIDATION_ERROR_CODE);
        }
        visitorMessages.add(new JSONObject().put("vmid", nextVmId++).put("to", to.id).put("from", from.id)
                .put("message", message).put("time", now()));
        if (to.id != from.id) {
            unreadVisitorMessages.merge(to.id, 1, Integer::sum);
        }
        return redirect("visitormessagethanks");
    }

    /** A friend request; when the other user already asked, the two become friends. */
    private Object addFriend(Call c) throws Exception {
        User me = member(c);
        User other = userParam(c, "userid");
        if (other.id == me.id || me.friends.contains(other.id)) {
            throw new ApiError(ErrorCodes.INVALIDID_ERROR_CODE);
        }
        if (other.friendRequests.contains(me.id)) {
            throw new ApiError("redirect_friendspending");
        }
        if (me.friendRequests.remove(other.id)) {
            me.friends.add(other.id);
            other.friends.add(me.id);
            return redirect("redirect_friendadded");
        }
        other.friendRequests.add(me.id);
        return redirect("redirect_friendrequested");
    }

    private Object answerFriendRequest(Call c) throws Exception {
        User me = member(c);
        User other = userParam(c, "userid");
        if (!me.friendRequests.remove(other.id)) {
            throw new ApiError(ErrorCodes.INVALIDID_ERROR_CODE);
        }
        if ("1".equals(c.param("accept"))) {
            me.friends.add(other.id);
            other.friends.add(me.id);
        }
        return redirect("redirect_updatelist");
    }

    private Object buddyList(Call c) throws Exception {
        User me = member(c);
        int page = c.intParam("pagenumber", 1);
        List<Integer> friends = new ArrayList<>(me.friends);
        return new JSONObject().put("response", new JSONObject().put("HTML", new JSONObject()
                .put("pagenav", pageNav(page, 20, friends.size()))
                .put("buddylist", users(page(friends, page, 20)))
                .put("incomingrequests", users(me.friendRequests))));
    }

    private Object bannedGroups(Call c) throws Exception {
        moderator(c);
        JSONObject result = new JSONObject();
        for (Map.Entry<Integer, String> g : bannedGroups.entrySet()) {
            result.put(String.valueOf(g.getKey()), new JSONObject().put("usergroupid", g.getKey()).put("title", g.getValue()));
        }
        return result;
    }

    private Object banUsers(Call c) throws Exception {
        User me = moderator(c);
        User u = userParam(c, "userids[]");
        if (u.id == me.id || !bannedGroups.containsKey(c.intParam("banusergroupid", -1))) {
            throw new ApiError(ErrorCodes.INVALIDID_ERROR_CODE);
        }
        u.banned = true;
        return new JSONObject().put("result", true);
    }

    /** The bits of one kind, each given a dismiss id the first time it is listed. */
    private Object notificationBits(Call c) throws Exception {
        User me = member(c);
        List<JSONObject> bits = new ArrayList<>();
        for (JSONObject n : server.notifications(me.id)) {
            if (kind(n).equals(c.param("notificationid"))) {
                if (!n.has("dismissid")) {
                    n.put("dismissid", String.valueOf(nextDismissId++));
                }
                JSONObject bit = new JSONObject(n.toString()).put("notificationid", kind(n))
                        .put("threadtitle", n.optString("threadtitle", n.optString("title"))).put("time", n.optLong("dateline"));
                User by = server.user(n.optInt("userid"));
                bit.put("users", new JSONArray().put(by != null ? userJson(by) : new JSONObject().put("username", n.optString("username"))));
                bits.add(bit);
            }
        }
        int page = c.intParam("pagenumber", 1);
        int perPage = Math.max(1, c.intParam("perpage", 20));
        return new JSONObject().put("response", new JSONObject().put("notificationbits", new JSONObject()
                .put("pagenav", pageNav(page, perPage, bits.size())).put("notificationbit", new JSONArray(page(bits, page, perPage)))));
    }

    private Object dismissNotification(Call c) throws Exception {
        User me = member(c);
        Iterator<JSONObject> it = server.notifications(me.id).iterator();
        while (it.hasNext()) {
            if (it.next().optString("dismissid", "-").equals(c.param("dismissid"))) {
                it.remove();
                return new JSONObject().put("response", new JSONObject());
            }
        }
        throw new ApiError(ErrorCodes.INVALIDID_ERROR_CODE);
    }

    private static String kind(JSONObject n) {
        return n.optString("notificationid", n.optString("type"));
    }

    // Helpers shared with MemberAreaPm and MemberAreaAlbums

    JSONObject profile(int userId) throws Exception {
        if (!profiles.containsKey(userId)) {
            profiles.put(userId, new JSONObject().put("fields", new JSONObject()));
        }
        return profiles.get(userId);
    }

    JSONObject userJson(User u) throws Exception {
        return new JSONObject().put("userid", String.valueOf(u.id)).put("username", u.username)
                .put("avatarurl", profile(u.id).optString("avatarurl", server.getUrl() + "/image.php?userid=" + u.id));
    }

    private JSONArray users(Iterable<Integer> ids) throws Exception {
        JSONArray result = new JSONArray();
        for (int id : ids) {
            result.put(userJson(server.user(id)));
        }
        return result;
    }

    /** The signed-in user; guests and banned users are refused. */
    static User member(Call c) throws ApiError {
        User u = c.user();
        if (u == null) {
            throw new ApiError(ErrorCodes.NOPERMISSION_LOGGEDOUT_ERROR_CODE);
        }
        if (u.banned) {
            throw new ApiError(ErrorCodes.NOPERMISSION_BANNED_ERROR_CODE);
        }
        return u;
    }

    private static User moderator(Call c) throws ApiError {
        User u = member(c);
        if (!u.moderator) {
            throw new ApiError(ErrorCodes.NOPERMISSION_LOGGEDIN_ERROR_CODE);
        }
        return u;
    }

    /** The user an id param names: missing gives the no-id code, unknown the invalid-id code. */
    static User userParam(Call c, String name) throws ApiError {
        if (c.param(name) == null) {
            throw new ApiError(ErrorCodes.NOID_ERROR_CODE);
        }
        User u = c.server().user(c.intParam(name, 0));
        if (u == null) {
            throw new ApiError(ErrorCodes.INVALIDID_ERROR_CODE);
        }
        return u;
    }

    /** A success answer in the forum's style: a redirect phrase as the error message. */
    static JSONObject redirect(String code) throws Exception {
        return new JSONObject().put("response", new JSONObject().put("errormessage", new JSONArray().put(code)));
    }

    static JSONObject block(JSONObject data) throws Exception {
        return new JSONObject().put("block_data", data);
    }

    static JSONObject pageNav(int page, int perPage, int total) throws Exception {
        return new JSONObject().put("pagenumber", page).put("total", total)
                .put("totalpages", Math.max(1, (total + perPage - 1) / perPage));
    }

    static <T> List<T> page(List<T> all, int page, int perPage) {
        int from = Math.min(all.size(), Math.max(0, (page - 1) * perPage));
        return new ArrayList<>(all.subList(from, Math.min(all.size(), from + perPage)));
    }

    static List<JSONObject> list(JSONArray array) throws Exception {
        List<JSONObject> result = new ArrayList<>();
        for (int i = 0; array != null && i < array.length(); i++) {
            result.add(array.getJSONObject(i));
        }
        return result;
    }

    static long now() {
        return System.currentTimeMillis() / 1000L;
    }
}
