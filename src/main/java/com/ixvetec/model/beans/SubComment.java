/*
 * Holds one comment node as Serializable fields set one at a time and extends Permission. The
 * public constants are the JSON keys that node listings use. The date is kept as a Date and
 * formatted only when getPublishDate is called.
 */
package com.ixvetec.model.beans;

import java.io.Serializable;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * A comment node under a content node; the constants are the JSON field names of node listings.
 */
public class SubComment extends Permission implements Serializable {

    private static final long serialVersionUID = 1L;

    public static final String NODE_ID = "nodeid";
    public static final String USER_ID = "userid";
    public static final String DESCRIPTION = "description";
    public static final String CONTENT = "content";
    public static final String AVATAR = "avatar";
    public static final String AVATAR_PATH = "avatarpath";
    public static final String DELETE_USER_NAME = "deleteusername";
    public static final String AUTHOR_NAME = "authorname";
    public static final String PARENT_ID = "parentid";
    /**
     * The JSON key is "starter", although the constant and the field it pairs with are named for a
     * group.
     */
    public static final String GROUP_ID = "starter";
    /**
     * This key pairs with the Date field, not with a String field.
     */
    public static final String PUBLISH_DATE = "publishdate";

    /**
     * One static formatter serves every instance. Its pattern gives two-digit month, day and year,
     * then a 12-hour clock with a leading zero and an AM/PM marker, using the JVM's default locale
     * and time zone.
     */
    private static final DateFormat dateDf = new SimpleDateFormat("MM/dd/yy hh:mm a");

    private String nodeId;
    private String userId;
    private String description;
    private String avatarpath;
    private String deteleUserName;
    private String authorName;
    /**
     * parentId and groupId have setters but no getters here, so within this class they are only
     * written.
     */
    private String parentId;
    private String groupId;
    /**
     * Null when the node has no publish date; getPublishDate relies on that.
     */
    private Date date;

    public String getNodeId() {
        return nodeId;
    }

    public void setNodeId(String nodeId) {
        this.nodeId = nodeId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getAvatarpath() {
        return avatarpath;
    }

    public void setAvatarpath(String avatarpath) {
        this.avatarpath = avatarpath;
    }

    /** The name of who deleted this comment, or null when it is not deleted. */
    public String getDeteleUserName() {
        return deteleUserName;
    }

    public void setDeteleUserName(String deteleUserName) {
        this.deteleUserName = deteleUserName;
    }

    public String getAuthorName() {
        return authorName;
    }

    public void setAuthorName(String authorName) {
        this.authorName = authorName;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    /** The publish date as text, "" when there is none. */
    public String getPublishDate() {
        // A null date yields "", so callers can show the result without a null check.
        return date == null ? "" : dateDf.format(date);
    }
}
