/*
 * Keeps the forum's write-side state in memory and registers one handler per API method on the
 * shared server, for posting, attachments, polls, reports and inline moderation. Posting runs in
 * two steps: newthread, newreply or editpost checks the user's right and records a random post
 * hash against their user id, manageattach queues uploaded files under that hash, and the later
 * post, reply or update call must send the same hash and takes the queued files with it. Threads,
 * posts and report node ids all draw from the area's single nextId counter, and new or changed
 * threads and posts go straight into ForumArea's maps. The moderation handlers read indexed
 * parameters such as tlist[0], tlist[1] and so on, stopping at the first missing index and
 * skipping ids that match nothing; they fail only when no valid item remains.
 */
package com.ixvetec.forumserver;

import com.ixvetec.error.ErrorCodes;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * The forum area's writing methods: posting (with its hash info and attachments), polls, reports
 * and inline moderation, all changing the state ForumArea reads.
 */
class ForumAreaWrites {

    private interface ThreadAction {
        void apply(ForumArea.Thread t) throws Exception;
    }

    private interface PostAction {
        void apply(ForumArea.Post p) throws Exception;
    }

    private final ForumArea area;
    /** Post hashes handed out, with the user they belong to. */
    private final Map<String, Integer> hashes = new HashMap<>();
    /** Attachments uploaded under a post hash, waiting for the post that sends the same hash. */
    private final Map<String, List<ForumArea.Attachment>> pending = new HashMap<>();
    /** Per report node id, the "Flag" notifications it gave the moderators. */
    private final Map<Integer, List<JSONObject>> reports = new HashMap<>();

    ForumAreaWrites(ForumArea area) {
        this.area = area;
        ForumServer s = area.server;
        s.on("newthread", c -> hashInfo(c, area.forum(c.param("forumid")), null));
        s.on("newreply", c -> hashInfo(c, null, area.thread(c.param("threadid"), c)));
        s.on("editpost", c -> {
            ForumArea.Post p = editablePost(c);
            return hashInfo(c, null, area.threads.get(p.thread));
        });
        s.on("newattachment_manageattach", this::manageAttach);
        s.on("newattachment_attachmenttypeinfo", c -> new JSONObject().put("response", new JSONObject().put("attachtypes",
                new JSONObject().put("jpg", 2097152).put("png", 2097152).put("gif", 2097152).put("txt", 102400).put("zip", 2097152))));
        s.on("newthread_postthread", this::postThread);
        s.on("newreply_postreply", this::postReply);
        s.on("editpost_updatepost", this::updatePost);
        s.on("poll_pollvote", this::vote);
        s.on("report_sendemail", this::report);
        s.on("report_open", c -> reportAction(c, "open"));
        s.on("report_close", c -> reportAction(c, "closed"));
        s.on("report_delete", c -> reportAction(c, "deleted"));
        s.on("postings_docopythread", this::copyThread);

        String openClose = ErrorCodes.YOU_DO_NOT_HAVE_PERMISSION_TO_OPENCLOSE_THREADS_ERROR_CODE;
        String stick = ErrorCodes.YOU_DO_NOT_HAVE_PERMISSION_TO_STICKUNSTICK_THREADS_ERROR_CODE;
        String moderated = ErrorCodes.YOU_DO_NOT_HAVE_PERMISSION_TO_MANAGE_MODERATED_THREADS_AND_POSTS_ERROR_CODE;
        String delete = ErrorCodes.YOU_DO_NOT_HAVE_PERMISSION_TO_DELETE_THREADS_AND_POSTS_ERROR_CODE;
        String deleted = ErrorCodes.YOU_DO_NOT_HAVE_PERMISSION_TO_MANAGE_DELETED_THREADS_AND_POSTS_ERROR_CODE;
        threadAction("inlinemod_open", openClose, ErrorCodes.REDIRECT_INLINE_OPENED_ERROR_CODE, t -> t.open = true);
        threadAction("inlinemod_close", openClose, ErrorCodes.REDIRECT_INLINE_CLOSED_ERROR_CODE, t -> t.open = false);
        threadAction("inlinemod_stick", stick, ErrorCodes.REDIRECT_INLINE_STUCK_ERROR_CODE, t -> t.sticky = true);
        threadAction("inlinemod_unstick", stick, ErrorCodes.REDIRECT_INLINE_UNSTUCK_ERROR_CODE, t -> t.sticky = false);
        threadAction("inlinemod_approvethread", moderated, ErrorCodes.REDIRECT_INLINE_APPROVEDTHREADS_ERROR_CODE, t -> t.approved = true);
        threadAction("inlinemod_unapprovethread", moderated, ErrorCodes.REDIRECT_INLINE_UNAPPROVEDTHREADS_ERROR_CODE, t -> t.approved = false);
        threadAction("inlinemod_dodeletethreads", delete, ErrorCodes.REDIRECT_INLINE_DELETED_ERROR_CODE, t -> t.deleted = true);
        threadAction("inlinemod_undeletethread", deleted, ErrorCodes.REDIRECT_INLINE_UNDELETED_ERROR_CODE, t -> t.deleted = false);
        threadAction("inlinemod_spamthread", delete, null, t -> { });
        threadAction("inlinemod_dodeletespam", delete, ErrorCodes.REDIRECT_INLINE_DELETED_ERROR_CODE, t -> t.deleted = true);
        postAction("inlinemod_approveattachments", moderated, ErrorCodes.REDIRECT_INLINE_APPROVEDATTACHMENTS_ERROR_CODE, p -> p.attachmentsApproved = true);
        postAction("inlinemod_unapproveattachments", moderated, ErrorCodes.REDIRECT_INLINE_UNAPPROVEDATTACHMENTS_ERROR_CODE, p -> p.attachmentsApproved = false);
        postAction("inlinemod_dodeleteposts", delete, ErrorCodes.REDIRECT_INLINE_DELETEDPOSTS_ERROR_CODE, p -> p.deleted = true);
        postAction("inlinemod_undeleteposts", deleted, ErrorCodes.REDIRECT_INLINE_UNDELETEDPOSTS_ERROR_CODE, p -> p.deleted = false);
        postAction("inlinemod_approveposts", moderated, ErrorCodes.REDIRECT_INLINE_APPROVEDPOSTS_ERROR_CODE, p -> p.approved = true);
        postAction("inlinemod_unapproveposts", moderated, ErrorCodes.REDIRECT_INLINE_UNAPPROVEDPOSTS_ERROR_CODE, p -> p.approved = false);
        s.on("inlinemod_domovethreads", c -> {
            ForumArea.Forum dest = area.forum(c.param("destforumid"));
            return runThreadAction(c, openClose, ErrorCodes.REDIRECT_INLINE_MOVED_ERROR_CODE, t -> t.forum = dest.id);
        });
        s.on("inlinemod_domoveposts", c -> movePosts(c, false));
        s.on("inlinemod_docopyposts", c -> movePosts(c, true));
    }

    // ---- posting ----

    /** Checks the right to post in the forum (new thread) or thread (reply, edit) and hands out a post hash. */
    private Object hashInfo(Call c, ForumArea.Forum forum, ForumArea.Thread thread) throws Exception {
        User u = ForumArea.member(c);
        if (thread != null) {
            if (!thread.open && !u.moderator) {
                throw new ApiError(ErrorCodes.NOPERMISSION_LOGGEDIN_ERROR_CODE);
            }
            forum = area.forums.get(thread.forum);
        }
        area.checkPassword(forum, c);
        String hash = UUID.randomUUID().toString().replace("-", "");
        hashes.put(hash, u.id);
        return new JSONObject().put("response", new JSONObject()
                .put("poststarttime", String.valueOf(System.currentTimeMillis() / 1000)).put("posthash", hash));
    }

    private ForumArea.Post editablePost(Call c) throws Exception {
        User u = ForumArea.member(c);
        ForumArea.Post p = area.post(c.param("postid"), c);
        if (p.user != u.id && !u.moderator) {
            throw new ApiError(ErrorCodes.NOPERMISSION_LOGGEDIN_ERROR_CODE);
        }
        return p;
    }

    /** The post hash must have been handed to this user; its pending attachments are taken. */
    private List<ForumArea.Attachment> useHash(Call c, User u) throws Exception {
        String hash = c.param("posthash", "");
        if (!Integer.valueOf(u.id).equals(hashes.get(hash))) {
            throw new ApiError(ErrorCodes.NOPERMISSION_LOGGEDIN_ERROR_CODE);
        }
        List<ForumArea.Attachment> files = pending.remove(hash);
        return files == null ? new ArrayList<ForumArea.Attachment>() : files;
    }

    /**
     * Keeps the files "attachment[0]", "attachment[1]", ... under the post hash. Hashes of forum
     * posts (content type 1) must be this user's.
     */
    private Object manageAttach(Call c) throws Exception {
        User u = ForumArea.member(c);
        String hash = c.param("posthash", "");
        if ("1".equals(c.param("contenttypeid")) && !Integer.valueOf(u.id).equals(hashes.get(hash))) {
            throw new ApiError(ErrorCodes.NOPERMISSION_LOGGEDIN_ERROR_CODE);
        }
        List<ForumArea.Attachment> files = pending.computeIfAbsent(hash, k -> new ArrayList<>());
        for (int i = 0; c.file("attachment[" + i + "]") != null; i++) {
            files.add(area.attachment(c.param("attachment[" + i + "]"), c.file("attachment[" + i + "]")));
        }
        return ForumArea.ok();
    }

    /** The forum's shortest message (its "postminchars"); shorter ones are refused. */
    static final int POST_MIN_CHARS = 5;

    private static String text(Call c, String name) throws Exception {
        String value = c.param(name, "").trim();
        if (value.isEmpty() || name.equals("message") && value.length() < POST_MIN_CHARS) {
            throw new ApiError(ErrorCodes.POSTMINCHARS_LIMIT_VALIDATION_ERROR_CODE);
        }
        return value;
    }

    private ForumArea.Post newPost(ForumArea.Thread t, User u, String title, String message, List<ForumArea.Attachment> files) {
        ForumArea.Post p = new ForumArea.Post();
        p.id = area.nextId++;
        p.thread = t.id;
        p.user = u.id;
        p.title = title;
        p.message = message;
        p.time = System.currentTimeMillis() / 1000;
        p.attachments.addAll(files);
        t.posts.add(p);
        area.posts.put(p.id, p);
        return p;
    }

    private Object postThread(Call c) throws Exception {
        User u = ForumArea.member(c);
        ForumArea.Forum f = area.forum(c.param("forumid"));
        area.checkPassword(f, c);
        String subject = text(c, "subject");
        String message = text(c, "message");
        List<ForumArea.Attachment> files = useHash(c, u);
        ForumArea.Thread t = new ForumArea.Thread();
        t.id = area.nextId++;
        t.forum = f.id;
        t.user = u.id;
        t.title = subject;
        for (String[] prefix : f.prefixes) {
            if (prefix[0].equals(c.param("prefixid"))) {
                t.prefix = prefix[0];
            }
        }
        area.threads.put(t.id, t);
        ForumArea.Post p = newPost(t, u, subject, message, files);
        return postThanks(t, p);
    }

    private static JSONObject postThanks(ForumArea.Thread t, ForumArea.Post p) throws Exception {
        return ForumArea.redirect("redirect_postthanks").put("show",
                new JSONObject().put("threadid", String.valueOf(t.id)).put("postid", String.valueOf(p.id)));
    }

    /** A reply; the thread's starter gets a "Reply" notification unless he wrote it. */
    private Object postReply(Call c) throws Exception {
        User u = ForumArea.member(c);
        ForumArea.Thread t = area.thread(c.param("threadid"), c);
        if (!t.open && !u.moderator) {
            throw new ApiError(ErrorCodes.NOPERMISSION_LOGGEDIN_ERROR_CODE);
        }
        String message = text(c, "message");
        ForumArea.Post p = newPost(t, u, c.param("title", ""), message, useHash(c, u));
        if ("1".equals(c.param("subscribe"))) {
            area.threadSubscriptions.computeIfAbsent(u.id, k -> new HashSet<>()).add(t.id);
        }
        if (t.user != u.id) {
            area.server.notify(t.user, new JSONObject().put("type", "Reply").put("threadid", String.valueOf(t.id))
                    .put("forumid", String.valueOf(t.forum)).put("postid", String.valueOf(p.id)).put("title", t.title).put("userid", String.valueOf(u.id))
                    .put("username", u.username).put("dateline", p.time));
        }
        return postThanks(t, p);
    }

    private Object updatePost(Call c) throws Exception {
        ForumArea.Post p = editablePost(c);
        String message = text(c, "message");
        p.attachments.addAll(useHash(c, c.user()));
        p.message = message;
        p.title = c.param("title", p.title);
        ForumArea.Thread t = area.threads.get(p.thread);
        if (t.posts.get(0) == p && !p.title.isEmpty()) {
            t.title = p.title;
        }
        return ForumArea.redirect("redirect_editthanks");
    }

    /** "optionnumber" for one choice, "optionnumber[N]" for each choice of a multiple-choice poll; one vote per user. */
    private Object vote(Call c) throws Exception {
        User u = ForumArea.member(c);
        ForumArea.Thread t = area.thread(c.param("pollid"), c);
        ForumArea.Poll poll = t.poll;
        if (poll == null) {
            throw new ApiError(ErrorCodes.INVALIDID_ERROR_CODE);
        }
        for (java.util.Set<Integer> voters : poll.votes.values()) {
            if (voters.contains(u.id)) {
                throw new ApiError(ErrorCodes.NOPERMISSION_LOGGEDIN_ERROR_CODE);
            }
        }
        List<Integer> choices = new ArrayList<>();
        for (int i = 1; i <= poll.options.size(); i++) {
            if (String.valueOf(i).equals(c.param("optionnumber")) || poll.multiple && c.param("optionnumber[" + i + "]") != null) {
                choices.add(i);
            }
        }
        if (choices.isEmpty()) {
            throw new ApiError(ErrorCodes.INVALIDID_ERROR_CODE);
        }
        for (int i : choices) {
            poll.votes.computeIfAbsent(i, k -> new HashSet<>()).add(u.id);
        }
        return ForumArea.ok();
    }

    // ---- reports ----

    /** Reports a post, or an article's or blog entry's comment, to the moderators; report_open/close/delete act on it. */
    private Object report(Call c) throws Exception {
        User u = ForumArea.member(c);
        // Not a forum post: a comment, as the content area names it.
        JSONObject about = area.posts.containsKey(ForumArea.parseId(c.param("postid", ""))) ? null
                : area.server.area(ContentArea.class).reportedComment(c.param("postid", ""));
        if (about == null) {
            ForumArea.Post p = area.post(c.param("postid"), c);
            ForumArea.Thread t = area.threads.get(p.thread);
            about = new JSONObject().put("threadid", String.valueOf(t.id)).put("title", t.title)
                    .put("forumid", String.valueOf(t.forum)).put("forumtitle", area.forums.get(t.forum).title)
                    .put("postid", String.valueOf(p.id)).put("preview", ForumArea.preview(p.message)).put("posttime", p.time);
        }
        flag(about.put("reason", c.param("reason", "")).put("userid", String.valueOf(u.id)).put("username", u.username));
        return ForumArea.redirect("redirect_reportthanks");
    }

    /**
     * Stores a report and flags it to every moderator (about: the reported item's fields, the reason and the
     * reporter's userid and username) as a "Flag" notification carrying the report's node id.
     */
    void flag(JSONObject about) throws Exception {
        String id = String.valueOf(area.nextId++);
        List<JSONObject> flags = new ArrayList<>();
        for (User mod : area.server.users().values()) {
            if (mod.moderator) {
                JSONObject n = new JSONObject(about.toString()).put("type", "Flag").put("reportnodeid", id).put("closed", 0)
                        .put("dateline", System.currentTimeMillis() / 1000);
                area.server.notify(mod.id, n);
                flags.add(n);
            }
        }
        reports.put(ForumArea.parseId(id), flags);
    }

    /** Opens or closes the flags of the report "report_nodeid[]", or with delete removes them. */
    private Object reportAction(Call c, String action) throws Exception {
        moderator(c, ErrorCodes.NOPERMISSION_LOGGEDIN_ERROR_CODE);
        List<JSONObject> flags = reports.get(ForumArea.parseId(c.param("report_nodeid[]", "")));
        if (flags == null) {
            throw new ApiError(ErrorCodes.INVALIDID_ERROR_CODE);
        }
        for (JSONObject n : flags) {
            n.put("closed", action.equals("closed") ? 1 : 0);
            if (action.equals("deleted")) {
                for (User mod : area.server.users().values()) {
                    area.server.notifications(mod.id).remove(n);
                }
            }
        }
        return ForumArea.ok();
    }

    // ---- moderation ----

    private static void moderator(Call c, String noPermissionCode) throws Exception {
        if (!ForumArea.member(c).moderator) {
            throw new ApiError(noPermissionCode);
        }
    }

    private static List<String> ids(Call c, String key) {
        List<String> ids = new ArrayList<>();
        for (int i = 0; c.param(key + "[" + i + "]") != null; i++) {
            ids.add(c.param(key + "[" + i + "]"));
        }
        return ids;
    }

    private void threadAction(String method, String noPermissionCode, String doneCode, ThreadAction action) {
        area.server.on(method, c -> runThreadAction(c, noPermissionCode, doneCode, action));
    }

    /** Applies the action to the threads "tlist[...]"; answers the done code (a redirect meaning success). */
    private Object runThreadAction(Call c, String noPermissionCode, String doneCode, ThreadAction action) throws Exception {
        moderator(c, noPermissionCode);
        List<ForumArea.Thread> list = new ArrayList<>();
        for (String id : ids(c, "tlist")) {
            ForumArea.Thread t = area.threads.get(ForumArea.parseId(id));
            if (t != null) {
                list.add(t);
            }
        }
        if (list.isEmpty()) {
            throw new ApiError(ErrorCodes.YOU_DID_NOT_SELECT_ANY_VALID_THREADS_ERROR_CODE);
        }
        for (ForumArea.Thread t : list) {
            action.apply(t);
        }
        return doneCode == null ? ForumArea.ok() : ForumArea.redirect(doneCode);
    }

    private void postAction(String method, String noPermissionCode, String doneCode, PostAction action) {
        area.server.on(method, c -> {
            moderator(c, noPermissionCode);
            List<ForumArea.Post> list = posts(c);
            for (ForumArea.Post p : list) {
                action.apply(p);
            }
            return ForumArea.redirect(doneCode);
        });
    }

    private List<ForumArea.Post> posts(Call c) throws Exception {
        List<ForumArea.Post> list = new ArrayList<>();
        for (String id : ids(c, "plist")) {
            ForumArea.Post p = area.posts.get(ForumArea.parseId(id));
            if (p != null) {
                list.add(p);
            }
        }
        if (list.isEmpty()) {
            throw new ApiError(ErrorCodes.NO_APPLICABLE_POSTS_SELECTED_ERROR_CODE);
        }
        return list;
    }

    /** Moves (or copies) the posts "plist[...]" into a new thread titled "title" in "destforumid". */
    private Object movePosts(Call c, boolean copy) throws Exception {
        moderator(c, ErrorCodes.YOU_DO_NOT_HAVE_PERMISSION_TO_MANAGE_MODERATED_THREADS_AND_POSTS_IN_DESTINATION_FORUM_ERROR_CODE);
        ForumArea.Forum dest = area.forum(c.param("destforumid"));
        List<ForumArea.Post> list = posts(c);
        ForumArea.Thread t = newThread(dest, list.get(0).user, text(c, "title"));
        for (ForumArea.Post p : list) {
            if (copy) {
                newPost(t, area.server.user(p.user), p.title, p.message, p.attachments);
            } else {
                area.threads.get(p.thread).posts.remove(p);
                p.thread = t.id;
                t.posts.add(p);
            }
        }
        return copy ? ForumArea.ok() : ForumArea.redirect(ErrorCodes.REDIRECT_INLINE_MOVED_ERROR_CODE);
    }

    private ForumArea.Thread newThread(ForumArea.Forum forum, int user, String title) {
        ForumArea.Thread t = new ForumArea.Thread();
        t.id = area.nextId++;
        t.forum = forum.id;
        t.user = user;
        t.title = title;
        area.threads.put(t.id, t);
        return t;
    }

    private Object copyThread(Call c) throws Exception {
        moderator(c, ErrorCodes.YOU_DO_NOT_HAVE_PERMISSION_TO_MANAGE_MODERATED_THREADS_AND_POSTS_IN_DESTINATION_FORUM_ERROR_CODE);
        ForumArea.Thread source = area.thread(c.param("threadid"), c);
        ForumArea.Thread t = newThread(area.forum(c.param("destforumid")), source.user, source.title);
        t.prefix = source.prefix;
        for (ForumArea.Post p : source.posts) {
            newPost(t, area.server.user(p.user), p.title, p.message, p.attachments);
        }
        return ForumArea.ok();
    }
}
