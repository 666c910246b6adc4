/*
 * Holds a list of album rows, each with a numeric id, a title and a picture count.
 */
package com.ixvetec.model.beans;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One page of a user's albums.
 */
public class AlbumUserResponse implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Empty by default, so a user with no albums gives an empty list rather than null.
     */
    private List<Album> albums = new ArrayList<Album>();

    public List<Album> getAlbums() {
        return albums;
    }

    public void setAlbums(List<Album> albums) {
        this.albums = albums;
    }

    /**
     * An album row.
     */
    public static class Album implements Serializable {

        private static final long serialVersionUID = 1L;

        private int albumid;
        private String title;
        /**
         * Stored as a plain number, separate from any picture list loaded for the album.
         */
        private int picturecount;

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

        public int getPicturecount() {
            return picturecount;
        }

        public void setPicturecount(int picturecount) {
            this.picturecount = picturecount;
        }
    }
}
