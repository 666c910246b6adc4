/*
 * Holds one page of message rows in a Serializable object. The outer list starts empty. Each row
 * is a nested Message with an id, a title, the other party's name and an unread flag.
 */
package com.ixvetec.model.beans;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One page of a private message folder.
 */
public class PrivateMessageListResponse implements Serializable {

    private static final long serialVersionUID = 1L;

    private List<Message> messages = new ArrayList<Message>();

    public List<Message> getMessages() {
        return messages;
    }

    public void setMessages(List<Message> messages) {
        this.messages = messages;
    }

    /**
     * A message row: the other party is the sender in received folders and the recipients in
     * sent items.
     */
    public static class Message implements Serializable {

        private static final long serialVersionUID = 1L;

        /**
         * An int id that stays 0 when unset.
         */
        private int pmid;
        private String title;
        /**
         * One field serves both folder kinds, so what it names depends on which folder was listed.
         */
        private String username;
        /**
         * Defaults to false, so a row counts as read unless set otherwise.
         */
        private boolean unread;

        public int getPmid() {
            return pmid;
        }

        public void setPmid(int pmid) {
            this.pmid = pmid;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getUsername() {
            return username;
        }

        public void setUsername(String username) {
            this.username = username;
        }

        public boolean isUnread() {
            return unread;
        }

        public void setUnread(boolean unread) {
            this.unread = unread;
        }
    }
}
