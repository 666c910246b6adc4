package com.ixvetec.util;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Replaces a fixed set of HTML entities with characters.
 */
public class HtmlTagsCleaner {

	/**
	 * A HashMap has no fixed iteration order, so the order of replacements is not fixed either.
	 */
	private final static Map<String, String> tags = new HashMap<String, String>();


	static{
		tags.put("&quot;","\"");
		tags.put("&nbsp;"," ");
		tags.put("&lt;","<");
		tags.put("&gt;",">");
		tags.put("&amp;","&");
		tags.put("&cent;","\u00a2");
		tags.put("&pound;","\u00a3");
		tags.put("&yen;","\u00b4");
		tags.put("&euro;","\u00db");
		tags.put("&sect;","\u00a4");
		tags.put("&copy;","\u00a9");

		tags.put("&reg;","\u00a8");
		tags.put("&trade;","\u00aa");
		tags.put("&#160;"," ");
		tags.put("&#60;","<");
		tags.put("&#62;",">");
		tags.put("&#38;","&");
		tags.put("&#162;","\u00a2");
		tags.put("&#163;","\u00a3");
		tags.put("&#165;","\u00b4");
		tags.put("&#8364;","\u00db");
		tags.put("&#167;","\u00a4");
		tags.put("&#169;","\u00a9");
		tags.put("&#174;","\u00a8");
		tags.put("&#8482;","\u00aa");
	}

	public static String  clean(String text){
		
		// Null or empty text is returned unchanged.
		String temp = text;

		if(!TextUtils.isEmpty(text)) {
			// The keys are used as regular expressions and the values as replacement strings. They
			// contain no metacharacters, so each key matches its literal text.
			for (String key : tags.keySet())
				temp = temp.replaceAll(key, tags.get(key));
		}

		return temp;
	}
}
