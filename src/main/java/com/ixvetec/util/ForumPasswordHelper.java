package com.ixvetec.util;

import java.util.HashMap;
import java.util.Map;

/**
 * Passwords of password-protected forums entered in this session, by forum id; cleared on login and logout.
 */
public class ForumPasswordHelper {

	/**
	 * There is one map for the whole process. A later password for the same forum id replaces the
	 * earlier one.
	 */
	public static final Map<String, String> Passwords = new HashMap<String, String>();
}
