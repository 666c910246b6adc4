package com.ixvetec.model.beans;

import java.io.Serializable;

/**
 * One page of a multi-page article: its number, its title and whether it is the page shown.
 */
public class ArticlePageInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * The page number as sent, apart from the page's position in any list.
     */
    private int number;
    private String title;
    /**
     * True for the page currently shown.
     */
    private boolean selected;

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
