/*
 * Groups what a member page shows into one Serializable object. memberInfo and categories have no
 * setters: callers fill them in place through the references the getters return, so those getters
 * never return null. friends and visitorMessages also start empty, but their setters can replace
 * them with any list, including null.
 */
package com.ixvetec.model.beans;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A member page: who the member is, the profile categories, and the page of friends or visitor
 * messages that was asked for.
 */
public class MemberResponse implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Created eagerly and never replaced, so callers set values on the object that getMemberInfo
     * returns.
     */
    private MemberInfo memberInfo = new MemberInfo();
    /**
     * No setter exists; categories are added to the list this getter returns.
     */
    private List<ProfileCategory> categories = new ArrayList<ProfileCategory>();
    private List<Friend> friends = new ArrayList<Friend>();
    private List<VisitorMessage> visitorMessages = new ArrayList<VisitorMessage>();
    /**
     * Both flags default to false until set, so visitor messages stay hidden and sending stays
     * off.
     */
    private boolean showVisitorMessages;
    private boolean canSendVisitorMessage;

    public MemberInfo getMemberInfo() {
        return memberInfo;
    }

    public List<ProfileCategory> getCategories() {
        return categories;
    }

    public List<Friend> getFriends() {
        return friends;
    }

    public void setFriends(List<Friend> friends) {
        this.friends = friends;
    }

    public List<VisitorMessage> getVisitorMessages() {
        return visitorMessages;
    }

    public void setVisitorMessages(List<VisitorMessage> visitorMessages) {
        this.visitorMessages = visitorMessages;
    }

    public boolean isShowVisitorMessages() {
        return showVisitorMessages;
    }

    public void setShowVisitorMessages(boolean showVisitorMessages) {
        this.showVisitorMessages = showVisitorMessages;
    }

    /**
     * The name has no "is" or "get" prefix, so JavaBeans-style tools will not see it as the getter
     * of this flag.
     */
    public boolean canSendVisitorMessage() {
        return canSendVisitorMessage;
    }

    public void setCanSendVisitorMessage(boolean canSendVisitorMessage) {
        this.canSendVisitorMessage = canSendVisitorMessage;
    }

    /**
     * The member the page is about.
     */
    public static class MemberInfo implements Serializable {

        private static final long serialVersionUID = 1L;

        private String userid;
        private String username;
        /**
         * Defaults to false until set.
         */
        private boolean canbefriend;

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

        public boolean isCanbefriend() {
            return canbefriend;
        }

        public void setCanbefriend(boolean canbefriend) {
            this.canbefriend = canbefriend;
        }
    }
}
