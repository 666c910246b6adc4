/*
 * Replaces a fixed set of named and numeric HTML entities in a string with the characters they
 * stand for, one entity at a time in the map's insertion order.
 */
package com.ixvetec.util;

import android.text.TextUtils;

import java.util.LinkedHashMap;
import java.util.Map;

public class HtmlTagsCleaner {

	/**
	 * Replaced in the order the entries are put.
	 */
	private final static Map<String, String> tags = new LinkedHashMap<String, String>();


	static{
		tags.put("&quot;","\"");
		tags.put("&nbsp;"," ");
		tags.put("&lt;","<");
		tags.put("&gt;",">");
		tags.put("&cent;","\u00a2");
		tags.put("&pound;","\u00a3");
		tags.put("&yen;","\u00a5");
		tags.put("&euro;","\u20ac");
		tags.put("&sect;","\u00a7");
		tags.put("&copy;","\u00a9");

		tags.put("&reg;","\u00ae");
		tags.put("&trade;","\u2122");
		tags.put("&#160;"," ");
		tags.put("&#60;","<");
		tags.put("&#62;",">");
		tags.put("&#162;","\u00a2");
		tags.put("&#163;","\u00a3");
		tags.put("&#165;","\u00a5");
		tags.put("&#8364;","\u20ac");
		tags.put("&#167;","\u00a7");
		tags.put("&#169;","\u00a9");
		tags.put("&#174;","\u00ae");
		tags.put("&#8482;","\u2122");
		// The ampersand goes last, so an escaped entity such as "&amp;lt;" stays "&lt;".
		tags.put("&#38;","&");
		tags.put("&amp;","&");
	}

	public static String  clean(String text){
		
		String cleaned = text;

		if(!TextUtils.isEmpty(text)) {
			// replaceAll reads each key as a regular expression, which works here because no key
			// holds a regex metacharacter and no value holds $ or a backslash; null or empty text
			// is returned as given.
			for (String key : tags.keySet())
				cleaned = cleaned.replaceAll(key, tags.get(key));
		}

		return cleaned;
	}
}
