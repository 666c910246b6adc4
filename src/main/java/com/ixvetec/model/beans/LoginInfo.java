package com.ixvetec.model.beans;

import java.io.Serializable;

/**
 * Result of login or logout: an identifier (the user id after login, the new access token after
 * logout) and the session hash.
 */
public class LoginInfo implements Serializable {

	private String identifier;
	private String session;

	public String getIdentifier() {
		return identifier;
	}

	public void setIdentifier(String identifier) {
		this.identifier = identifier;
	}

	public String getSession() {
		return session;
	}

	public void setSession(String session) {
		this.session = session;
	}

	@Override
	public String toString() {
		// Only the identifier is printed, so the session hash never appears in text made from
		// toString().
		return "LoginInfo[identifier=" + identifier + "]";
	}
}
