/*
 * Holds fourteen on/off switches for optional features, each a private boolean with a matching
 * get/set pair and nothing else. Every flag starts false until a caller sets it, so a freshly
 * built instance reports every feature as off. The getters use the "get" prefix rather than "is",
 * and JavaBeans introspection still treats each one as a readable property named after its field,
 * underscores included.
 */
package com.ixvetec.model.beans;

import java.io.Serializable;

public class Features implements Serializable{
    /**
     * Kept fixed so that instances serialized earlier can still be read after compatible changes,
     * such as adding a field, which then restores as false.
     */
    private static final long serialVersionUID = 4648548045539145932L;
    /**
     * Field names are the serialized names, so renaming one makes older serialized data restore
     * that flag as false.
     */
    private boolean albumsenabled;
    private boolean blogenabled;
    private boolean cmsenabled;
    private boolean friendsenabled;
    private boolean groupsenabled;
    private boolean searchesenabled;
    private boolean visitor_messagingenabled;
    private boolean visitor_trackingenabled;
    private boolean pmsenabled;
    private boolean taggingenabled;
    private boolean multitypesearch;
    private boolean facebookenabled;
    private boolean paidsubs;
    private boolean calendarenabled;

    public boolean getAlbumsenabled() {
        return albumsenabled;
    }

    public void setAlbumsenabled(boolean albumsenabled) {
        this.albumsenabled = albumsenabled;
    }

    public boolean getBlogenabled() {
        return blogenabled;
    }

    public void setBlogenabled(boolean blogenabled) {
        this.blogenabled = blogenabled;
    }

    public boolean getCmsenabled() {
        return cmsenabled;
    }

    public void setCmsenabled(boolean cmsenabled) {
        this.cmsenabled = cmsenabled;
    }

    public boolean getFriendsenabled() {
        return friendsenabled;
    }

    public void setFriendsenabled(boolean friendsenabled) {
        this.friendsenabled = friendsenabled;
    }

    public boolean getGroupsenabled() {
        return groupsenabled;
    }

    public void setGroupsenabled(boolean groupsenabled) {
        this.groupsenabled = groupsenabled;
    }

    public boolean getMultitypesearch() {
        return multitypesearch;
    }

    public void setMultitypesearch(boolean multitypesearch) {
        this.multitypesearch = multitypesearch;
    }

    public boolean getPmsenabled() {
        return pmsenabled;
    }

    public void setPmsenabled(boolean pmsenabled) {
        this.pmsenabled = pmsenabled;
    }

    public boolean getSearchesenabled() {
        return searchesenabled;
    }

    public void setSearchesenabled(boolean searchesenabled) {
        this.searchesenabled = searchesenabled;
    }

    public boolean getTaggingenabled() {
        return taggingenabled;
    }

    public void setTaggingenabled(boolean taggingenabled) {
        this.taggingenabled = taggingenabled;
    }

    /**
     * The underscore is part of the property name, so bindings must use visitor_messagingenabled
     * exactly.
     */
    public boolean getVisitor_messagingenabled() {
        return visitor_messagingenabled;
    }

    public void setVisitor_messagingenabled(boolean visitor_messagingenabled) {
        this.visitor_messagingenabled = visitor_messagingenabled;
    }

    public boolean getVisitor_trackingenabled() {
        return visitor_trackingenabled;
    }

    public void setVisitor_trackingenabled(boolean visitor_trackingenabled) {
        this.visitor_trackingenabled = visitor_trackingenabled;
    }

	/**
	 * Unlike most flags, paidsubs and multitypesearch carry no "enabled" suffix, so their property
	 * names are exactly paidsubs and multitypesearch.
	 */
	public boolean getPaidsubs() {
		return paidsubs;
	}

	public void setPaidsubs(boolean paidsubs) {
		this.paidsubs = paidsubs;
	}

    public boolean getFacebookenabled() {
        return facebookenabled;
    }

    public void setFacebookenabled(boolean facebookenabled) {
        this.facebookenabled = facebookenabled;
    }

    public boolean getCalendarenabled() {
        return calendarenabled;
    }

    public void setCalendarenabled(boolean calendarenabled) {
        this.calendarenabled = calendarenabled;
    }

}
