/*
 * Models one forum post for display: text in several forms, author details, dates, per-user action
 * flags, moderation and deletion state, attachment lists and an optional event. Raw values come in
 * through setters. Formatted dates and the merged image list are built lazily on first read and
 * cached, and each setter that feeds a cache clears it so the next read rebuilds it. Attachments
 * arrive split into thumbnail, image, gallery and other lists, and getAttachments merges them in
 * that order. The moderation checkbox state required by ModerateItem is kept in a plain flag.
 */
package com.ixvetec.model.beans;

import com.ixvetec.util.HTMLEntitiesCleaner;

import java.io.Serializable;
import java.lang.reflect.Method;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class Post implements Serializable, ModerateItem {
  private static final long serialVersionUID      = 5888520735796906269L;
  /**
   * One value postbit_type can hold; this class only stores the type and never compares against
   * it.
   */
  public static final String POSTBIT_TYPE_IGNORE  = "postbit_ignore";

  /**
   * The formatters are static, so all posts share them. Each uses the default locale and time zone
   * in effect when the class loads.
   */
  private static final String POSTDATE_FORMAT_PATTERN = "MM/dd/yyyy hh:mm a";
  private static final DateFormat postDateDf       = new SimpleDateFormat(POSTDATE_FORMAT_PATTERN);
  private static final String JOINDATE_FORMAT_PATTERN = "MM/dd/yyyy";
  private static final DateFormat joinDateDf       = new SimpleDateFormat(JOINDATE_FORMAT_PATTERN);
  /**
   * The doubled quote yields one literal apostrophe before the two-digit year, and EEE and MMM
   * give short day and month names.
   */
  private static final String LONGDATE_FORMAT_PATTERN = "EEE dd MMM ''yy hh:mm a";
  private static final DateFormat longPostDateDf       = new SimpleDateFormat(LONGDATE_FORMAT_PATTERN);

  private String postid;
  private String title;
  private String message;
  private String message_bbcode;
  private String message_plain;
  private String username;
  private String del_username;
  private Date postdate;
  private Date joindate;
  private String warnings;
  private String signature;
  private List<Attachment> otherattachments;
  private List<Attachment> moderatedattachments;
  private List<Attachment> imageattachments;
  /**
   * Cache for getAllImageAttachments; null means it has not been built yet.
   */
  private List<Attachment> allimageattachments;
  /**
   * Overwritten on every getAttachments call rather than cached.
   */
  private List<Attachment> allattachments;
  private List<Attachment> thumbnailattachments;
  private List<Attachment> gallery;

  private String userid;
  private String usertitle;
  private String avatarurl;
  private String postbit_type;
  private boolean canEdit;
  private boolean canForward;
  private boolean canReply;
  private boolean deletedpost;
  private boolean moderated;
  private boolean moderatedattachment;
  private LinkAttachment linkAttachment;

  private int page;
  /**
   * Defaults to false; rootPost is a separate flag, and neither is derived from the other.
   */
  private boolean isOP = false;
  private boolean rootPost;
  private PostEvent postEvents;
  private int commentCount = 0;

  /**
   * Caches for the three formatted date strings. Null means not yet computed, and an empty string
   * means the date was null.
   */
  private String formattedPostDate;
  private String formattedJoinDate;
  private String longFormattedPostDate;
  private boolean isCheckedForModerate;




  public boolean isOP() {
      return isOP;
  }

  public void setOP(boolean isOP) {
      this.isOP = isOP;
  }

  public int getPage() {
      return page;
  }

  public void setPage(int page) {
      this.page = page;
  }

  public String getAvatarurl() {
    return avatarurl;
  }

  public void setAvatarurl(String avatar_url) {
    this.avatarurl = avatar_url;
  }

  public List<Attachment> getImageattachments() {
    return imageattachments;
  }

  public void setImageattachments(List<Attachment> imageattachments) {
    this.imageattachments = imageattachments;
    // Clears the merged image cache so the next getAllImageAttachments includes the new list.
    this.allimageattachments = null;
  }

  public Date getJoindate() {
    return joindate;
  }

  public void setJoindate(Date joinDate) {
    this.joindate = joinDate;
    this.formattedJoinDate = null;
  }

  /**
   * Formats once as month/day/year and caches the result. A missing join date caches an empty
   * string, which stays until setJoindate is called again.
   */
  public String getFormattedJoinDate() {
    if (formattedJoinDate == null) {
      Date joinDate = getJoindate();
      if (joinDate != null) { 
        formattedJoinDate = joinDateDf.format(getJoindate());
      } else {
        formattedJoinDate = "";
      } 
    }
    return formattedJoinDate;
  }

  public String getMessage() {
    return message;
  }

  public void setMessage(String message) {
    this.message = message;
  }
  
  /**
   * Cleaned on every read; the stored value keeps its entities.
   */
  public String getMessage_bbcode() {
    return HTMLEntitiesCleaner.cleanHTMLEntities(message_bbcode);
  }
  
  public void setMessage_bbcode(String message_bbcode) {
    this.message_bbcode = message_bbcode;
  }

  public String getMessage_plain() {
    return HTMLEntitiesCleaner.cleanHTMLEntities(message_plain);
  }

  /**
   * The argument must not be null, since replaceAll is called on it. Only carriage returns are
   * dropped, so "a\r\nb" is stored as "a\nb".
   */
  public void setMessage_plain(String message_plain) {
    this.message_plain = message_plain.replaceAll("\r", "");
  }

  public String getSignature() {
    return signature;
  }

  public void setSignature(String signature) {
    this.signature = signature;
  }

  public List<Attachment> getOtherattachments() {
    return otherattachments;
  }

  public void setOtherattachments(List<Attachment> attachments) {
    this.otherattachments = attachments;
  }

  public Date getPostdate() {
    return postdate;
  }

  public void setPostdate(Date postdate) {
    this.postdate = postdate;
    this.formattedPostDate = null;
    this.longFormattedPostDate = null;
  }
  
  /**
   * Works like the join date but adds 12-hour time and an AM/PM marker. The result stays cached
   * until setPostdate clears both post date caches.
   */
  public String getFormattedPostDate() {
    if (formattedPostDate == null) {
      Date postDate = getPostdate();
      if (postDate != null) { 
        formattedPostDate = postDateDf.format(getPostdate());
      } else {
        formattedPostDate = "";
      } 
    }
    return formattedPostDate;
  }

  public String getLongFormattedPostDate() {
    // Cached after the first call; setPostdate resets this cache.
    if (longFormattedPostDate == null) {
      Date postDate = getPostdate();
      if (postDate != null) {
        longFormattedPostDate = longPostDateDf.format(getPostdate());
      } else {
        longFormattedPostDate = "";
      }
    }
    return longFormattedPostDate;
  }

  public String getPostid() {
    return postid;
  }

  public void setPostid(String postId) {
    this.postid = postId;
  }

  public String getTitle() {
    return title;
  }

  public void setTitle(String title) {
    this.title = title;
  }

  public String getUserid() {
    return userid;
  }

  public void setUserid(String userId) {
    this.userid = userId;
  }

  public String getUsername() {
    return username;
  }

  public void setUsername(String username) {
    this.username = username;
  }

  public String getUsertitle() {
    return usertitle;
  }

  public void setUsertitle(String usertitle) {
    this.usertitle = usertitle;
  }
  
  public String getWarnings() {
    return warnings;
  }

  public void setWarnings(String warnings) {
    this.warnings = warnings;
  }

  public String getPostbit_type() {
    return postbit_type;
  }

  public void setPostbit_type(String postbit_type) {
    this.postbit_type = postbit_type;
  }

  public boolean canEdit() {
    return canEdit;
  }
  
  public void setCanEdit(boolean canEdit) {
    this.canEdit = canEdit;
  }
  
  public boolean canReply() {
    return canReply;
  }
  
  public void setCanReply(boolean canReply) {
    this.canReply = canReply;
  }
  
  public boolean canForward() {
    return canForward;
  }
  
  public void setCanForward(boolean canForward) {
    this.canForward = canForward;
  }

  public void setThumbnailattachments(List<Attachment> thumbnailAttachments) {
    this.thumbnailattachments = thumbnailAttachments;
    // Clears the merged image cache, as the image and gallery setters do.
    this.allimageattachments = null;
  }
  
  public List<Attachment> getThumbnailattachments() {
    return thumbnailattachments;
  }

  public void setModeratedattachments(List<Attachment> moderatedAttachments) {
    this.moderatedattachments = moderatedAttachments;
  }
  
  public List<Attachment> getModeratedattachments() {
    return moderatedattachments;
  }
  
  public List<Attachment> getGallery() {
    return gallery;
  }
  
  public void setGallery(List<Attachment> gallery) {
    this.gallery = gallery;
    this.allimageattachments = null;
  }
  
  public List<Attachment> getAllImageAttachments() {
    // Built once in a fixed order: thumbnails, then images, then gallery; each of their setters
    // resets this cache. The result is null when all three sources are null.
    if (allimageattachments == null && (imageattachments != null || thumbnailattachments != null || gallery != null)) {
      allimageattachments = new ArrayList<Attachment>();
      if (thumbnailattachments != null) {
        allimageattachments.addAll(thumbnailattachments);
      }
      if (imageattachments != null) {
        allimageattachments.addAll(imageattachments);
      }
      if (gallery != null) {
        allimageattachments.addAll(gallery);
      }
    }
    // The cached list itself is returned, so later in-place changes to a source list are not seen
    // until one of its setters runs.
    return allimageattachments;
  }

  public List<Attachment> getAttachments() {
    // Uses the three image sources plus the other attachments. Moderated attachments and the link
    // attachment are never included.
    if (hasAttachments()) {
      // Rebuilt on every call; null when there are no attachments.
      allattachments = new ArrayList<Attachment>();

      // When this is true, at least one image source is non-empty, so getAllImageAttachments
      // returns a non-null list to add from.
      if (hasImageAttachments()) {
        allattachments.addAll(getAllImageAttachments());
      }

      if (hasOtherAttachments()) {
        allattachments.addAll(otherattachments);
      }
    } else {
      allattachments = null;
    }
    return allattachments;
  }

  public boolean hasImageAttachments() {
    // True when any of the three image sources holds an item; an empty list counts the same as
    // null.
    return (imageattachments != null && !imageattachments.isEmpty()) || (thumbnailattachments != null && !thumbnailattachments.isEmpty() || (gallery != null && !gallery.isEmpty()));
  }

  public boolean hasOtherAttachments() {
    return otherattachments != null && !otherattachments.isEmpty();
  }

  public boolean hasAttachments() {
    // The same test as hasImageAttachments extended to the other attachments, which is the
    // condition getAttachments relies on.
    return (imageattachments != null && !imageattachments.isEmpty()) || (otherattachments != null && !otherattachments.isEmpty()) || (thumbnailattachments != null && !thumbnailattachments.isEmpty()) || (gallery != null && !gallery.isEmpty());
  }

  @Override
  public void setCheckedForModerate(boolean isCheckedForModerate) {
    this.isCheckedForModerate = isCheckedForModerate;
  }
  
  @Override
  public boolean isCheckedForModerate() {
    return isCheckedForModerate;
  }

  public boolean hasModeratedAttachments() {
    return (moderatedattachments != null && !moderatedattachments.isEmpty());
  }
  
  public void setDel_username(String del_user_name) {
    this.del_username=del_user_name;
  }

  public String getDel_username() {
    return this.del_username;
  }

  public void setDeleted(boolean is_del) {
    this.deletedpost=is_del;
  }
  
  public boolean isDeleted() {
    return this.deletedpost;
  }

  public void setModerated(boolean is_mod) {
      this.moderated=is_mod;
  }
  
  /**
   * Inverts the moderated flag, so a post counts as approved until setModerated(true) is called.
   */
  public boolean isApproved() {
      return !this.moderated;
  }

  public void setModeratedattachment(boolean moderatedattachment) {
    this.moderatedattachment = moderatedattachment;
  }

  /**
   * Likewise, attachments count as approved unless setModeratedattachment(true) was called.
   */
  public boolean isAttachmentsApproved() {
    return !this.moderatedattachment;
  }
  
  public LinkAttachment getLinkAttachment() {
    return linkAttachment;
  }

  public void setLinkAttachment(LinkAttachment linkAttachment) {
    this.linkAttachment = linkAttachment;
  }

  @Override
  public String toString() {
    // Lists every public method whose name starts with "get", invoked with no arguments, as
    // name="value" pairs, in whatever order getMethods returns.
    StringBuffer sb = new StringBuffer();
    sb.append(getClass().getName());
    sb.append(":");
    try {
      // getMethods includes inherited public methods, so getClass is listed too. Calling the
      // getters here also fills the date and image caches as a side effect.
      Method[] methodList = getClass().getMethods();
      for (Method f : methodList) {
        String name = f.getName();
        if (name.startsWith("get")) {
          String value = null;
          try {
            // A getter that returns null makes toString throw here, so the exception's message is
            // written as the value instead.
            value = f.invoke(this).toString();
          } catch (Exception e) {
            value = e.getMessage();
          }
          sb.append(name + "=\"" + value + "\"");
          sb.append(",");
        }
      }
      // Trims the trailing ",". If no getter were found, it would cut the ":" instead.
      sb.setLength(sb.length() - 1);
    } catch (Exception e) {
      // Any failure outside a single getter appends its message to what was built so far.
      sb.append(e.getMessage());
    }
    return sb.toString();
  }

  public PostEvent getPostEvents() {
    return postEvents;
  }

  public void setPostEvents(PostEvent postEvents) {
    this.postEvents = postEvents;
  }

  public boolean isRootPost() {
    return rootPost;
  }

  public void setRootPost(boolean rootPost) {
    this.rootPost = rootPost;
  }

  public int getCommentCount() {
    return commentCount;
  }

  public void setCommentCount(int commentCount) {
    this.commentCount = commentCount;
  }
}
