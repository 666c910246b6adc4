/*
 * Holds one poll answer as Serializable state. percent is stored as text next to the int votes; it
 * is not computed from votes here, so the two are only as consistent as whatever set them.
 */
package com.ixvetec.model.beans;

import java.io.Serializable;

/**
 * One answer of a poll; its number is what a vote sends.
 */
public class PollOption implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Held as a String, not an int, and passed on as it was given.
     */
    private String number;
    private String title;
    private String percent;
    /**
     * Zero until set.
     */
    private int votes;

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPercent() {
        return percent;
    }

    public void setPercent(String percent) {
        this.percent = percent;
    }

    public int getVotes() {
        return votes;
    }

    public void setVotes(int votes) {
        this.votes = votes;
    }
}
