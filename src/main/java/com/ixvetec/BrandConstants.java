package com.ixvetec;

/**
 * Brand values: BRAND_URL is an example forum address shown as the hint in Demo.
 */
public class BrandConstants {
	/**
	 * Example value only; the forum actually used is the one NetworkConfig saves.
	 */
	public static final String BRAND_URL = "http://forum.example.com";
}
