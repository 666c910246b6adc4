package com.ixvetec.model.beans;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One page of a user's albums.
 */
public class AlbumUserResponse implements Serializable {

    private static final long serialVersionUID = 1L;

    private String userid;
    private String username;
    private List<Album> albums = new ArrayList<Album>();

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public List<Album> getAlbums() {
        return albums;
    }

    public void setAlbums(List<Album> albums) {
        this.albums = albums;
    }

    /**
     * An album row with its cover picture.
     */
    public static class Album implements Serializable {

        private static final long serialVersionUID = 1L;

        private int albumid;
        private String title;
        private String description;
        private int picturecount;
        private String coverurl;

        public int getAlbumid() {
            return albumid;
        }

        public void setAlbumid(int albumid) {
            this.albumid = albumid;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public int getPicturecount() {
            return picturecount;
        }

        public void setPicturecount(int picturecount) {
            this.picturecount = picturecount;
        }

        public String getCoverurl() {
            return coverurl;
        }

        public void setCoverurl(String coverurl) {
            this.coverurl = coverurl;
        }
    }
}
