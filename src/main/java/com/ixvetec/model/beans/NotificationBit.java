/*
 * Carries one notification entry for display: the thread and forum it points to, the users
 * involved plus a count of others, timestamps, a preview, and ids for the post, report node,
 * comment and dismissal. Callers fill it through the setters. The getters return stored values
 * unchanged, except that the thread title is passed through the HTML entity cleaner on every read
 * and the int closed value is read as a boolean. It also keeps UI state: whether a selection box
 * is shown and whether it is checked.
 */
package com.ixvetec.model.beans;

import com.ixvetec.util.HTMLEntitiesCleaner;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class NotificationBit implements Serializable {
    private static final long serialVersionUID = 6863182037782685413L;

    /**
     * Starts as an empty list, so getUsers never returns null unless setUsers is given null.
     * getUsers hands out this same list, so adding to the returned list changes the bean.
     */
    private List<Friend> users = new ArrayList<Friend>();

    private String threadTitle;
    private String notificationId;
    private String threadId;
    private String forumId;
    private String forumTitle;
    private int otherUsersCount;
    private String reason;
    private String postId;
    private String reportNodeId;
    /**
     * Both times are plain longs with no unit conversion here, and they are returned exactly as
     * set.
     */
    private long notitificationTime;
    private long postTime;
    private String preview;
    private boolean isChecked = false;
    private boolean enableCheckbox;
    private int closed;
    private int vmUser;
    private String commentId;
    private String dismissId;

    public String getPreview() {
        return preview;
    }

    public void setPreview(String preview) {
        this.preview = preview;
    }

    public long getPostTime() {
        return postTime;
    }

    public void setPostTime(long postTime) {
        this.postTime = postTime;
    }

    public String getForumId() {
        return forumId;
    }

    public void setForumId(String forumId) {
        this.forumId = forumId;
    }

    public String getForumTitle() {
        return forumTitle;
    }

    public void setForumTitle(String forumTitle) {
        this.forumTitle = forumTitle;
    }

    public long getNotitificationTime() {
        return notitificationTime;
    }

    public void setNotitificationTime(long notitificationTime) {
        this.notitificationTime = notitificationTime;
    }

    public String getNotificationId() {
        return notificationId;
    }

    public void setNotificationId(String notificationId) {
        this.notificationId = notificationId;
    }

    public String getDismissId() {
        return dismissId;
    }

    public void setDismissId(String dismissId) {
        this.dismissId = dismissId;
    }

    /**
     * The raw title is stored and cleaned on each call, so repeated reads repeat the work and
     * toString shows the uncleaned value.
     */
    public String getThreadTitle() {
        return HTMLEntitiesCleaner.cleanHTMLEntities(threadTitle);
    }

    public void setThreadTitle(String name) {
        this.threadTitle = name;
    }

    public String getThreadId() {
        return threadId;
    }

    public void setThreadId(String phrase) {
        this.threadId = phrase;
    }

    public List<Friend> getUsers() {
        return this.users;
    }

    public void setUsers(List<Friend> posters) {
        this.users = posters;
    }

    public int getOtherUsersCount() {
        return otherUsersCount;
    }

    public void setOtherUsersCount(int otherUsersCount) {
        this.otherUsersCount = otherUsersCount;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public String getPostId() {
        return postId;
    }

    public void setPostId(String postId) {
        this.postId = postId;
    }

    /**
     * Only the stored value 1 counts as closed, so 0, 2 or -1 all read as false.
     */
    public boolean isClosed() {
        return closed == 1;
    }

    public void setClosed(int closed) {
        this.closed = closed;
    }

    public String getReportNodeId() {
        return reportNodeId;
    }

    public void setReportNodeId(String reportNodeId) {
        this.reportNodeId = reportNodeId;
    }

    public boolean isEnableCheckbox() {
        return enableCheckbox;
    }

    public void setEnableCheckbox(boolean enableCheckbox) {
        this.enableCheckbox = enableCheckbox;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean isChecked) {
        this.isChecked = isChecked;
    }

    public int getVmUser() {
        return vmUser;
    }

    public void setVmUser(int vm_user) {
        this.vmUser = vm_user;
    }

    public String getCommentId() {
        return commentId;
    }

    public void setCommentId(String commentId) {
        this.commentId = commentId;
    }

    @Override
    public String toString() {
        // The notification id appears under the label "type", and the title is the raw field
        // rather than the cleaned value from getThreadTitle.
        return "NotificationBit [type=" + notificationId + ", threadId=" + threadId + ", threadTitle="
                + threadTitle + ", reason=" + reason + ", check=" + isChecked + ", closed=" + closed + "]";
    }
}
