package com.ixvetec.forumserver;

/** A forum member held by the server; areas add the fields they need. */
public class User {
    public int id;
    public String username;
    public String password;
    public boolean moderator;
    /** Member area: a ban, the friends and the users whose friend requests wait for an answer. */
    public boolean banned;
    public java.util.Set<Integer> friends = new java.util.LinkedHashSet<>();
    public java.util.Set<Integer> friendRequests = new java.util.LinkedHashSet<>();

    public User(int id, String username, String password) {
        this.id = id;
        this.username = username;
        this.password = password;
    }
}
