/*
 * Holds one comment: its plain and BBCode text, author, date and ids, plus permission flags
 * inherited from Permission. The display date is formatted on first request with a two-digit-year
 * pattern and then cached. The SubComment constructor builds a Comment from a reply by copying its
 * author, text, date and permission flags.
 */
package com.ixvetec.model.beans;

import java.io.Serializable;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class Comment extends Permission implements Serializable {

    private static final long serialVersionUID = -5766464025117190051L;
    
    private static final String DATE_FORMAT_PATTERN = "MM/dd/yy hh:mm a";

    /**
     * Static formatter shared by every Comment; only getFormattedDate uses it.
     */
    private static final DateFormat dateDf = new SimpleDateFormat(DATE_FORMAT_PATTERN);

    private String message_plain;
    private String message_bbcode;
    private Date date;
    private String userid;
    private String avatarurl;
    private String username;
    private int checkbox_value;
    private String blogtextid;

    /**
     * Cache for getFormattedDate; null until the first call.
     */
    private String formattedDate;

    private String commentId;

    public String getAvatarurl() {
        return avatarurl;
    }

    public void setAvatarurl(String avatarurl) {
        this.avatarurl = avatarurl;
    }

    public String getBlogtextid() {
        return blogtextid;
    }

    public void setBlogtextid(String blogtextid) {
        this.blogtextid = blogtextid;
    }

    public int getCheckbox_value() {
        return checkbox_value;
    }

    public void setCheckbox_value(int checkbox_value) {
        this.checkbox_value = checkbox_value;
    }

    public String getMessage_plain() {
        return message_plain;
    }

    public void setMessage_plain(String message) {
        this.message_plain = message;
    }

    public String getMessage_bbcode() {
        return message_bbcode;
    }

    public void setMessage_bbcode(String message_full) {
        this.message_bbcode = message_full;
    }


    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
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

    public String getCommentId() {
        return commentId;
    }

    public void setCommentId(String commentId) {
        this.commentId = commentId;
    }
    
    public String getFormattedDate() {
        // A null date caches the empty string. Any later call returns the cached value without
        // formatting again.
        if (formattedDate == null) {
            Date postDate = getDate();
            if (postDate != null) {
                formattedDate = dateDf.format(postDate);
            } else {
                formattedDate = "";
            }
        }
        return formattedDate;
    }

    public Comment() {}

    /**
     * The sub-comment's description becomes the plain text and its node id becomes the comment id.
     * The BBCode text, checkbox value and blog text id keep their defaults.
     */
    public Comment(SubComment subComment) {
        setUserid(subComment.getUserId());
        setAvatarurl(subComment.getAvatarpath());
        setUsername(subComment.getAuthorName());
        setDate(subComment.getDate());
        setMessage_plain(subComment.getDescription());
        setCanDelete(subComment.canDelete());
        setCanEdit(subComment.canEdit());
        setCanReport(subComment.canReport());
        setCommentId(subComment.getNodeId());
    }
}
