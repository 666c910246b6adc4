package com.ixvetec.model.beans;

import java.io.Serializable;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Serializable bean for one visitor message; formattedDate is a cache derived from date and is
 * reset whenever date changes.
 */
public class VisitorMessage implements Serializable {

    private static final long       serialVersionUID  = -3821946554332770601L;

    private static final String     DATE_FORMAT_PATTERN = "MM/dd/yyyy";
    /**
     * One shared SimpleDateFormat for all instances; SimpleDateFormat keeps mutable state, so
     * formatting from several threads at once can interleave.
     */
    private static final DateFormat dateFormat          = new SimpleDateFormat(DATE_FORMAT_PATTERN);

    private String                  avatarurl;
    private Date                    date;
    private String                  message;
    private String                  userid;
    private String                  username;
    private String                  vmid;
    private String                  formattedDate;

    /**
     * @return the avatarurl
     */
    public String getAvatarurl() {
        return avatarurl;
    }

    /**
     * @param avatarurl the avatarurl to set
     */
    public void setAvatarurl(String avatarurl) {
        this.avatarurl = avatarurl;
    }

    /**
     * @return the date
     */
    public Date getDate() {
        return date;
    }

    /**
     * @param date the date to set
     */
    public void setDate(Date date) {
        this.date = date;
        // Clears the cached text so the next getFormattedDate call reformats the new date instead
        // of returning the old one.
        this.formattedDate = null;
    }

    /**
     * @return the message
     */
    public String getMessage() {
        return message;
    }

    /**
     * @param message the message to set
     */
    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * @return the userid
     */
    public String getUserid() {
        return userid;
    }

    /**
     * @param userid the userid to set
     */
    public void setUserid(String userid) {
        this.userid = userid;
    }

    /**
     * @return the username
     */
    public String getUsername() {
        return username;
    }

    /**
     * @param username the username to set
     */
    public void setUsername(String username) {
        this.username = username;
    }

    /**
     * @return the date formatted as {@link VisitorMessage#DATE_FORMAT_PATTERN}
     */
    public String getFormattedDate() {
        if (formattedDate == null) {
            if (date == null) {
                formattedDate = "";
            } else {
                formattedDate = dateFormat.format(date);
            }
        }
        return formattedDate;
    }

    public String getVmid() {
        return vmid;
    }

    public void setVmid(String vmid) {
        this.vmid = vmid;
    }
}
