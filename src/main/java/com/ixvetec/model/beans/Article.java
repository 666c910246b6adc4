/*
 * Holds one article's display data and its attachment lists, and caches two derived values so they
 * are not rebuilt on every read. The thumbnail and image setters clear the cached merged image
 * list, which getAllImageAttachments rebuilds on demand, thumbnails first. getAttachments builds a
 * fresh combined list on each call from that merged image list plus the other attachments. The
 * formatted publish date is cached the same way, and setPublishDate resets that cache. The date
 * formatter is static, so every Article shares it.
 */
package com.ixvetec.model.beans;

import java.io.Serializable;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class Article implements Serializable {
    
    private static final long serialVersionUID = -1882634882895254320L;

    /**
     * Month-day-year with a 12-hour clock and an AM/PM marker, using dashes as separators.
     */
    private static final String POSTDATE_FORMAT_PATTERN = "MM-dd-yyyy hh:mm a";
    
    /**
     * One formatter instance shared by every Article; getFormattedPublishDate is the only user in
     * this class.
     */
    private static final DateFormat postDateDf = new SimpleDateFormat(POSTDATE_FORMAT_PATTERN);

    /**
     * Integer codes for how an article is published: immediately, at a set time, or kept as a
     * draft.
     */
    public static final int PUBLISH_STATUS_NOW       = 1;
    public static final int PUBLISH_STATUS_PUBLISH_ON = 2;
    public static final int PUBLISH_STATUS_DRAFT      = 3;
    
    private String          contentId;
    private String          title;
    private String          authorid;
    private String          authorname;
    private String          avatarurl;
    private Date            publishDate;
    private String          formattedDate;
    private String          message;
    private String          message_plain;
    private String          message_bbcode;
    private String          previewimage;
    private boolean         published;
    private boolean         canEdit;
    private int             commentsTotal;
    /**
     * New articles show their publish date by default and have comments turned off until set
     * otherwise.
     */
    private boolean         showPublishDate = true;
    private boolean         commentsEnabled = false;
    private String          node;   
    private String          pageUrl;   
    
    private List<Attachment> thumbnailattachments;
    public List<Attachment> getThumbnailattachments() {
        return thumbnailattachments;
    }
    /**
     * Clears the merged image cache, so the next getAllImageAttachments call rebuilds it from the
     * new list.
     */
    public void setThumbnailattachments(List<Attachment> thumbnailattachments) {
        this.thumbnailattachments = thumbnailattachments;
        allimageattachments = null;
    }

    private List<Attachment> imageattachments;   
    public void setImageattachments(List<Attachment> imageattachments) {
    	this.imageattachments = imageattachments;  
    	allimageattachments = null;
    }
    public List<Attachment> getImageattachments() {
		return imageattachments;
	}

    private List<Attachment> otherattachments;  
    /**
     * No cache is reset here because other attachments never enter allimageattachments, and
     * getAttachments rebuilds its list on every call.
     */
    public void setOtherattachments(List<Attachment> otherattachments) {
    	this.otherattachments = otherattachments;  
    }
    public List<Attachment> getOtherattachments() {
		return otherattachments;
	}

    /**
     * Thumbnails win over images: the first thumbnail URL is used when that list has items,
     * otherwise the first image URL. Null comes back when neither list has any item; other
     * attachments are never consulted.
     */
    public String getFirstAttachmentUrl() {
    	String url = null;
    	if (thumbnailattachments != null && !thumbnailattachments.isEmpty()) {
    		url = thumbnailattachments.get(0).getUrl();
    	} else if (imageattachments != null && !imageattachments.isEmpty()) {
    		url = imageattachments.get(0).getUrl();
    	}
    	return url;
    }
    /**
     * Lazily built cache of thumbnails followed by images; null means not built yet or cleared by
     * a setter.
     */
    private List<Attachment>     allimageattachments;
    public List<Attachment> getAllImageAttachments() {
    	// The lists are copied into the cache only once, so elements added later to the same list
    	// objects show up only after a setter clears the cache.
    	if (allimageattachments == null) {
    		// When both lists are null the cache stays null and null is returned; when a list
    		// exists but is empty, an empty list is cached.
    		if (imageattachments != null || thumbnailattachments != null) {
        		allimageattachments = new ArrayList<Attachment>();
        		if (thumbnailattachments != null) {
        			allimageattachments.addAll(thumbnailattachments);
        		}
        		if (imageattachments != null) {
        			allimageattachments.addAll(imageattachments);
        		}
        		
        	}
    	}
    	return allimageattachments;
    }
    
    private List<Attachment>     allattachments;
    /**
     * Order is thumbnails, then images, then other attachments. When hasAttachments is false
     * nothing is rebuilt and the list left by the last build is returned, or null if none was ever
     * built.
     */
    public List<Attachment> getAttachments() {
    	if (hasAttachments()) {
    		allattachments = new ArrayList<Attachment>();
    		List<Attachment> images = getAllImageAttachments();
    		if (images != null) {
    			// This second call returns the list already cached by the call above.
    			allattachments.addAll(getAllImageAttachments());
    		}
    		if (otherattachments != null) {
        		allattachments.addAll(otherattachments);
    		}
    	}
    	return allattachments;
    }

    public boolean hasAttachments() {        
        // True only when at least one of the three lists is non-null and has an item; null and
        // empty lists count alike.
        return ((imageattachments != null && !imageattachments.isEmpty()) || (otherattachments != null && !otherattachments.isEmpty()) || (thumbnailattachments != null && !thumbnailattachments.isEmpty()));
    }

    public String getContentId() {
        return contentId;
    }
    public void setContentId(String contentId) {
        this.contentId = contentId;
    }

    public boolean isCommentsEnabled() {
        return commentsEnabled;
    }
    public void setCommentsEnabled(boolean commentsEnabled) {
        this.commentsEnabled = commentsEnabled;
    }

    public String getAvatarurl() {
        return avatarurl;
    }
    public void setAvatarurl(String avatarurl) {
        this.avatarurl = avatarurl;
    }

    public int getCommentsTotal() {
        return commentsTotal;
    }
    public void setCommentsTotal(int commentsTotal) {
        this.commentsTotal = commentsTotal;
    }

    public String getTitle() {
        return title;
    }
    public void setTitle(String title) {
        this.title = title;
    }
    
    public boolean canEdit() {
        return canEdit;
    }
    public void setCanEdit(boolean canEdit) {
        this.canEdit = canEdit;
    }
    
    public String getNodeId() {
        return node;
    }
    public void setNodeId(String node) {
        this.node = node;
    }
    
    public String getMessage() {
        return message;
    }
    /**
     * Sets only message; message_plain has no setter here and message_bbcode has its own.
     */
    public void setMessage(String text) {
        this.message = text;
    }
    
    public String getMessage_plain() {
        return message_plain;
    }

    public void setMessage_bbcode(String text) {
        this.message_bbcode = text;
    }
    
    public String getMessage_bbcode() {
        return message_bbcode;
    }


    
    public String getPreviewimageUrl() {
        return previewimage;
    }

    public void setPreviewimage(String previewimage) {
        this.previewimage = previewimage;
    }

    public Date getPublishDate() {
        return publishDate;
    }
    public void setPublishDate(Date publishDate) {
        this.publishDate = publishDate;
        // Drops the cached string so getFormattedPublishDate formats the new date.
        this.formattedDate = null;
    }
    
    public boolean isPublished() {
        return published;
    }
    public void setPublished(boolean published) {
        this.published = published;
    }

    public String getAuthorid() {
        return authorid;
    }
    public void setAuthorid(String authorid) {
        this.authorid = authorid;
    }

    public String getAuthorname() {
        return authorname;
    }
    public void setAuthorname(String authorname) {
        this.authorname = authorname;
    }
    
    public boolean isShowPublishDate() {
        return showPublishDate;
    }
    public void setShowPublishDate(boolean showPublishDate) {
        this.showPublishDate = showPublishDate;
    }
    
    public String getFormattedPublishDate() {
        // The result is cached after the first call. A null publish date caches the empty string,
        // which stays until setPublishDate is called again.
        if (formattedDate == null) {
            if (publishDate != null) {
                formattedDate = postDateDf.format(publishDate);
            } else {
                formattedDate = "";
            }
        }
        return formattedDate;
    }
    
    /**
     * @return the pageUrl
     */
    public String getPageUrl() {
        return pageUrl;
    }
    
    /**
     * @param pageUrl the pageUrl to set
     */
    public void setPageUrl(String pageUrl) {
        this.pageUrl = pageUrl;
    }
    
}
