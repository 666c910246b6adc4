/*
 * Wraps one list of notification bits in a Serializable object. The list starts empty, so a
 * response with no bits can be iterated without a null check, unless the setter was given null.
 */
package com.ixvetec.model.beans;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One page of notification bits of one notification kind.
 */
public class NotificationResponse implements Serializable {

    private static final long serialVersionUID = 1L;

    private List<NotificationBit> notificationBits = new ArrayList<NotificationBit>();

    public List<NotificationBit> getNotificationBits() {
        return notificationBits;
    }

    public void setNotificationBits(List<NotificationBit> notificationBits) {
        this.notificationBits = notificationBits;
    }
}
