package com.ixvetec.model.beans;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * An article together with the options used to publish it: section, categories and publish mode
 * (one of the Article.PUBLISH_STATUS_* values).
 */
public class ArticlePublishOptions extends Article {

    private static final long serialVersionUID = 1L;

    private CmsSection section;
    private List<CmsCategory> categories = new ArrayList<CmsCategory>();
    /**
     * A new object publishes now unless another mode is set.
     */
    private int publishMode = PUBLISH_STATUS_NOW;

    public CmsSection getSection() {
        return section;
    }

    public void setSection(CmsSection section) {
        this.section = section;
    }

    public List<CmsCategory> getCategories() {
        return categories;
    }

    public void setCategories(List<CmsCategory> categories) {
        // Null becomes an empty list, so addCategory and removeCategory never meet a null list.
        this.categories = categories != null ? categories : new ArrayList<CmsCategory>();
    }

    public void addCategory(CmsCategory category) {
        // Removing first keeps at most one entry per category id.
        removeCategory(category);
        categories.add(category);
    }

    /**
     * Removes by category id, since the stored categories may be other objects than the listed ones.
     */
    public void removeCategory(CmsCategory category) {
        Iterator<CmsCategory> it = categories.iterator();
        while (it.hasNext()) {
            String id = it.next().getCmsCategoryid();
            // Entries with a null id are never removed, and a null id in the argument matches
            // nothing; category itself must not be null.
            if (id != null && id.equals(category.getCmsCategoryid())) {
                it.remove();
            }
        }
    }

    public int getPublishMode() {
        return publishMode;
    }

    public void setPublishMode(int publishMode) {
        this.publishMode = publishMode;
    }

    /**
     * Both read the same comments flag that Article holds.
     */
    public boolean canComment() {
        return isCommentsEnabled();
    }

    public boolean isEnableComments() {
        return isCommentsEnabled();
    }

    public void setComment(boolean comment) {
        setCommentsEnabled(comment);
    }
}
