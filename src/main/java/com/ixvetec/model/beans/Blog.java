/*
 * Holds one blog entry: its ids and titles, its body in three text forms, author details, post
 * date, comment count, status, permission flags and three attachment lists. Helper methods derive
 * display values from these fields: the formatted post date, the first attachment URL and whether
 * any attachment exists.
 */
package com.ixvetec.model.beans;

import java.io.Serializable;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * One blog entry; status is "draft", "pending" or empty for a published entry.
 */
public class Blog implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Month-day-year separated by dashes, then the time on a 12-hour clock with an AM/PM marker.
     */
    private static final DateFormat postDateDf = new SimpleDateFormat("MM-dd-yyyy hh:mm a");

    private String blogid;
    private String blogtitle;
    private String title;
    private String avatarurl;
    private String message;
    private String message_plain;
    private String message_bbcode;
    private String postedby_username;
    private String profilepicurl;
    /**
     * Kept as text rather than a number and only ever set here.
     */
    private String ratingnum;
    private Date postDate;
    private int commentsTotal;
    private String status;
    private boolean canPostcomment;
    private boolean canEdit;
    /**
     * Attachments are split into three lists, and any of them may be null; the helpers below treat
     * null the same as empty.
     */
    private List<Attachment> thumbnailattachments;
    private List<Attachment> imageattachments;
    private List<Attachment> otherattachments;

    public String getBlogid() {
        return blogid;
    }

    public void setBlogid(String blogid) {
        this.blogid = blogid;
    }

    public String getBlogtitle() {
        return blogtitle;
    }

    public void setBlogtitle(String blogtitle) {
        this.blogtitle = blogtitle;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAvatarurl() {
        return avatarurl;
    }

    public void setAvatarurl(String avatarurl) {
        this.avatarurl = avatarurl;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getMessage_plain() {
        return message_plain;
    }

    public void setMessage_plain(String message_plain) {
        this.message_plain = message_plain;
    }

    public String getMessage_bbcode() {
        return message_bbcode;
    }

    public void setMessage_bbcode(String message_bbcode) {
        this.message_bbcode = message_bbcode;
    }

    public String getPostedby_username() {
        return postedby_username;
    }

    public void setPostedby_username(String postedby_username) {
        this.postedby_username = postedby_username;
    }

    public void setProfilepicurl(String profilepicurl) {
        this.profilepicurl = profilepicurl;
    }

    public void setRatingnum(String ratingnum) {
        this.ratingnum = ratingnum;
    }

    public Date getPostDate() {
        return postDate;
    }

    public void setPostDate(Date postDate) {
        this.postDate = postDate;
    }

    /** The post date as text, "" when there is none. */
    public String getFormattedPostDate() {
        return postDate == null ? "" : postDateDf.format(postDate);
    }

    public int getCommentsTotal() {
        return commentsTotal;
    }

    public void setCommentsTotal(int commentsTotal) {
        this.commentsTotal = commentsTotal;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setCanPostcomment(boolean canPostcomment) {
        this.canPostcomment = canPostcomment;
    }

    public void setCanEdit(boolean canEdit) {
        this.canEdit = canEdit;
    }

    public List<Attachment> getThumbnailattachments() {
        return thumbnailattachments;
    }

    public void setThumbnailattachments(List<Attachment> thumbnailattachments) {
        this.thumbnailattachments = thumbnailattachments;
    }

    public List<Attachment> getImageattachments() {
        return imageattachments;
    }

    public void setImageattachments(List<Attachment> imageattachments) {
        this.imageattachments = imageattachments;
    }

    public List<Attachment> getOtherattachments() {
        return otherattachments;
    }

    public void setOtherattachments(List<Attachment> otherattachments) {
        this.otherattachments = otherattachments;
    }

    /** The first thumbnail's URL, else the first image's, else null. */
    public String getFirstAttachmentUrl() {
        // Thumbnails take priority over full images: with one thumbnail and two images, the
        // thumbnail's URL is returned. otherattachments is not consulted here.
        if (thumbnailattachments != null && !thumbnailattachments.isEmpty()) {
            return thumbnailattachments.get(0).getUrl();
        }
        if (imageattachments != null && !imageattachments.isEmpty()) {
            return imageattachments.get(0).getUrl();
        }
        return null;
    }

    /**
     * True if any of the three lists has an entry. For example, a single file in otherattachments
     * gives true even though getFirstAttachmentUrl returns null.
     */
    public boolean hasAttachments() {
        return (thumbnailattachments != null && !thumbnailattachments.isEmpty())
                || (imageattachments != null && !imageattachments.isEmpty())
                || (otherattachments != null && !otherattachments.isEmpty());
    }
}
