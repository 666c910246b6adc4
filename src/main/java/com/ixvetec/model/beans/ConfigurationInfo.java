package com.ixvetec.model.beans;

import java.io.Serializable;

/**
 * The forum's configuration as api_init reports it: API version, enabled features and content type ids.
 */
public class ConfigurationInfo implements Serializable {

	/**
	 * All fields stay 0 or null until the setters fill them.
	 */
	private long apiversion;
	private Features features;
	/**
	 * The article content type id is read from here.
	 */
	private ContentTypes contenttypes;

	public long getApiversion() {
		return apiversion;
	}

	public void setApiversion(long apiversion) {
		this.apiversion = apiversion;
	}

	public Features getFeatures() {
		return features;
	}

	public void setFeatures(Features features) {
		this.features = features;
	}

	public ContentTypes getContenttypes() {
		return contenttypes;
	}

	public void setContenttypes(ContentTypes contenttypes) {
		this.contenttypes = contenttypes;
	}
}
