package com.ixvetec.forumserver;

import com.ixvetec.error.ErrorCodes;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

/**
 * Content area of the forum server: articles (sections, categories, pages, comments), blogs
 * (entries, categories, comments), calendar events (each tied to a thread) and content nodes with
 * sub-comments. Seeded from the "cms", "blogs", "events" and "contentNodes" keys of seed.json.
 */
public class ContentArea {
    /**
     * Article lists, blog lists and comment pages always hold ten items here, whatever the forum's
     * own settings; only node.listNodeContent and events_listing read a perpage parameter.
     */
    private static final int PER_PAGE = 10;
    /** Shortest text a post, entry or comment may have. */
    private static final int MIN_CHARS = 5;
    /** Article text is split into pages at this marker. */
    private static final String PAGE_MARKER = "[PAGE]";

    private final ForumServer server;
    private final Map<Integer, String> sections = new LinkedHashMap<>();
    private final Map<Integer, String> categories = new LinkedHashMap<>();
    private final Map<Integer, JSONObject> articles = new LinkedHashMap<>();
    private final Map<Integer, String> blogCategories = new LinkedHashMap<>();
    private final Map<Integer, JSONObject> entries = new LinkedHashMap<>();
    private final List<JSONObject> events = new ArrayList<>();
    /** Sub-comments by parent node id. */
    private final Map<Integer, List<JSONObject>> nodes = new HashMap<>();
    /** Issued article editor hashes: hash -> {id, section}. */
    private final Map<String, int[]> editors = new HashMap<>();
    /** Blog attachments ({id, filename}) uploaded under "userid hash", waiting for the entry saved with the hash. */
    private final Map<String, JSONArray> blogUploads = new HashMap<>();
    private int nextId = 10000;

    public ContentArea(ForumServer server, JSONObject seed) throws Exception {
        this.server = server;
        JSONObject cms = seed.optJSONObject("cms");
        if (cms != null) {
            readTitles(cms.optJSONArray("sections"), sections);
            readTitles(cms.optJSONArray("categories"), categories);
            for (JSONObject a : list(cms.optJSONArray("articles"))) {
                articles.put(a.getInt("id"), a);
            }
        }
        JSONObject blogs = seed.optJSONObject("blogs");
        if (blogs != null) {
            readTitles(blogs.optJSONArray("categories"), blogCategories);
            for (JSONObject e : list(blogs.optJSONArray("entries"))) {
                entries.put(e.getInt("id"), e);
            }
        }
        events.addAll(list(seed.optJSONArray("events")));
        for (JSONObject n : list(seed.optJSONArray("contentNodes"))) {
            nodes.put(n.getInt("nodeid"), list(n.optJSONArray("comments")));
        }

        api("cms.sections", c -> response().put("sections", titles(sections, "sectionid")));
        api("cms.categories", c -> response().put("categories", titles(categories, "categoryid")));
        api("cms.frontpage", c -> articleList(c, a -> true));
        api("cms.section_%s_list", c -> {
            int id = idInMethod(c);
            if (!sections.containsKey(id)) {
                throw new ApiError(ErrorCodes.INVALID_SECTION_ERROR_CODE);
            }
            return articleList(c, a -> a.optInt("section") == id);
        });
        api("cms.category_%s_list", c -> {
            int id = idInMethod(c);
            if (!categories.containsKey(id)) {
                throw new ApiError(ErrorCodes.INVALIDID_ERROR_CODE);
            }
            return articleList(c, a -> has(a.optJSONArray("categories"), id));
        });
        api("cms.content_%s_view", c -> {
            JSONObject a = visibleArticle(c, idInMethod(c));
            a.put("views", a.optInt("views") + 1);
            return articleView(c, a, c.intParam("page", 1));
        });
        api("cms.content_%s_options", c -> {
            JSONObject a = editableArticle(c, idInMethod(c));
            return response().put("content", articleJson(c.user(), a, a.getString("message")));
        });
        api("cms.content_%s_edit", c -> {
            int id = idInMethod(c);
            return editor(id, editableArticle(c, id).optInt("section"));
        });
        api("cms.section_%s_addcontent", c -> {
            signedIn(c);
            int section = idInMethod(c);
            if (!sections.containsKey(section)) {
                throw new ApiError(ErrorCodes.INVALID_SECTION_ERROR_CODE);
            }
            return editor(nextId++, section);
        });
        api("cms.content_%s_post", this::postArticle);

        // An article's comment is a reply whose threadid is the article's node id.
        Handler replyHash = server.handler("newreply");
        Handler reply = server.handler("newreply_postreply");
        server.on("newreply", c -> {
            if (!articles.containsKey(c.intParam("threadid", 0))) {
                return replyHash.handle(c);
            }
            commentableArticle(c);
            return new JSONObject().put("response", hash(response()));
        });
        server.on("newreply_postreply", c -> {
            if (!articles.containsKey(c.intParam("threadid", 0))) {
                return reply.handle(c);
            }
            User u = signedIn(c);
            JSONObject a = commentableArticle(c);
            a.getJSONArray("comments").put(new JSONObject().put("id", nextId++).put("user", u.id)
                    .put("text", minChars(c.param("message"))).put("dateline", now()));
            return ForumArea.redirect("redirect_postthanks");
        });

        api("blog.list", this::blogList);
        api("blog.blog", c -> {
            JSONObject e = visibleEntry(c, c.intParam("blogid", 0));
            User u = c.user();
            boolean owner = u != null && u.id == e.getInt("user");
            JSONObject out = entryJson(e, e.getString("message"));
            out.put("show", new JSONObject().put("postcomment", u != null && e.optBoolean("allowcomments", true))
                    .put("edit", owner));
            out.put("bloginfo", new JSONObject().put("title", name(e.getInt("user")) + "'s blog")
                    .put("userid", String.valueOf(e.getInt("user"))).put("username", name(e.getInt("user"))));
            return page(c, out, e.getJSONArray("comments"), "comments", comment -> commentJson(c, comment));
        });
        api("blog.categories", c -> response().put("categories", titles(blogCategories, "blogcategoryid")));
        api("blog_post.newblog", c -> {
            signedIn(c);
            return hash(response()).put("categories", titles(blogCategories, "blogcategoryid"));
        });
        api("blog_post.editblog", c -> savedEntry(ownEntry(c, c.intParam("blogid", 0))));
        // Blog attachments (content type 15) get this area's ids and are served as uploaded.
        Handler attach = server.handler("newattachment_manageattach");
        server.on("newattachment_manageattach", c -> {
            if (!"15".equals(c.param("contenttypeid"))) {
                return attach.handle(c);
            }
            User u = signedIn(c);
            JSONArray files = blogUploads.computeIfAbsent(u.id + " " + c.param("posthash"), k -> new JSONArray());
            for (int i = 0; c.file("attachment[" + i + "]") != null; i++) {
                int id = nextId++;
                server.keepUpload("/attachment.php?attachmentid=" + id, c.file("attachment[" + i + "]"));
                files.put(new JSONObject().put("id", id).put("filename", c.param("attachment[" + i + "]")));
            }
            return ForumArea.ok();
        });
        api("blog_post.updateblog", this::updateBlog);
        api("blog_post.comment", c -> {
            signedIn(c);
            commentableEntry(c);
            return hash(response());
        });
        api("blog_post.postcomment", c -> {
            User u = signedIn(c);
            JSONObject e = commentableEntry(c);
            String message = minChars(c.param("message"));
            int id = nextId++;
            e.getJSONArray("comments").put(new JSONObject().put("id", id).put("user", u.id).put("text", message)
                    .put("dateline", now()));
            return response().put("blogtextid", id);
        });

        api("events_listing", this::eventsListing);

        ForumArea forums = server.area(ForumArea.class);
        forums.searchSources.put("article", (query, user) -> found(query, user, true));
        forums.searchSources.put("blog", (query, user) -> found(query, user, false));

        server.on("node.listNodeContent", c -> {
            List<JSONObject> all = children(c.intParam("parentid", 0));
            int perPage = c.intParam("perpage", PER_PAGE);
            int from = (Math.max(c.intParam("page", 1), 1) - 1) * perPage;
            JSONObject out = new JSONObject();
            for (int i = from; i < all.size() && i < from + perPage; i++) {
                JSONObject s = all.get(i);
                out.put(String.valueOf(s.getInt("id")), subCommentJson(c, s));
            }
            return out;
        });
        server.on("node.getNode", c -> {
            int id = c.intParam("nodeid", 0);
            return new JSONObject().put("nodeid", id).put("textcount", children(id).size());
        });
        server.on("content_text.add", c -> {
            User u = signedIn(c);
            int parent = c.intParam("data[parentid]", 0);
            if (parent <= 0) {
                throw new ApiError(ErrorCodes.INVALIDID_ERROR_CODE);
            }
            String text = minChars(c.param("data[rawtext]"));
            int id = nextId++;
            nodes.computeIfAbsent(parent, k -> new ArrayList<>()).add(new JSONObject().put("id", id).put("user", u.id)
                    .put("parent", parent).put("text", text).put("publishdate", now()));
            // A comment on someone else's forum post gives its writer a "Comment" notification.
            ForumArea forum = server.area(ForumArea.class);
            ForumArea.Post post = forum.posts.get(parent);
            if (post != null && post.user != u.id) {
                server.notify(post.user, new JSONObject().put("type", "Comment").put("postid", String.valueOf(parent))
                        .put("commentid", String.valueOf(id)).put("threadid", String.valueOf(post.thread))
                        .put("title", forum.threads.get(post.thread).title).put("userid", String.valueOf(u.id)).put("dateline", now()));
            }
            return new JSONObject().put("result", id);
        });
        server.on("content_text.update", c -> {
            User u = signedIn(c);
            JSONObject s = subComment(c.intParam("nodeid[]", 0));
            if (s.getInt("user") != u.id && !u.moderator) {
                throw new ApiError(ErrorCodes.NOPERMISSION_LOGGEDIN_ERROR_CODE);
            }
            s.put("text", minChars(c.param("data[rawtext]")));
            return new JSONObject().put("result", true);
        });
        // A comment (a post's, an article's or a blog entry's) is deleted by its writer or a moderator; forum posts as before.
        Handler deletePosts = server.handler("inlinemod_dodeleteposts");
        server.on("inlinemod_dodeleteposts", c -> {
            int id = c.intParam("plist[0]", 0);
            JSONObject comment = comment(id);
            if (comment == null || server.area(ForumArea.class).posts.containsKey(id)) {
                return deletePosts.handle(c);
            }
            User u = signedIn(c);
            if (comment.getInt("user") != u.id && !u.moderator) {
                throw new ApiError(ErrorCodes.NOPERMISSION_LOGGEDIN_ERROR_CODE);
            }
            JSONObject on = commented(id);
            if (on != null) {
                on.getJSONArray("comments").remove(indexOf(on.getJSONArray("comments"), id));
            } else {
                nodes.get(comment.getInt("parent")).remove(comment);
            }
            return ForumArea.redirect(ErrorCodes.REDIRECT_INLINE_DELETEDPOSTS_ERROR_CODE);
        });
    }

    /** Registers a method answered as {"response": what h returns}. */
    private void api(String method, Handler h) {
        server.on(method, c -> new JSONObject().put("response", h.handle(c)));
    }

    // ---------------------------------------------------------------- articles

    private JSONObject articleList(Call c, java.util.function.Predicate<JSONObject> filter) throws Exception {
        JSONArray list = new JSONArray();
        List<JSONObject> all = new ArrayList<>(articles.values());
        all.sort(Comparator.comparingLong((JSONObject a) -> a.optLong("publishdate")).reversed());
        for (JSONObject a : all) {
            if (filter.test(a) && canSee(c, a)) {
                list.put(a);
            }
        }
        return page(c, response(), list, "articles", a -> {
            String first = pages(a).get(0);
            return articleJson(c.user(), a, null).put("previewtext", first.substring(0, Math.min(200, first.length())));
        });
    }

    private JSONObject articleView(Call c, JSONObject a, int page) throws Exception {
        List<String> pages = pages(a);
        int shown = Math.min(Math.max(page, 1), pages.size());
        JSONArray pageList = new JSONArray();
        for (int i = 1; i <= pages.size(); i++) {
            pageList.put(new JSONObject().put("number", i).put("title", "Page " + i).put("selected", i == shown));
        }
        JSONObject out = response().put("content", articleJson(c.user(), a, pages.get(shown - 1))).put("pages", pageList);
        return page(c, out, a.getJSONArray("comments"), "comments", comment -> commentJson(c, comment));
    }

    /** The fields ArticleFactory reads; pagetext only when given. */
    private JSONObject articleJson(User u, JSONObject a, String pagetext) throws Exception {
        int author = a.getInt("author");
        JSONObject cats = new JSONObject();
        JSONArray catIds = a.optJSONArray("categories");
        for (int i = 0; catIds != null && i < catIds.length(); i++) {
            int catId = catIds.getInt(i);
            cats.put(String.valueOf(catId), new JSONObject().put("categoryid", String.valueOf(catId))
                    .put("title", categories.get(catId)));
        }
        return new JSONObject().put("node", String.valueOf(a.getInt("id"))).put("title", a.getString("title"))
                .put("authorid", String.valueOf(author)).put("authorname", name(author))
                .put("publishdate", a.optLong("publishdate")).put("setpublish", a.optBoolean("published"))
                .put("comment_count", a.getJSONArray("comments").length())
                .put("can_edit", u != null && (u.id == author || u.moderator))
                .put("categories", cats).put("parentid", String.valueOf(a.optInt("section")))
                .put("parenttitle", sections.get(a.optInt("section")))
                .put("allowcomments", a.optBoolean("allowcomments") ? 1 : 0).put("message_bbcode", a.getString("message"))
                .put("page_url", server.getUrl() + "/content.php?r=" + a.getInt("id"))
                .putOpt("pagetext", pagetext);
    }

    private JSONObject editor(int id, int section) throws Exception {
        String hash = UUID.randomUUID().toString().replace("-", "");
        editors.put(hash, new int[] {id, section});
        JSONObject editor = new JSONObject().put("posthash", hash).put("poststarttime", now());
        return response().put("content", new JSONObject().put("content",
                new JSONObject().put("nodeid", String.valueOf(id)).put("editor", editor)));
    }

    /** Saves an article under a hash issued for its id by the edit or add step; a new id creates it. */
    private Object postArticle(Call c) throws Exception {
        User u = signedIn(c);
        int id = idInMethod(c);
        int[] issued = editors.get(c.param("posthash", ""));
        if (issued == null || issued[0] != id) {
            throw new ApiError(ErrorCodes.INVALIDID_ERROR_CODE);
        }
        String message = minChars(c.param("message"));
        JSONObject a = articles.get(id);
        if (a == null) {
            a = new JSONObject().put("id", id).put("section", issued[1]).put("author", u.id)
                    .put("comments", new JSONArray());
        }
        // Without categoryids or publishdate an article keeps its own (a new one: none, now).
        if (c.param("categoryids") != null || !a.has("categories")) {
            JSONArray cats = new JSONArray();
            for (String cat : c.param("categoryids", "").split(",")) {
                if (!cat.isEmpty() && categories.containsKey(Integer.parseInt(cat))) {
                    cats.put(Integer.parseInt(cat));
                }
            }
            a.put("categories", cats);
        }
        a.put("title", c.param("title", "")).put("message", message)
                .put("publishdate", c.param("publishdate") != null ? Long.parseLong(c.param("publishdate")) : a.optLong("publishdate", now()))
                .put("allowcomments", "1".equals(c.param("allowcomments")))
                .put("published", "1".equals(c.param("setpublish")));
        articles.put(id, a);
        editors.remove(c.param("posthash"));
        return articleView(c, a, 1);
    }

    private JSONObject commentableArticle(Call c) throws Exception {
        signedIn(c);
        JSONObject a = visibleArticle(c, c.intParam("threadid", 0));
        if (!a.optBoolean("allowcomments")) {
            throw new ApiError(ErrorCodes.NOPERMISSION_LOGGEDIN_ERROR_CODE);
        }
        return a;
    }

    private JSONObject visibleArticle(Call c, int id) throws Exception {
        JSONObject a = articles.get(id);
        if (a == null || !canSee(c, a)) {
            throw new ApiError(ErrorCodes.INVALIDID_ERROR_CODE);
        }
        return a;
    }

    private JSONObject editableArticle(Call c, int id) throws Exception {
        User u = signedIn(c);
        JSONObject a = visibleArticle(c, id);
        if (a.getInt("author") != u.id && !u.moderator) {
            throw new ApiError(ErrorCodes.NOPERMISSION_LOGGEDIN_ERROR_CODE);
        }
        return a;
    }

    /** Published articles are public; drafts and future ones only to their author. */
    private boolean canSee(Call c, JSONObject a) throws Exception {
        User u = c.user();
        boolean live = a.optBoolean("published") && a.optLong("publishdate") <= now();
        return live || (u != null && u.id == a.getInt("author"));
    }

    private static List<String> pages(JSONObject a) throws Exception {
        List<String> pages = new ArrayList<>();
        for (String p : a.getString("message").split(java.util.regex.Pattern.quote(PAGE_MARKER))) {
            pages.add(p.trim());
        }
        return pages;
    }

    // ---------------------------------------------------------------- blogs

    private Object blogList(Call c) throws Exception {
        String category = c.param("blogcategoryid");
        String userId = c.param("userid");
        String userName = c.param("username");
        List<JSONObject> all = new ArrayList<>();
        for (JSONObject e : entries.values()) {
            if ((category == null || category.equals(String.valueOf(e.optInt("category"))))
                    && (userId == null || userId.equals(String.valueOf(e.getInt("user"))))
                    && (userName == null || userName.equalsIgnoreCase(name(e.getInt("user"))))
                    && canSeeEntry(c, e)) {
                all.add(e);
            }
        }
        if (all.isEmpty()) {
            throw new ApiError(ErrorCodes.BLOG_NO_ENTRIES_ERROR_CODE);
        }
        if ("best".equals(c.param("blogtype"))) {
            all.sort(Comparator.comparingInt((JSONObject e) -> e.optJSONArray("comments").length()).reversed());
        } else {
            all.sort(Comparator.comparingLong((JSONObject e) -> e.optLong("dateline")).reversed());
        }
        return page(c, response(), new JSONArray(all), "blogs", e -> {
            String m = e.getString("message");
            return entryJson(e, m.substring(0, Math.min(200, m.length())));
        });
    }

    /** An entry as BlogFactory reads it: {blog: {...}, status: {type}}. */
    private JSONObject entryJson(JSONObject e, String message) throws Exception {
        JSONObject blog = new JSONObject().put("blogid", String.valueOf(e.getInt("id")))
                .put("title", e.getString("title")).put("blogtitle", name(e.getInt("user")) + "'s blog")
                .put("message", message).put("message_plain", message).put("message_bbcode", e.getString("message"))
                .put("postedby_username", name(e.getInt("user"))).put("time", e.getLong("dateline"))
                .put("comments_total", e.getJSONArray("comments").length());
        JSONArray files = e.optJSONArray("attachments");
        for (int i = 0; files != null && i < files.length(); i++) {
            // An uploaded file is {id, filename}; the seed names its files, numbered from 1.
            JSONObject file = files.optJSONObject(i);
            String id = file != null ? String.valueOf(file.getInt("id")) : String.valueOf(i + 1);
            blog.append("imageattachments", new JSONObject().put("attachmentid", id)
                    .put("filename", file != null ? file.getString("filename") : files.getString(i))
                    .put("url", server.getUrl() + "/attachment.php?attachmentid=" + id));
        }
        return new JSONObject().put("blog", blog)
                .put("status", new JSONObject().put("type", "draft".equals(e.optString("status")) ? "draft" : ""));
    }

    private Object updateBlog(Call c) throws Exception {
        User u = signedIn(c);
        String title = c.param("title", "").trim();
        String message = minChars(c.param("message"));
        JSONObject e;
        if (c.param("blogid") != null) {
            e = ownEntry(c, c.intParam("blogid", 0));
        } else {
            int id = nextId++;
            e = new JSONObject().put("id", id).put("user", u.id).put("dateline", now()).put("comments", new JSONArray());
            entries.put(id, e);
        }
        e.put("title", title).put("message", message).put("status", c.param("status", "publish"))
                .put("allowcomments", !"0".equals(c.param("allowcomments")));
        JSONArray files = blogUploads.remove(u.id + " " + c.param("posthash"));
        for (int i = 0; files != null && i < files.length(); i++) {
            e.append("attachments", files.getJSONObject(i));
        }
        return savedEntry(e);
    }

    private JSONObject savedEntry(JSONObject e) throws Exception {
        return response().put("blogid", String.valueOf(e.getInt("id"))).put("title", e.getString("title"))
                .put("message", e.getString("message"));
    }

    private JSONObject visibleEntry(Call c, int id) throws Exception {
        JSONObject e = entries.get(id);
        if (e == null || !canSeeEntry(c, e)) {
            throw new ApiError(ErrorCodes.BLOG_NOBLOG_ERROR_CODE);
        }
        return e;
    }

    private JSONObject ownEntry(Call c, int id) throws Exception {
        User u = signedIn(c);
        JSONObject e = visibleEntry(c, id);
        if (e.getInt("user") != u.id) {
            throw new ApiError(ErrorCodes.NOPERMISSION_LOGGEDIN_ERROR_CODE);
        }
        return e;
    }

    private JSONObject commentableEntry(Call c) throws Exception {
        JSONObject e = visibleEntry(c, c.intParam("blogid", 0));
        if (!e.optBoolean("allowcomments", true)) {
            throw new ApiError(ErrorCodes.NOPERMISSION_LOGGEDIN_ERROR_CODE);
        }
        return e;
    }

    /** Drafts are seen by their writer only. */
    private boolean canSeeEntry(Call c, JSONObject entry) throws Exception {
        User u = c.user();
        return entry.has("message") && (!"draft".equals(entry.optString("status")) || (u != null && u.id == entry.getInt("user")));
    }

    /**
     * For search and the activity stream: live articles or published entries whose title or text
     * holds query and whose writer is user (null matches all), as items of both kinds.
     */
    private List<JSONObject> found(String query, String user, boolean article) {
        List<JSONObject> out = new ArrayList<>();
        try {
            for (JSONObject o : (article ? articles : entries).values()) {
                int writer = o.getInt(article ? "author" : "user");
                boolean live = article ? o.optBoolean("published") && o.optLong("publishdate") <= now()
                        : !"draft".equals(o.optString("status"));
                String text = (o.getString("title") + " " + o.getString("message")).toLowerCase(Locale.ROOT);
                if (live && (query == null || text.contains(query.toLowerCase(Locale.ROOT)))
                        && (user == null || user.equalsIgnoreCase(name(writer)))) {
                    JSONObject item = article ? articleJson(null, o, pages(o).get(0)) : entryJson(o, o.getString("message"));
                    out.add(item.put("id", String.valueOf(o.getInt("id"))).put("type", article ? 3 : 2)
                            .put("title", o.getString("title")).put("replycount", o.getJSONArray("comments").length())
                            .put("userid", String.valueOf(writer)).put("username", name(writer))
                            .put("dateline", o.optLong(article ? "publishdate" : "dateline")).put("views", o.optInt("views")));
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        return out;
    }

    // ---------------------------------------------------------------- events and sub-comments

    /** Events starting within [beginperiod, endperiod] (seconds; no end = open), by start time. */
    private Object eventsListing(Call c) throws Exception {
        long begin = Long.parseLong(c.param("beginperiod", "0"));
        long end = Long.parseLong(c.param("endperiod", String.valueOf(Long.MAX_VALUE)));
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject e : events) {
            long start = e.getLong("start");
            if (start >= begin && start <= end) {
                found.add(e);
            }
        }
        found.sort(Comparator.comparingLong(e -> e.optLong("start")));
        int perPage = Math.max(c.intParam("perpage", PER_PAGE), 1);
        int pageNumber = Math.max(c.intParam("pagenumber", 1), 1);
        JSONArray list = new JSONArray();
        for (int i = (pageNumber - 1) * perPage; i < found.size() && i < pageNumber * perPage; i++) {
            JSONObject e = found.get(i);
            list.put(new JSONObject().put("nodeid", String.valueOf(e.getInt("threadid"))).put("title", e.getString("title"))
                    .put("location", e.optString("location")).put("eventstarttime", e.getLong("start"))
                    .put("eventendtime", e.has("end") ? String.valueOf(e.getLong("end")) : ""));
        }
        return response().put("eventlist", list).put("perpage", perPage).put("pagenumber", pageNumber)
                .put("total", found.size()).put("pagenav", pageNav(pageNumber, perPage, found.size()));
    }

    /** Sub-comments under a node (a post's "commentcount"). */
    int commentCount(int nodeId) {
        return nodes.getOrDefault(nodeId, new ArrayList<>()).size();
    }

    /** A forum post's sub-comments, else an article's or blog entry's comments (so a flag on one opens it). */
    private List<JSONObject> children(int nodeId) throws Exception {
        JSONObject on = articles.containsKey(nodeId) ? articles.get(nodeId) : entries.get(nodeId);
        return on == null || server.area(ForumArea.class).posts.containsKey(nodeId)
                ? nodes.getOrDefault(nodeId, new ArrayList<>()) : list(on.getJSONArray("comments"));
    }

    private JSONObject subCommentJson(Call c, JSONObject s) throws Exception {
        User u = c.user();
        int editable = u != null && (u.id == s.getInt("user") || u.moderator) ? 1 : 0;
        JSONObject content = new JSONObject().put("permissions",
                new JSONObject().put("canremove", editable).put("canedit", editable).put("can_flag", u != null));
        return new JSONObject().put("nodeid", String.valueOf(s.getInt("id"))).put("userid", String.valueOf(s.getInt("user")))
                .put("description", s.getString("text")).put("authorname", name(s.getInt("user")))
                .put("parentid", String.valueOf(s.optInt("parent"))).put("starter", String.valueOf(s.optInt("parent")))
                .put("publishdate", s.optLong("publishdate", s.optLong("dateline"))).put("content", content);
    }

    /** A sub-comment, or an article's or blog entry's comment, by id. */
    private JSONObject subComment(int id) throws Exception {
        JSONObject comment = comment(id);
        if (comment == null) {
            throw new ApiError(ErrorCodes.INVALIDID_ERROR_CODE);
        }
        return comment;
    }

    /** A sub-comment, or an article's or blog entry's comment, by id, or null. */
    private JSONObject comment(int id) throws Exception {
        for (List<JSONObject> list : nodes.values()) {
            for (JSONObject s : list) {
                if (s.getInt("id") == id) {
                    return s;
                }
            }
        }
        JSONObject on = commented(id);
        return on == null ? null : on.getJSONArray("comments").getJSONObject(indexOf(on.getJSONArray("comments"), id));
    }

    /** The article or blog entry that has the comment of id, or null. */
    private JSONObject commented(int id) throws Exception {
        List<JSONObject> all = new ArrayList<>(articles.values());
        all.addAll(entries.values());
        for (JSONObject o : all) {
            if (indexOf(o.getJSONArray("comments"), id) >= 0) {
                return o;
            }
        }
        return null;
    }

    private static int indexOf(JSONArray comments, int id) throws Exception {
        for (int i = 0; i < comments.length(); i++) {
            if (comments.getJSONObject(i).getInt("id") == id) {
                return i;
            }
        }
        return -1;
    }

    /**
     * For report_sendemail: a comment as its flag names it, or null. A post's sub-comment names its post and thread;
     * an article's or blog entry's comment names the article or entry as both.
     */
    JSONObject reportedComment(String id) throws Exception {
        int commentId = ForumArea.parseId(id);
        JSONObject comment = comment(commentId);
        if (comment == null) {
            return null;
        }
        JSONObject on = commented(commentId);
        ForumArea forum = server.area(ForumArea.class);
        int post = on != null ? on.getInt("id") : comment.getInt("parent");
        int thread = on != null ? post : forum.posts.get(post).thread;
        return new JSONObject().put("threadid", String.valueOf(thread))
                .put("title", on != null ? on.getString("title") : forum.threads.get(thread).title)
                .put("postid", String.valueOf(post)).put("commentid", String.valueOf(commentId))
                .put("preview", comment.getString("text")).put("posttime", comment.optLong("dateline", comment.optLong("publishdate")));
    }

    // ---------------------------------------------------------------- shared

    private interface Json {
        JSONObject apply(JSONObject in) throws Exception;
    }

    /** Puts one page (pagenumber param) of items, each made by json, under key, with its pagenav. */
    private JSONObject page(Call c, JSONObject out, JSONArray items, String key, Json json) throws Exception {
        int pageNumber = Math.max(c.intParam("pagenumber", 1), 1);
        JSONArray list = new JSONArray();
        for (int i = (pageNumber - 1) * PER_PAGE; i < items.length() && i < pageNumber * PER_PAGE; i++) {
            list.put(json.apply(items.getJSONObject(i)));
        }
        return out.put(key, list).put("pagenav", pageNav(pageNumber, PER_PAGE, items.length()));
    }

    private static JSONObject pageNav(int pageNumber, int perPage, int total) throws Exception {
        return new JSONObject().put("pagenumber", pageNumber).put("totalpages", Math.max(1, (total + perPage - 1) / perPage))
                .put("total", total);
    }

    /** An article's or blog entry's comment; its writer and moderators may edit and delete it, anyone signed in report it. */
    private JSONObject commentJson(Call c, JSONObject comment) throws Exception {
        User u = c.user();
        int editable = u != null && (u.id == comment.getInt("user") || u.moderator) ? 1 : 0;
        return new JSONObject().put("commentid", String.valueOf(comment.getInt("id")))
                .put("permissions", new JSONObject().put("canremove", editable).put("canedit", editable).put("can_flag", u != null))
                .put("userid", String.valueOf(comment.getInt("user"))).put("username", name(comment.getInt("user")))
                .put("message_plain", comment.getString("text")).put("message_bbcode", comment.getString("text"))
                .put("dateline", comment.getLong("dateline"));
    }

    private static JSONObject hash(JSONObject out) throws Exception {
        return out.put("posthash", UUID.randomUUID().toString().replace("-", "")).put("poststarttime", now());
    }

    private static User signedIn(Call c) throws ApiError {
        if (c.user() == null) {
            throw new ApiError(ErrorCodes.NOPERMISSION_LOGGEDOUT_ERROR_CODE);
        }
        return c.user();
    }

    private static String minChars(String text) throws ApiError {
        if (text == null || text.trim().length() < MIN_CHARS) {
            throw new ApiError(ErrorCodes.POSTMINCHARS_LIMIT_VALIDATION_ERROR_CODE);
        }
        return text;
    }

    /** The id inside the method name, e.g. 42 in cms.content_42_view. */
    private static int idInMethod(Call c) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("_(\\d+)_").matcher(c.param("api_m"));
        return m.find() ? Integer.parseInt(m.group(1)) : 0;
    }

    private String name(int userId) {
        User u = server.user(userId);
        return u == null ? "Guest" : u.username;
    }

    private static boolean has(JSONArray ids, int id) {
        for (int i = 0; ids != null && i < ids.length(); i++) {
            if (ids.optInt(i) == id) {
                return true;
            }
        }
        return false;
    }

    private static JSONArray titles(Map<Integer, String> titles, String idName) throws Exception {
        JSONArray out = new JSONArray();
        for (Map.Entry<Integer, String> t : titles.entrySet()) {
            out.put(new JSONObject().put(idName, String.valueOf(t.getKey())).put("title", t.getValue()));
        }
        return out;
    }

    private static void readTitles(JSONArray in, Map<Integer, String> into) throws Exception {
        for (JSONObject o : list(in)) {
            into.put(o.getInt("id"), o.getString("title"));
        }
    }

    private static List<JSONObject> list(JSONArray array) throws Exception {
        List<JSONObject> out = new ArrayList<>();
        for (int i = 0; array != null && i < array.length(); i++) {
            out.add(array.getJSONObject(i));
        }
        return out;
    }

    /** A new object for the inside of {"response": ...}. */
    private static JSONObject response() {
        return new JSONObject();
    }

    private static long now() {
        return System.currentTimeMillis() / 1000;
    }
}
