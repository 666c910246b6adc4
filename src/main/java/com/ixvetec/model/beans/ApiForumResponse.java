/*
 * Holds a list of notifications together with a total count.
 */
package com.ixvetec.model.beans;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The notification summary of the forum home call.
 */
public class ApiForumResponse implements Serializable {

    private static final long serialVersionUID = 1L;

    private List<Notification> notifications = new ArrayList<Notification>();
    /**
     * Stored separately from the list; nothing here ties this number to the list's size.
     */
    private int notificationsTotal;

    public List<Notification> getNotifications() {
        return notifications;
    }

    public void setNotifications(List<Notification> notifications) {
        this.notifications = notifications;
    }

    public int getNotificationsTotal() {
        return notificationsTotal;
    }

    public void setNotificationsTotal(int notificationsTotal) {
        this.notificationsTotal = notificationsTotal;
    }
}
