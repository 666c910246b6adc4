/*
 * Holds one forum as plain Serializable state filled through setters, with no logic of its own. A
 * Forum can hold further Forum objects in its sub-forum list, so a whole tree of forums can travel
 * in one object.
 */
package com.ixvetec.model.beans;

import java.io.Serializable;
import java.util.List;

/**
 * A forum of the forum list, or a sub-forum shown above a forum's threads.
 */
public class Forum implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Kept as text, not a number, so ids are compared and passed on as strings.
     */
    private String forumid;
    private String title;
    private String title_clean;
    private String description;
    /**
     * Left null until set, unlike the lists that some other beans create up front, so check for
     * null before iterating it.
     */
    private List<Forum> subforums;

    public String getForumid() {
        return forumid;
    }

    public void setForumid(String forumid) {
        this.forumid = forumid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle_clean() {
        return title_clean;
    }

    public void setTitle_clean(String title_clean) {
        this.title_clean = title_clean;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public List<Forum> getSubforums() {
        return subforums;
    }

    public void setSubforums(List<Forum> subforums) {
        this.subforums = subforums;
    }
}
