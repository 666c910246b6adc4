/*
 * Holds a poll's question, vote count, flags and options as Serializable state with no logic.
 * closingDate and isPublic have setters but no getters here, so within this class they are only
 * written.
 */
package com.ixvetec.model.beans;

import java.io.Serializable;
import java.util.List;

/**
 * The poll of a thread with its options.
 */
public class Poll implements Serializable {

    private static final long serialVersionUID = 1L;

    private long id;
    private String question;
    private int numberVotes;
    private boolean multipleSelect;
    private boolean active;
    /**
     * Stored as a raw long; nothing here turns it into a date or compares it with active.
     */
    private long closingDate;
    /**
     * Its getter is named hasVoted rather than isHasVoted.
     */
    private boolean hasVoted;
    /**
     * Its setter is named setPublic, without the "is".
     */
    private boolean isPublic;
    /**
     * Null until set; the options keep the order of the list they were given in.
     */
    private List<PollOption> pollOptions;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getQuestion() {
        return question;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public int getNumberVotes() {
        return numberVotes;
    }

    public void setNumberVotes(int numberVotes) {
        this.numberVotes = numberVotes;
    }

    public boolean isMultipleSelect() {
        return multipleSelect;
    }

    public void setMultipleSelect(boolean multipleSelect) {
        this.multipleSelect = multipleSelect;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public void setClosingDate(long closingDate) {
        this.closingDate = closingDate;
    }

    public boolean hasVoted() {
        return hasVoted;
    }

    public void setHasVoted(boolean hasVoted) {
        this.hasVoted = hasVoted;
    }

    public void setPublic(boolean isPublic) {
        this.isPublic = isPublic;
    }

    public List<PollOption> getPollOptions() {
        return pollOptions;
    }

    public void setPollOptions(List<PollOption> pollOptions) {
        this.pollOptions = pollOptions;
    }
}
