/*
 * Bundles what one forum page needs into a single Serializable object: the forum, its sub-forums,
 * the thread rows, the prefix groups and a moderation flag. It only stores what its setters
 * receive.
 */
package com.ixvetec.model.beans;

import java.io.Serializable;
import java.util.List;

/**
 * One page of a forum: the forum, its sub-forums, its threads and the prefixes it offers.
 */
public class ForumDisplayResponse implements Serializable {

    private static final long serialVersionUID = 1L;

    private Forum forum;
    /**
     * Kept apart from the forum's own subforums list; the two are set separately, and nothing here
     * keeps them in step.
     */
    private List<Forum> subforums;
    /**
     * Thread here is this package's thread bean, which takes precedence over java.lang.Thread
     * inside this package.
     */
    private List<Thread> threads;
    private List<ThreadPrefixOptionGroup> prefixOptionGroups;
    /**
     * Defaults to false, so a page whose setter was never called offers no moderation.
     */
    private boolean canModerate;

    public Forum getForum() {
        return forum;
    }

    public void setForum(Forum forum) {
        this.forum = forum;
    }

    public List<Forum> getSubforums() {
        return subforums;
    }

    public void setSubforums(List<Forum> subforums) {
        this.subforums = subforums;
    }

    public List<Thread> getThreads() {
        return threads;
    }

    public void setThreads(List<Thread> threads) {
        this.threads = threads;
    }

    public List<ThreadPrefixOptionGroup> getPrefixOptionGroups() {
        return prefixOptionGroups;
    }

    public void setPrefixOptionGroups(List<ThreadPrefixOptionGroup> prefixOptionGroups) {
        this.prefixOptionGroups = prefixOptionGroups;
    }

    public boolean isCanModerate() {
        return canModerate;
    }

    public void setCanModerate(boolean canModerate) {
        this.canModerate = canModerate;
    }
}
