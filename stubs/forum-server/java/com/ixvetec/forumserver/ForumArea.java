/*
 * Serves the forum requests registered with the server by name from an in-memory copy of forums,
 * threads and posts, filled once from the seed JSON in the constructor, with attachment bytes read
 * from the classpath or the data folder. The read handlers pass each request through thread(),
 * post() and forum(), which reject ids the caller may not see and check any forum password, and
 * then build thread, post and item JSON from the shared maps. showThread records the last post
 * shown per user and thread in lastRead, which isNew later compares with a thread's last post to
 * mark it new. searchProcess stores its result list under a fresh id taken from nextId, the same
 * counter that numbers attachments, and searchShowResults can only page through results already
 * stored that way.
 */
package com.ixvetec.forumserver;

import com.ixvetec.error.ErrorCodes;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.function.BiFunction;

/**
 * Forum area of the forum server: forums, threads, posts, polls and attachments in memory (seeded
 * from "forums", "threads" and "posts"), with the reading, subscription and search methods;
 * posting and moderation are in ForumAreaWrites.
 */
public class ForumArea {

    static final int PER_PAGE = 10;
    /** Words too common to search for: a query of only these is refused. */
    static final Set<String> COMMON_WORDS = Set.of("a", "an", "and", "the", "of", "to", "in", "is", "it", "or");

    static class Forum {
        int id, parent;
        String title, description, password;
        List<String[]> prefixes = new ArrayList<>();
    }

    static class Thread {
        int id, forum, user, views;
        String title, prefix;
        boolean open = true, sticky, approved = true, deleted;
        Poll poll;
        List<Post> posts = new ArrayList<>();
    }

    static class Post {
        int id, thread, user;
        String title, message;
        long time;
        boolean approved = true, deleted, attachmentsApproved = true;
        List<Attachment> attachments = new ArrayList<>();
    }

    static class Attachment {
        int id;
        String filename;
        byte[] data;
    }

    static class Poll {
        int id;
        String question;
        boolean multiple;
        List<String> options = new ArrayList<>();
        Map<Integer, Set<Integer>> votes = new HashMap<>();
    }

    final ForumServer server;
    final Map<Integer, Forum> forums = new LinkedHashMap<>();
    final Map<Integer, Thread> threads = new LinkedHashMap<>();
    final Map<Integer, Post> posts = new LinkedHashMap<>();
    final Map<Integer, Set<Integer>> threadSubscriptions = new HashMap<>();
    final Map<Integer, Set<Integer>> forumSubscriptions = new HashMap<>();
    /** Per user and thread, the id of the last post shown to the user. */
    final Map<Integer, Map<Integer, Integer>> lastRead = new HashMap<>();
    private final Map<Integer, List<JSONObject>> searches = new HashMap<>();
    /**
     * Search results of other areas' content types ("blog", "article"): query and user name in,
     * result entries out (each with the BasicContentItem fields and what the type's factory reads).
     */
    public final Map<String, BiFunction<String, String, List<JSONObject>>> searchSources = new HashMap<>();
    int nextId = 1000;
    final ForumAreaWrites writes;

    public ForumArea(ForumServer server, JSONObject seed) throws Exception {
        this.server = server;
        readSeed(seed);
        server.on("api_forumlist", c -> forumList());
        server.on("forumdisplay", this::forumDisplay);
        server.on("showthread", c -> showThread(c, false));
        server.on("api_gotonewpost", c -> showThread(c, true));
        server.on("forum", this::forumHome);
        server.on("api_getnewtop", this::newTop);
        server.on("api_activity", this::activity);
        server.on("dismissnotice", c -> ok());
        server.on("subscription_doaddsubscription", c -> subscribe(c, true));
        server.on("subscription_removesubscription", c -> subscribe(c, false));
        server.on("subscription_viewsubscription", this::viewSubscriptions);
        server.on("search_process", this::searchProcess);
        server.on("search_showresults", this::searchShowResults);
        writes = new ForumAreaWrites(this);
    }

    private void readSeed(JSONObject seed) throws Exception {
        JSONArray list = seed.optJSONArray("forums");
        for (int i = 0; list != null && i < list.length(); i++) {
            JSONObject o = list.getJSONObject(i);
            Forum f = new Forum();
            f.id = o.getInt("id");
            f.parent = o.optInt("parent");
            f.title = o.getString("title");
            f.description = o.optString("description");
            f.password = o.optString("password", null);
            JSONArray prefixes = o.optJSONArray("prefixes");
            for (int j = 0; prefixes != null && j < prefixes.length(); j++) {
                f.prefixes.add(new String[] {prefixes.getJSONObject(j).getString("id"), prefixes.getJSONObject(j).getString("title")});
            }
            forums.put(f.id, f);
        }
        list = seed.optJSONArray("threads");
        for (int i = 0; list != null && i < list.length(); i++) {
            JSONObject o = list.getJSONObject(i);
            Thread t = new Thread();
            t.id = o.getInt("id");
            t.forum = o.getInt("forum");
            t.user = o.getInt("user");
            t.title = o.getString("title");
            t.prefix = o.optString("prefix", null);
            t.sticky = o.optBoolean("sticky");
            t.open = !o.optBoolean("closed");
            t.views = o.optInt("views");
            JSONObject poll = o.optJSONObject("poll");
            if (poll != null) {
                t.poll = new Poll();
                t.poll.id = t.id;
                t.poll.question = poll.getString("question");
                t.poll.multiple = poll.optBoolean("multiple");
                for (int j = 0; j < poll.getJSONArray("options").length(); j++) {
                    t.poll.options.add(poll.getJSONArray("options").getString(j));
                }
            }
            threads.put(t.id, t);
        }
        list = seed.optJSONArray("posts");
        for (int i = 0; list != null && i < list.length(); i++) {
            JSONObject o = list.getJSONObject(i);
            Post p = new Post();
            p.id = o.getInt("id");
            p.thread = o.getInt("thread");
            p.user = o.getInt("user");
            p.title = o.optString("title", "");
            p.message = o.getString("message");
            p.time = o.getLong("time");
            JSONArray files = o.optJSONArray("attachments");
            for (int j = 0; files != null && j < files.length(); j++) {
                p.attachments.add(attachment(files.getString(j), readData(files.getString(j))));
            }
            p.attachmentsApproved = !o.optBoolean("moderatedattachment");
            posts.put(p.id, p);
            threads.get(p.thread).posts.add(p);
        }
    }

    private static byte[] readData(String name) throws Exception {
        try (InputStream in = ForumArea.class.getResourceAsStream("/forum-server/" + name)) {
            return in != null ? in.readAllBytes() : Files.readAllBytes(new File("stubs/forum-server/data/" + name).toPath());
        }
    }

    Attachment attachment(String filename, byte[] data) {
        Attachment a = new Attachment();
        a.id = nextId++;
        a.filename = filename;
        a.data = data;
        server.keepUpload("/attachment.php?attachmentid=" + a.id, data);
        return a;
    }

    // ---- access rules ----

    static JSONObject ok() throws Exception {
        return new JSONObject().put("response", new JSONObject());
    }

    static JSONObject redirect(String code) throws Exception {
        return new JSONObject().put("response", new JSONObject().put("errormessage", new JSONArray().put(code)));
    }

    static boolean isMod(Call c) {
        return c.user() != null && c.user().moderator;
    }

    static User member(Call c) throws Exception {
        if (c.user() == null) {
            throw new ApiError(ErrorCodes.NOPERMISSION_LOGGEDOUT_ERROR_CODE);
        }
        return c.user();
    }

    static int uid(Call c) {
        return c.user() == null ? 0 : c.user().id;
    }

    Forum forum(String id) throws Exception {
        Forum f = id == null ? null : forums.get(parseId(id));
        if (f == null) {
            throw new ApiError(ErrorCodes.INVALIDID_ERROR_CODE);
        }
        return f;
    }

    /** A forum password is sent as md5(user id + password) by the read requests, md5(password) by posting. */
    void checkPassword(Forum f, Call c) throws Exception {
        if (f.password == null) {
            return;
        }
        String sent = c.param("forumpwdmd5", "");
        if (!sent.equals(AccountArea.md5(uid(c) + f.password)) && !sent.equals(AccountArea.md5(f.password))) {
            throw new ApiError(ErrorCodes.FORUMPASSWORDMISSING);
        }
    }

    /** A thread the user may read (deleted and unapproved ones only for moderators), with its forum password checked. */
    Thread thread(String id, Call c) throws Exception {
        Thread t = id == null ? null : threads.get(parseId(id));
        if (t == null || !visible(t, c)) {
            throw new ApiError(ErrorCodes.INVALIDID_ERROR_CODE);
        }
        checkPassword(forums.get(t.forum), c);
        return t;
    }

    Post post(String id, Call c) throws Exception {
        Post p = id == null ? null : posts.get(parseId(id));
        if (p == null || !visible(p, c)) {
            throw new ApiError(ErrorCodes.INVALIDID_ERROR_CODE);
        }
        thread(String.valueOf(p.thread), c);
        return p;
    }

    static int parseId(String id) {
        try {
            return Integer.parseInt(id.trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    static boolean visible(Thread t, Call c) {
        return isMod(c) || (t.approved && !t.deleted) || (!t.deleted && t.user == uid(c));
    }

    static boolean visible(Post p, Call c) {
        return isMod(c) || (p.approved && !p.deleted) || (!p.deleted && p.user == uid(c));
    }

    List<Post> visiblePosts(Thread t, Call c) {
        List<Post> list = new ArrayList<>();
        for (Post p : t.posts) {
            if (visible(p, c)) {
                list.add(p);
            }
        }
        return list;
    }

    long lastPostTime(Thread t) {
        return t.posts.isEmpty() ? 0 : t.posts.get(t.posts.size() - 1).time;
    }

    // ---- JSON shapes read by the app's factories ----

    JSONObject forumJson(Forum f, boolean withSubforums) throws Exception {
        int count = 0;
        for (Thread t : threads.values()) {
            count += t.forum == f.id && t.approved && !t.deleted ? 1 : 0;
        }
        JSONObject o = new JSONObject().put("forumid", String.valueOf(f.id)).put("title", f.title)
                .put("title_clean", f.title).put("description", f.description).put("threadcount", count);
        if (withSubforums) {
            JSONArray subs = new JSONArray();
            for (Forum s : forums.values()) {
                if (s.parent == f.id) {
                    subs.put(forumJson(s, true));
                }
            }
            o.put("subforums", subs);
        }
        return o;
    }

    String prefixTitle(Thread t) {
        for (String[] p : forums.get(t.forum).prefixes) {
            if (p[0].equals(t.prefix)) {
                return p[1];
            }
        }
        return null;
    }

    String userName(int id) {
        User u = server.user(id);
        return u == null ? "" : u.username;
    }

    String avatarUrl(int id) {
        return server.getUrl() + "/image.php?userid=" + id;
    }

    boolean isNew(Thread t, Call c) {
        Integer read = lastRead.computeIfAbsent(uid(c), k -> new HashMap<>()).get(t.id);
        return c.user() != null && !t.posts.isEmpty() && (read == null || read < t.posts.get(t.posts.size() - 1).id);
    }

    /** A threadbit: {"thread": {...}, "show": {"moderated": ...}}. */
    JSONObject threadJson(Thread t, Call c) throws Exception {
        List<Post> shown = visiblePosts(t, c);
        JSONObject status = new JSONObject();
        if (!t.open) {
            status.put("lock", 1);
        }
        if (isNew(t, c)) {
            status.put("new", "new");
        }
        if (shown.size() > 10) {
            status.put("hot", 1);
        }
        JSONObject thread = new JSONObject().put("threadid", String.valueOf(t.id)).put("threadtitle", t.title)
                .put("postuserid", String.valueOf(t.user)).put("postusername", userName(t.user))
                .put("replycount", Math.max(0, shown.size() - 1)).put("views", t.views)
                .put("lastposttime", lastPostTime(t)).put("sticky", t.sticky ? 1 : 0).put("status", status)
                .put("preview", shown.isEmpty() ? "" : preview(shown.get(0).message))
                .put("issubscribed", threadSubscriptions.getOrDefault(uid(c), new HashSet<>()).contains(t.id) ? 1 : 0);
        if (prefixTitle(t) != null) {
            thread.put("prefix", t.prefix).put("prefix_rich", prefixTitle(t));
        }
        if (t.deleted) {
            thread.put("del_userid", "1");
        }
        return new JSONObject().put("thread", thread).put("show", new JSONObject().put("moderated", t.approved ? 0 : 1));
    }

    static String preview(String message) {
        return message.length() > 100 ? message.substring(0, 100) : message;
    }

    /** A postbit: {"post": {...}, "show": {...}}; unapproved attachments only for moderators and the author. */
    JSONObject postJson(Post p, Call c) throws Exception {
        Thread t = threads.get(p.thread);
        JSONArray images = new JSONArray();
        JSONArray others = new JSONArray();
        JSONArray moderated = new JSONArray();
        for (Attachment a : p.attachments) {
            JSONObject o = new JSONObject().put("attachmentid", String.valueOf(a.id)).put("filename", a.filename)
                    .put("filesize", String.valueOf(a.data.length))
                    .put("url", server.getUrl() + "/attachment.php?attachmentid=" + a.id);
            if (!p.attachmentsApproved) {
                if (isMod(c) || p.user == uid(c)) {
                    moderated.put(o);
                }
            } else if (a.filename.toLowerCase(Locale.ROOT).matches(".*\\.(png|jpe?g|gif)")) {
                images.put(o);
            } else {
                others.put(o);
            }
        }
        String html = p.message.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\n", "<br />");
        JSONObject post = new JSONObject().put("postid", String.valueOf(p.id)).put("title", p.title)
                .put("threadtitle", t.title).put("message", html).put("message_bbcode", p.message)
                .put("message_plain", p.message).put("userid", String.valueOf(p.user)).put("username", userName(p.user))
                .put("posttime", p.time).put("avatarurl", avatarUrl(p.user))
                .put("commentcount", server.area(ContentArea.class).commentCount(p.id));
        if (images.length() > 0) {
            post.put("imageattachments", images);
        }
        if (others.length() > 0) {
            post.put("otherattachments", others);
        }
        if (moderated.length() > 0) {
            post.put("moderatedattachments", moderated);
        }
        boolean canEdit = isMod(c) || (c.user() != null && p.user == uid(c));
        JSONObject show = new JSONObject().put("editlink", canEdit ? 1 : 0)
                .put("replylink", c.user() != null && (t.open || isMod(c)) ? 1 : 0).put("deletedpost", p.deleted ? 1 : 0)
                .put("moderated", p.approved ? 0 : 1).put("moderatedattachment", p.attachmentsApproved ? 0 : 1);
        return new JSONObject().put("post", post).put("show", show);
    }

    /** The BasicContentItem fields of a thread (type 1). */
    JSONObject itemJson(Thread t, Call c) throws Exception {
        return new JSONObject().put("id", String.valueOf(t.id)).put("type", 1).put("title", t.title)
                .put("isnew", isNew(t, c) ? 1 : 0).put("replycount", Math.max(0, visiblePosts(t, c).size() - 1))
                .put("userid", String.valueOf(t.user)).put("username", userName(t.user))
                .put("avatarurl", avatarUrl(t.user)).put("dateline", lastPostTime(t));
    }

    static JSONObject pageNav(int page, int perPage, int total) throws Exception {
        return new JSONObject().put("pagenumber", page).put("totalpages", Math.max(1, (total + perPage - 1) / perPage))
                .put("total", total);
    }

    static <T> List<T> page(List<T> all, int page, int perPage) {
        int from = Math.min(all.size(), (page - 1) * perPage);
        return all.subList(from, Math.min(all.size(), from + perPage));
    }

    static int pageNumber(Call c) {
        return Math.max(1, c.intParam("pagenumber", 1));
    }

    static int perPage(Call c) {
        return Math.max(1, c.intParam("perpage", PER_PAGE));
    }

    /** Threads of a forum (or all forums for 0) the user may see, sticky first, then by last post. */
    List<Thread> listThreads(int forumId, Call c) {
        List<Thread> list = new ArrayList<>();
        for (Thread t : threads.values()) {
            // The all-forums lists leave out password-protected forums.
            if (visible(t, c) && (forumId == 0 ? forums.get(t.forum).password == null : t.forum == forumId)) {
                list.add(t);
            }
        }
        list.sort(Comparator.comparing((Thread t) -> forumId != 0 && t.sticky ? 0 : 1).thenComparing(t -> -lastPostTime(t)));
        return list;
    }

    // ---- handlers ----

    private Object forumList() throws Exception {
        JSONArray list = new JSONArray();
        for (Forum f : forums.values()) {
            if (f.parent == 0) {
                list.put(forumJson(f, true));
            }
        }
        return list;
    }

    private Object forumDisplay(Call c) throws Exception {
        Forum f = forum(c.param("forumid"));
        checkPassword(f, c);
        int page = pageNumber(c);
        int perPage = perPage(c);
        List<Thread> all = listThreads(f.id, c);
        JSONArray threadbits = new JSONArray();
        for (Thread t : page(all, page, perPage)) {
            threadbits.put(threadJson(t, c));
        }
        JSONArray subforums = new JSONArray();
        for (Forum s : forums.values()) {
            if (s.parent == f.id) {
                subforums.put(forumJson(s, false));
            }
        }
        JSONObject response = new JSONObject().put("foruminfo", forumJson(f, false)).put("forumbits", subforums)
                .put("threadbits", threadbits).put("pagenav", pageNav(page, perPage, all.size()));
        if (!f.prefixes.isEmpty()) {
            JSONArray options = new JSONArray();
            for (String[] p : f.prefixes) {
                options.put(new JSONObject().put("optionvalue", p[0]).put("optiontitle", p[1]).put("optionclass", "")
                        .put("optionselected", ""));
            }
            response.put("prefix_options", new JSONArray().put(new JSONObject().put("optgroup_label", f.title)
                    .put("optgroup_options", options)));
        }
        return new JSONObject().put("response", response).put("show", new JSONObject().put("inlinemod", isMod(c) ? 1 : 0));
    }

    /** showthread by "threadid" (POST) or "t" (GET), at the page of "postid"/"p", or of the first unread post. */
    private Object showThread(Call c, boolean firstUnread) throws Exception {
        Thread t = thread(c.param("threadid", c.param("t")), c);
        List<Post> shown = visiblePosts(t, c);
        Map<Integer, Integer> read = lastRead.computeIfAbsent(uid(c), k -> new HashMap<>());
        Integer lastSeen = read.get(t.id);
        String firstUnreadId = null;
        for (Post p : shown) {
            if (firstUnreadId == null && (lastSeen == null || p.id > lastSeen)) {
                firstUnreadId = String.valueOf(p.id);
            }
        }
        int perPage = perPage(c);
        int page = pageNumber(c);
        String target = c.param("postid", c.param("p", firstUnread ? firstUnreadId : null));
        for (int i = 0; target != null && i < shown.size(); i++) {
            if (String.valueOf(shown.get(i).id).equals(target)) {
                page = i / perPage + 1;
            }
        }
        t.views++;
        JSONArray postbits = new JSONArray();
        for (Post p : page(shown, page, perPage)) {
            postbits.put(postJson(p, c));
            if (c.user() != null && (lastSeen == null || p.id > lastSeen)) {
                lastSeen = p.id;
                read.put(t.id, p.id);
            }
        }
        JSONObject response = new JSONObject().put("thread", threadJson(t, c).getJSONObject("thread"))
                .put("postbits", postbits).put("pagenav", pageNav(page, perPage, shown.size())).put("pagenumber", page)
                .put("totalposts", shown.size());
        if (firstUnreadId != null) {
            response.put("firstunreadid", firstUnreadId);
        }
        if (!shown.isEmpty()) {
            response.put("LASTPOSTID", String.valueOf(shown.get(shown.size() - 1).id));
        }
        if (t.poll != null) {
            response.put("poll", pollJson(t.poll, c));
        }
        boolean subscribed = threadSubscriptions.getOrDefault(uid(c), new HashSet<>()).contains(t.id);
        return new JSONObject().put("response", response)
                .put("show", new JSONObject().put("subscribed", subscribed ? 1 : 0).put("inlinemod", isMod(c) ? 1 : 0));
    }

    private JSONObject pollJson(Poll poll, Call c) throws Exception {
        int total = 0;
        for (Set<Integer> v : poll.votes.values()) {
            total += v.size();
        }
        boolean voted = false;
        JSONArray bits = new JSONArray();
        for (int i = 1; i <= poll.options.size(); i++) {
            Set<Integer> v = poll.votes.getOrDefault(i, new HashSet<>());
            voted |= v.contains(uid(c));
            bits.put(new JSONObject().put("number", String.valueOf(i)).put("title", poll.options.get(i - 1))
                    .put("votes", v.size()).put("percent", String.valueOf(total == 0 ? 0 : v.size() * 100 / total)));
        }
        JSONObject info = new JSONObject().put("pollid", poll.id).put("question", poll.question).put("numbervotes", total)
                .put("multiple", poll.multiple ? 1 : 0).put("active", 1).put("timeout", 0).put("has_voted", voted ? 1 : 0)
                .put("public", false);
        return new JSONObject().put("pollinfo", info).put("pollbits", bits);
    }

    /** The forum home, of which the app reads the notification summary the member area makes. */
    private Object forumHome(Call c) throws Exception {
        JSONArray list = c.user() == null ? new JSONArray() : server.area(MemberArea.class).notificationSummary(c.user().id);
        int total = 0;
        for (int i = 0; i < list.length(); i++) {
            total += list.getJSONObject(i).optInt("total");
        }
        return new JSONObject().put("response", new JSONObject().put("notifications", list).put("notificationstotal", total));
    }

    private Object newTop(Call c) throws Exception {
        List<Thread> all = listThreads(0, c);
        JSONArray bits = new JSONArray();
        for (Thread t : page(all, 1, PER_PAGE)) {
            bits.put(threadJson(t, c));
        }
        return new JSONObject().put("response", new JSONObject().put("threadbits", bits));
    }

    /** The activity stream: threads, and the articles and blog entries of the other areas' search sources. */
    private Object activity(Call c) throws Exception {
        String type = c.param("contenttype", "all");
        String sort = c.param("sortby", "recent");
        JSONArray bits = new JSONArray();
        if (type.equals("all") || type.equals("forum")) {
            List<Thread> all = listThreads(0, c);
            if (sort.equals("popular")) {
                all.sort(Comparator.comparing((Thread t) -> -(t.views + 10 * t.posts.size())));
            } else if (sort.equals("subscribed")) {
                all.removeIf(t -> !threadSubscriptions.getOrDefault(uid(c), new HashSet<>()).contains(t.id));
            }
            for (Thread t : page(all, 1, 20)) {
                bits.put(itemJson(t, c));
            }
        }
        for (String source : type.equals("all") ? List.of("article", "blog") : List.of(type)) {
            if (searchSources.containsKey(source) && !sort.equals("subscribed")) {
                for (JSONObject o : searchSources.get(source).apply(null, null)) {
                    bits.put(o);
                }
            }
        }
        return new JSONObject().put("response", new JSONObject().put("activitybits", bits));
    }

    private Object subscribe(Call c, boolean add) throws Exception {
        User u = member(c);
        if (c.param("threadid") != null) {
            Thread t = thread(c.param("threadid"), c);
            Set<Integer> subs = threadSubscriptions.computeIfAbsent(u.id, k -> new HashSet<>());
            if (add) {
                subs.add(t.id);
            } else {
                subs.remove(t.id);
            }
        } else {
            Forum f = forum(c.param("forumid"));
            checkPassword(f, c);
            Set<Integer> subs = forumSubscriptions.computeIfAbsent(u.id, k -> new HashSet<>());
            if (add) {
                subs.add(f.id);
            } else {
                subs.remove(f.id);
            }
        }
        return ok();
    }

    private Object viewSubscriptions(Call c) throws Exception {
        User u = member(c);
        JSONArray bits = new JSONArray();
        for (Thread t : listThreads(0, c)) {
            if (threadSubscriptions.getOrDefault(u.id, new HashSet<>()).contains(t.id)) {
                bits.put(itemJson(t, c));
            }
        }
        return new JSONObject().put("response", new JSONObject().put("threadbits", bits));
    }

    /**
     * Stores the results of a search and answers their id. "type[]" is a content type name or id;
     * threads match on title or post text, posts on text (within "searchthreadid" if given); a
     * "searchuser" keeps only that user's content. An empty query matches everything; one of only
     * very common words is refused.
     */
    private Object searchProcess(Call c) throws Exception {
        String type = c.param("type[]", "thread");
        type = Map.of("1", "post", "2", "thread", "15", "blog", "24", "article").getOrDefault(type, type);
        String query = c.param("query", "").toLowerCase(Locale.ROOT);
        if (!query.isBlank() && COMMON_WORDS.containsAll(List.of(query.trim().split("\\s+")))) {
            throw new ApiError(ErrorCodes.WORDS_VERY_COMMON_ERROR_CODE);
        }
        String user = c.param("searchuser");
        Set<String> forumChoice = new HashSet<>();
        for (int i = 0; c.param("forumchoice[" + i + "]") != null; i++) {
            forumChoice.add(c.param("forumchoice[" + i + "]"));
        }
        List<JSONObject> results = new ArrayList<>();
        if (type.equals("thread") || type.equals("post")) {
            for (Thread t : listThreads(0, c)) {
                if (!forumChoice.isEmpty() && !forumChoice.contains(String.valueOf(t.forum))
                        || c.param("searchthreadid") != null && !c.param("searchthreadid").equals(String.valueOf(t.id))) {
                    continue;
                }
                boolean threadMatch = t.title.toLowerCase(Locale.ROOT).contains(query);
                for (Post p : visiblePosts(t, c)) {
                    boolean match = p.message.toLowerCase(Locale.ROOT).contains(query) && (user == null || user.equalsIgnoreCase(userName(p.user)));
                    if (type.equals("post") && match) {
                        results.add(postJson(p, c).put("id", String.valueOf(t.id)).put("type", 1).put("title", t.title)
                                .put("userid", String.valueOf(p.user)).put("username", userName(p.user))
                                .put("avatarurl", avatarUrl(p.user)).put("dateline", p.time));
                    }
                    threadMatch |= match;
                }
                if (type.equals("thread") && threadMatch && (user == null || user.equalsIgnoreCase(userName(t.user)))) {
                    JSONObject item = itemJson(t, c);
                    item.put("thread", threadJson(t, c).getJSONObject("thread"));
                    results.add(item);
                }
            }
        } else if (searchSources.containsKey(type)) {
            results.addAll(searchSources.get(type).apply(query, user));
        }
        // Sorted by the results' field named "sortby" (e.g. views, dateline), descending unless "order" is ascending.
        String sortBy = c.param("sortby");
        if (sortBy != null) {
            Comparator<JSONObject> by = Comparator.comparingLong(o -> o.optLong(sortBy));
            results.sort("ascending".equals(c.param("order")) ? by : by.reversed());
        }
        int id = nextId++;
        searches.put(id, results);
        return new JSONObject().put("response", new JSONObject().put("searchid", String.valueOf(id)));
    }

    private Object searchShowResults(Call c) throws Exception {
        List<JSONObject> results = searches.get(parseId(c.param("searchid", "")));
        if (results == null) {
            throw new ApiError(ErrorCodes.INVALIDID_ERROR_CODE);
        }
        int page = pageNumber(c);
        int perPage = perPage(c);
        return new JSONObject().put("response", new JSONObject().put("searchbits", new JSONArray(page(results, page, perPage)))
                .put("pagenav", pageNav(page, perPage, results.size())));
    }
}
