/*
 * Holds an album's title, whether the user may upload to it, and its list of pictures. The nested
 * Picture type is also used by the single-picture response.
 */
package com.ixvetec.model.beans;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One page of an album's pictures.
 */
public class AlbumResponse implements Serializable {

    private static final long serialVersionUID = 1L;

    private String title;
    private boolean canUpload;
    /**
     * Empty by default, so a page without pictures gives an empty list rather than null.
     */
    private List<Picture> pictures = new ArrayList<Picture>();

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean canUpload() {
        return canUpload;
    }

    public void setCanUpload(boolean canUpload) {
        this.canUpload = canUpload;
    }

    public List<Picture> getPictures() {
        return pictures;
    }

    public void setPictures(List<Picture> pictures) {
        this.pictures = pictures;
    }

    /**
     * A picture of an album; pictureurl is the full image, thumburl the small one.
     */
    public static class Picture implements Serializable {

        /**
         * The nested class is serialized as its own class, so it carries its own serialVersionUID
         * alongside the outer one.
         */
        private static final long serialVersionUID = 1L;

        /**
         * A numeric id that stays 0 when it is never set.
         */
        private int pictureid;
        private String caption;
        private String pictureurl;
        private String thumburl;

        public int getPictureid() {
            return pictureid;
        }

        public void setPictureid(int pictureid) {
            this.pictureid = pictureid;
        }

        public String getCaption() {
            return caption;
        }

        public void setCaption(String caption) {
            this.caption = caption;
        }

        public String getPictureurl() {
            return pictureurl;
        }

        public void setPictureurl(String pictureurl) {
            this.pictureurl = pictureurl;
        }

        public String getThumburl() {
            return thumburl;
        }

        public void setThumburl(String thumburl) {
            this.thumburl = thumburl;
        }
    }
}
