/*
 * Holds one thread row as Serializable state. Through ModerateItem, it can also be ticked for
 * inline moderation. postuserid, rating, views and moved have setters but no getters, so within
 * this class they are only written. approved starts true, every other boolean starts false, and
 * checkedForModerate holds selection state that is independent of the thread's other fields.
 */
package com.ixvetec.model.beans;

import java.io.Serializable;

/**
 * A forum thread as listed in a forum, a search result or the head of a showthread reply.
 */
public class Thread implements Serializable, ModerateItem {

    private static final long serialVersionUID = 1L;

    private String threadid;
    /**
     * Kept separately from threadid; this class never derives one from the other.
     */
    private String realthreadid;
    private String threadtitle;
    private String prefix;
    /**
     * Stored next to prefix with no conversion between them, so each must be set on its own.
     */
    private String prefixRich;
    private String postuserid;
    private String postusername;
    private String preview;
    private int rating;
    private int replycount;
    private int views;
    /**
     * A raw long; nothing here converts it to a date.
     */
    private long lastposttime;
    /**
     * Starts true, so a row whose approval was never set counts as approved; the other booleans
     * start false.
     */
    private boolean approved = true;
    private boolean deleted;
    private boolean subscribed;
    private boolean replied;
    private boolean moved;
    /**
     * The getter is isNew() and the setter setNew(), matching this field rather than the usual
     * naming.
     */
    private boolean isNew;
    private boolean hot;
    private boolean closed;
    private boolean sticky;
    /**
     * An int rather than a boolean. Per getCanModerate, a value above 0 allows moderation, so the
     * default of 0 allows none.
     */
    private int canModerate;
    /**
     * The only state behind ModerateItem. It starts false and changes only through
     * setCheckedForModerate, so a new Thread is never ticked.
     */
    private boolean checkedForModerate;

    public String getThreadid() {
        return threadid;
    }

    public void setThreadid(String threadid) {
        this.threadid = threadid;
    }

    public String getRealthreadid() {
        return realthreadid;
    }

    public void setRealthreadid(String realthreadid) {
        this.realthreadid = realthreadid;
    }

    public String getThreadtitle() {
        return threadtitle;
    }

    public void setThreadtitle(String threadtitle) {
        this.threadtitle = threadtitle;
    }

    public String getPrefix() {
        return prefix;
    }

    public void setPrefix(String prefix) {
        this.prefix = prefix;
    }

    public String getPrefixRich() {
        return prefixRich;
    }

    public void setPrefixRich(String prefixRich) {
        this.prefixRich = prefixRich;
    }

    public void setPostuserid(String postuserid) {
        this.postuserid = postuserid;
    }

    public String getPostusername() {
        return postusername;
    }

    public void setPostusername(String postusername) {
        this.postusername = postusername;
    }

    public String getPreview() {
        return preview;
    }

    public void setPreview(String preview) {
        this.preview = preview;
    }

    public void setRating(int rating) {
        this.rating = rating;
    }

    public int getReplycount() {
        return replycount;
    }

    public void setReplycount(int replycount) {
        this.replycount = replycount;
    }

    public void setViews(int views) {
        this.views = views;
    }

    public long getLastposttime() {
        return lastposttime;
    }

    public void setLastposttime(long lastposttime) {
        this.lastposttime = lastposttime;
    }

    public boolean isApproved() {
        return approved;
    }

    public void setApproved(boolean approved) {
        this.approved = approved;
    }

    public boolean isDeleted() {
        return deleted;
    }

    public void setDeleted(boolean deleted) {
        this.deleted = deleted;
    }

    public boolean isSubscribed() {
        return subscribed;
    }

    public void setSubscribed(boolean subscribed) {
        this.subscribed = subscribed;
    }

    public boolean isReplied() {
        return replied;
    }

    public void setReplied(boolean replied) {
        this.replied = replied;
    }

    public void setMoved(boolean moved) {
        this.moved = moved;
    }

    public boolean isNew() {
        return isNew;
    }

    public void setNew(boolean isNew) {
        this.isNew = isNew;
    }

    public boolean isHot() {
        return hot;
    }

    public void setHot(boolean hot) {
        this.hot = hot;
    }

    public boolean isClosed() {
        return closed;
    }

    public void setClosed(boolean closed) {
        this.closed = closed;
    }

    public boolean isSticky() {
        return sticky;
    }

    public void setSticky(boolean sticky) {
        this.sticky = sticky;
    }

    /**
     * The "inlinemod" value of the showthread reply; above 0 when the user may moderate the thread.
     */
    public int getCanModerate() {
        return canModerate;
    }

    public void setCanModerate(int canModerate) {
        this.canModerate = canModerate;
    }

    /**
     * Returns only the local tick; it is not derived from canModerate or any other field.
     */
    @Override
    public boolean isCheckedForModerate() {
        return checkedForModerate;
    }

    /**
     * Changes only the tick; approved, deleted and the other flags stay as they were.
     */
    @Override
    public void setCheckedForModerate(boolean checkedForModerate) {
        this.checkedForModerate = checkedForModerate;
    }
}
