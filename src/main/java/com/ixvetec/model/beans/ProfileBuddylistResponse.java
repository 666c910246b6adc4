/*
 * Holds two lists of the same Friend type, friends and incoming requests, so one row type serves
 * both. Both lists start empty.
 */
package com.ixvetec.model.beans;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The signed-in user's friends and the friend requests waiting for an answer.
 */
public class ProfileBuddylistResponse implements Serializable {

    private static final long serialVersionUID = 1L;

    private List<Friend> friends = new ArrayList<Friend>();
    /**
     * A separate list from friends; nothing here stops one user from appearing in both.
     */
    private List<Friend> incomingRequests = new ArrayList<Friend>();

    public List<Friend> getFriends() {
        return friends;
    }

    public void setFriends(List<Friend> friends) {
        this.friends = friends;
    }

    public List<Friend> getIncomingRequests() {
        return incomingRequests;
    }

    public void setIncomingRequests(List<Friend> incomingRequests) {
        this.incomingRequests = incomingRequests;
    }
}
