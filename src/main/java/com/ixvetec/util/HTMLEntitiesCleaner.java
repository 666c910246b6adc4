/*
 * Decodes entities one at a time and copies the text between them unchanged.
 */
package com.ixvetec.util;

import android.text.Html;

/**
 * Turns HTML entities (&amp;, &quot;, &#39; ...) in server text into the characters they stand for.
 */
public class HTMLEntitiesCleaner {

	public static String cleanHTMLEntities(String text) {
		if (text == null || text.indexOf('&') < 0) {
			return text;
		}
		StringBuilder result = new StringBuilder();
		int start = 0;
		int amp;
		while ((amp = text.indexOf('&', start)) >= 0) {
			int semicolon = text.indexOf(';', amp);
			result.append(text, start, amp);
			// An '&' with no ';' within ten characters, as in "Q&A", is kept as it is, and the
			// scan moves on by one character.
			if (semicolon < 0 || semicolon - amp > 10) {
				result.append('&');
				start = amp + 1;
				continue;
			}
			// E.g. in "a &amp; b" the slice "&amp;" becomes "&", and scanning resumes after the
			// ';'.
			result.append(Html.fromHtml(text.substring(amp, semicolon + 1)).toString());
			start = semicolon + 1;
		}
		return result.append(text.substring(start)).toString();
	}
}
