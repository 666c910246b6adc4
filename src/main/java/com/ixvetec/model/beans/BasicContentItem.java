/*
 * Holds one stream entry's id, a type code, its title, a new flag, its reply count, author details
 * and a date. The date is exposed only as formatted text.
 */
package com.ixvetec.model.beans;

import java.io.Serializable;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * One entry of the activity stream, subscriptions or global search: a thread, blog entry or
 * article.
 */
public class BasicContentItem implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * These constants are the values getType returns.
     */
    public static final int TYPE_THREAD = 1;
    public static final int TYPE_BLOG = 2;
    public static final int TYPE_ARTICLE = 3;

    /**
     * Formats as month/day/year, then the time on a 12-hour clock with an AM/PM marker; the one
     * instance is shared by every item.
     */
    private static final DateFormat DATE_FORMAT = new SimpleDateFormat("MM/dd/yyyy hh:mm a");

    private String id;
    private int type;
    private String title;
    private boolean isNew;
    private int replycount;
    private String userid;
    private String username;
    private String avatarurl;
    /**
     * Only a setter and getFormattedDate reach this field; no getter returns the raw Date.
     */
    private Date date;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * 1 = thread, 2 = blog, 3 = article.
     */
    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean isNew() {
        return isNew;
    }

    public void setNew(boolean isNew) {
        this.isNew = isNew;
    }

    public int getReplycount() {
        return replycount;
    }

    public void setReplycount(int replycount) {
        this.replycount = replycount;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getAvatarurl() {
        return avatarurl;
    }

    public void setAvatarurl(String avatarurl) {
        this.avatarurl = avatarurl;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public String getFormattedDate() {
        // An item without a date gives an empty string instead of passing null to the formatter.
        if (date == null) {
            return "";
        }
        // SimpleDateFormat keeps mutable state, and this instance is static, so calls from
        // different threads are serialized on it.
        synchronized (DATE_FORMAT) {
            return DATE_FORMAT.format(date);
        }
    }
}
