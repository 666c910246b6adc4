package com.ixvetec.client.httprequest;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Hashing helpers for passwords and signatures.
 */
public class Util {

	/** Lower-case hex MD5 of the UTF-8 bytes of text. */
	public static String md5(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
			// BigInteger drops leading zero bytes, so "%032x" pads back to 32 hex digits. Signum 1
			// keeps the value positive.
			return String.format("%032x", new BigInteger(1, digest));
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * MD5 of the password as the forum stores it: characters beyond ASCII are first written as
	 * HTML entities (&#N;).
	 */
	public static String md5StringToHtmlEntity(String text) {
		StringBuilder builder = new StringBuilder();
		// Steps by code point, so a character outside the BMP becomes one entity, not two: U+1F600
		// gives "&#128512;".
		for (int i = 0; i < text.length(); ) {
			int codePoint = text.codePointAt(i);
			if (codePoint > 127) {
				// For example "é" becomes "&#233;"; ASCII characters stay as they are.
				builder.append("&#").append(codePoint).append(';');
			} else {
				builder.append((char) codePoint);
			}
			i += Character.charCount(codePoint);
		}
		return md5(builder.toString());
	}
}
