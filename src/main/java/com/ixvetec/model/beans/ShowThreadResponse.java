/*
 * Bundles one page of a thread view: the thread, its posts for that page, an optional poll, the
 * first unread and last post ids, a position, the page number and the total page count. toString
 * lists only the posts.
 */
package com.ixvetec.model.beans;

import java.util.List;

public class ShowThreadResponse {
    private Thread thread;
    private String firstUnreadPostId;
    private String lastPostId;
    private int position;
    private int pagenumber;
    private List<Post> postbits;
    /**
     * Defaults to 1, so a response whose count is never set still reports one page; position and
     * pagenumber default to 0.
     */
    private int totalPages = 1;
    private Poll poll;

    public Poll getPoll() {
        return poll;
    }

    public void setPoll(Poll poll) {
        this.poll = poll;
    }

    public int getTotalPages() {
        return totalPages;
    }

    public void setTotalPages(int totalPages) {
        this.totalPages = totalPages;
    }

    public String getFirstUnreadPostId() {
        return firstUnreadPostId;
    }

    public void setFirstUnreadPostId(String firstUnreadPost) {
        this.firstUnreadPostId = firstUnreadPost;
    }

    public String getLastPostId() {
        return lastPostId;
    }

    public void setLastPostId(String lastPostId) {
        this.lastPostId = lastPostId;
    }

    public List<Post> getPostbits() {
        return postbits;
    }

    public void setPostbits(List<Post> postbits) {
        this.postbits = postbits;
    }

    public Thread getThread() {
        return thread;
    }

    public void setThread(Thread thread) {
        this.thread = thread;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setPagenumber(int pagenumber) {
        this.pagenumber = pagenumber;
    }

    public int getPosition() {
        return position;
    }

    public int getPagenumber() {
        return pagenumber;
    }

    @Override
    public String toString() {
        // Each post contributes its own toString followed by "; ", so two posts A and B give "[ A;
        // B ]", and a null or empty list gives "[  ]".
        StringBuffer sb = new StringBuffer();
        sb.append("[ ");
        if (postbits != null && !postbits.isEmpty()) {
            for (Post post : postbits) {
                sb.append(post.toString() + "; ");
            }
            // Removes the final "; ". It runs only when the list holds a post.
            sb.setLength(sb.length() - 2);
        }
        sb.append(" ]");
        return sb.toString();
    }
}
