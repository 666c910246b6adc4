package com.ixvetec.forumserver;

import com.ixvetec.error.ErrorCodes;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * Albums and pictures of the member area: only the owner uploads into an album, anyone signed in
 * comments on a picture or reports it to the moderators (the report is kept for them and printed on the
 * console in place of the mail); uploaded pictures are served as uploaded. Seed key "albums": albumid,
 * userid, title, description, and pictures (attachmentid, caption, comments of userid, message, time).
 */
public class MemberAreaAlbums {

    private static class Album {
        int id;
        int owner;
        String title;
        String description;
        List<Picture> pictures = new ArrayList<>();
    }

    private static class Picture {
        int id;
        String caption;
        long time;
        List<JSONObject> comments = new ArrayList<>();
    }

    /** A picture's image URL less its id: its own key, apart from the forum's and articles' attachment ids. */
    private static final String PICTURE_KEY = "/attachment.php?pictureid=";

    private final ForumServer server;
    private final List<Album> albums = new ArrayList<>();
    /** Picture reports for the moderators: albumid, attachmentid, reason, userid and username. */
    public final List<JSONObject> reports = new ArrayList<>();
    private int nextAlbumId = 1;
    private int nextPictureId = 1;
    private int nextCommentId = 1;

    MemberAreaAlbums(ForumServer server, JSONObject seed) throws Exception {
        this.server = server;
        for (JSONObject a : MemberArea.list(seed.optJSONArray("albums"))) {
            Album album = addAlbum(a.getInt("userid"), a.getString("title"), a.optString("description"));
            for (JSONObject p : MemberArea.list(a.optJSONArray("pictures"))) {
                Picture picture = addPicture(album, p.optString("caption"));
                for (JSONObject comment : MemberArea.list(p.optJSONArray("comments"))) {
                    picture.comments.add(comment.put("commentid", nextCommentId++));
                }
            }
        }
        server.area(ForumArea.class).searchSources.put("photo", this::found);
        server.on("album_user", this::userAlbums);
        server.on("album_album", this::albumPage);
        server.on("album_picture", this::picture);
        server.on("album_updatealbum", c -> {
            User u = MemberArea.member(c);
            if (c.param("title", "").trim().isEmpty()) {
                throw new ApiError(ErrorCodes.POSTMINCHARS_LIMIT_VALIDATION_ERROR_CODE);
            }
            addAlbum(u.id, c.param("title").trim(), c.param("description", ""));
            return MemberArea.redirect("redirect_albumadded");
        });
        server.on("album_uploadpicture", this::upload);
        server.on("album_updatepictures", this::updatePictures);
        server.on("album_reportsendemail", c -> {
            User u = MemberArea.member(c);
            Album album = album(c);
            Picture picture = picture(album, c.intParam("attachmentid", 0));
            if (c.param("reason", "").trim().isEmpty()) {
                throw new ApiError(ErrorCodes.POSTMINCHARS_LIMIT_VALIDATION_ERROR_CODE);
            }
            JSONObject report = new JSONObject().put("albumid", album.id).put("attachmentid", picture.id)
                    .put("reason", c.param("reason")).put("userid", u.id).put("username", u.username);
            reports.add(report);
            System.out.println("Picture report for the moderators: " + report);
            return MemberArea.redirect("redirect_reportthanks");
        });
        server.on("picturecomment_message", c -> {
            User u = MemberArea.member(c);
            Album album = album(c);
            Picture picture = picture(album, c.intParam("attachmentid", 0));
            if (c.param("message", "").trim().isEmpty()) {
                throw new ApiError(ErrorCodes.POSTMINCHARS_LIMIT_VALIDATION_ERROR_CODE);
            }
            picture.comments.add(new JSONObject().put("commentid", nextCommentId++).put("userid", u.id)
                    .put("message", c.param("message")).put("time", MemberArea.now()).put("unread", u.id != album.owner));
            return MemberArea.redirect("redirect_picturecommentthanks");
        });
    }

    int albumCount(int userId) {
        int count = 0;
        for (Album a : albums) {
            count += a.owner == userId ? 1 : 0;
        }
        return count;
    }

    int pictureCount(int userId) {
        int count = 0;
        for (Album a : albums) {
            count += a.owner == userId ? a.pictures.size() : 0;
        }
        return count;
    }

    /** Comments by others on the user's pictures that the user has not opened yet. */
    int unreadComments(int userId) {
        int count = 0;
        for (Album a : albums) {
            for (Picture p : a.pictures) {
                for (JSONObject comment : p.comments) {
                    count += a.owner == userId && comment.optBoolean("unread") ? 1 : 0;
                }
            }
        }
        return count;
    }

    private Album addAlbum(int owner, String title, String description) {
        Album album = new Album();
        album.id = nextAlbumId++;
        album.owner = owner;
        album.title = title;
        album.description = description;
        albums.add(album);
        return album;
    }

    private Picture addPicture(Album album, String caption) {
        Picture picture = new Picture();
        picture.id = nextPictureId++;
        picture.caption = caption;
        picture.time = MemberArea.now();
        album.pictures.add(picture);
        return picture;
    }

    /** For the activity stream (and search): pictures whose caption holds query and whose owner is user (null matches all), newest first. */
    private List<JSONObject> found(String query, String user) {
        List<JSONObject> out = new ArrayList<>();
        try {
            for (Album a : albums) {
                String owner = server.user(a.owner).username;
                for (Picture p : a.pictures) {
                    if ((query == null || p.caption.toLowerCase(Locale.ROOT).contains(query.toLowerCase(Locale.ROOT)))
                            && (user == null || user.equalsIgnoreCase(owner))) {
                        out.add(new JSONObject().put("id", String.valueOf(p.id)).put("type", 4).put("title", p.caption)
                                .put("replycount", p.comments.size()).put("userid", String.valueOf(a.owner)).put("username", owner)
                                .put("avatarurl", server.area(ForumArea.class).avatarUrl(a.owner)).put("dateline", p.time));
                    }
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        out.sort(Comparator.comparingLong((JSONObject o) -> o.optLong("dateline")).thenComparingInt(o -> Integer.parseInt(o.optString("id"))).reversed());
        return out;
    }

    private Album album(Call c) throws ApiError {
        if (c.param("albumid") == null) {
            throw new ApiError(ErrorCodes.NOID_ERROR_CODE);
        }
        for (Album a : albums) {
            if (a.id == c.intParam("albumid", 0)) {
                return a;
            }
        }
        throw new ApiError(ErrorCodes.INVALIDID_ERROR_CODE);
    }

    private static Picture picture(Album album, int id) throws ApiError {
        for (Picture p : album.pictures) {
            if (p.id == id) {
                return p;
            }
        }
        throw new ApiError(ErrorCodes.INVALIDID_ERROR_CODE);
    }

    private Album ownAlbum(Call c) throws ApiError {
        User u = MemberArea.member(c);
        Album album = album(c);
        if (album.owner != u.id) {
            throw new ApiError(ErrorCodes.NOPERMISSION_LOGGEDIN_ERROR_CODE);
        }
        return album;
    }

    private JSONObject pictureJson(Picture p) throws Exception {
        String url = server.getUrl() + PICTURE_KEY + p.id;
        return new JSONObject().put("attachmentid", p.id).put("caption", p.caption).put("pictureurl", url)
                .put("thumburl", url + "&thumb=1");
    }

    /** Without a userid param the signed-in user's albums are listed. */
    private Object userAlbums(Call c) throws Exception {
        User u = c.param("userid") == null ? MemberArea.member(c) : MemberArea.userParam(c, "userid");
        List<Album> own = new ArrayList<>();
        for (Album a : albums) {
            if (a.owner == u.id) {
                own.add(a);
            }
        }
        int page = c.intParam("pagenumber", 1);
        int perPage = Math.max(1, c.intParam("perpage", 10));
        JSONArray bits = new JSONArray();
        for (Album a : MemberArea.page(own, page, perPage)) {
            JSONObject album = new JSONObject().put("albumid", a.id).put("title", a.title).put("description", a.description)
                    .put("picturecount", a.pictures.size());
            if (!a.pictures.isEmpty()) {
                album.put("coverurl", pictureJson(a.pictures.get(0)).getString("thumburl"));
            }
            bits.put(new JSONObject().put("album", album));
        }
        return new JSONObject().put("response", new JSONObject().put("userid", String.valueOf(u.id)).put("username", u.username)
                .put("pagenav", MemberArea.pageNav(page, perPage, own.size())).put("albumbits", bits));
    }

    private Object albumPage(Call c) throws Exception {
        Album a = album(c);
        int page = c.intParam("pagenumber", 1);
        int perPage = Math.max(1, c.intParam("perpage", 10));
        JSONArray bits = new JSONArray();
        for (Picture p : MemberArea.page(a.pictures, page, perPage)) {
            bits.put(new JSONObject().put("picture", pictureJson(p)));
        }
        return new JSONObject().put("response", new JSONObject().put("album", albumJson(a))
                .put("canupload", c.user() != null && c.user().id == a.owner ? 1 : 0)
                .put("pagenav", MemberArea.pageNav(page, perPage, a.pictures.size())).put("picturebits", bits));
    }

    private JSONObject albumJson(Album a) throws Exception {
        return new JSONObject().put("albumid", a.id).put("title", a.title).put("description", a.description)
                .put("userid", String.valueOf(a.owner)).put("username", server.user(a.owner).username);
    }

    /** The owner opening a picture reads its comments. */
    private Object picture(Call c) throws Exception {
        Album a = album(c);
        Picture p = picture(a, c.intParam("attachmentid", 0));
        MemberArea members = server.area(MemberArea.class);
        JSONArray bits = new JSONArray();
        int page = c.intParam("pagenumber", 1);
        for (JSONObject comment : MemberArea.page(p.comments, page, 10)) {
            bits.put(new JSONObject().put("message", members.userJson(server.user(comment.getInt("userid")))
                    .put("commentid", String.valueOf(comment.get("commentid"))).put("message", comment.getString("message"))
                    .put("time", comment.optLong("time"))));
        }
        if (c.user() != null && c.user().id == a.owner) {
            for (JSONObject comment : p.comments) {
                comment.remove("unread");
            }
        }
        return new JSONObject().put("response", new JSONObject().put("album", albumJson(a))
                .put("picture", pictureJson(p).put("userid", String.valueOf(a.owner)).put("username", server.user(a.owner).username))
                .put("cancomment", c.user() != null ? 1 : 0)
                .put("picturecomment_commentarea", new JSONObject().put("pagenav", MemberArea.pageNav(page, 10, p.comments.size()))
                        .put("messagebits", bits)));
    }

    private Object upload(Call c) throws Exception {
        Album a = ownAlbum(c);
        byte[] data = c.file("attachment");
        if (data == null || data.length == 0) {
            throw new ApiError(ErrorCodes.NOID_ERROR_CODE);
        }
        Picture p = addPicture(a, c.param("attachment"));
        server.keepUpload(PICTURE_KEY + p.id, data);
        return new JSONObject().put("response", new JSONObject().put("attachmentid", p.id));
    }

    /** Captions come as pictures[ID][caption]. */
    private Object updatePictures(Call c) throws Exception {
        Album a = ownAlbum(c);
        boolean any = false;
        for (Picture p : a.pictures) {
            String caption = c.param("pictures[" + p.id + "][caption]");
            if (caption != null) {
                p.caption = caption;
                any = true;
            }
        }
        if (!any) {
            throw new ApiError(ErrorCodes.INVALIDID_ERROR_CODE);
        }
        return MemberArea.redirect("redirect_album_pictures_updated");
    }
}
