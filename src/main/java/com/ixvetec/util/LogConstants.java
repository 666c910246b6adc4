/*
 * Fixed logging switches: debug, warning and error on, info off.
 */
package com.ixvetec.util;

public class LogConstants {
	public static final boolean DEBUG = true;
	public static final boolean WARNING = true;
	public static final boolean ERROR =  true;
	public static final boolean INFO = false;
}
