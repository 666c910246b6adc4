package com.ixvetec.model.factories;

import org.json.JSONObject;

/**
 * Builds one model object from its JSON form.
 */
public interface ModelFactory<T> {

	/**
	 * Null input is not handled alike: most factories here return null, PageNavFactory returns a
	 * default object.
	 */
	T create(JSONObject jsonObject);
}
