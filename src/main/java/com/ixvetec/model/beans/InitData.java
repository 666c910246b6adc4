package com.ixvetec.model.beans;

import com.ixvetec.client.httprequest.AuthenticationInfo;

import java.io.Serializable;

/**
 * Result of api_init: what the server issued to the app and the forum's configuration.
 */
public class InitData implements Serializable {

	/**
	 * Both references are set only in the constructor and have no setters, so they never change
	 * afterwards.
	 */
	private AuthenticationInfo authenticationInfo;
	private ConfigurationInfo configurationInfo;

	public InitData(AuthenticationInfo authenticationInfo, ConfigurationInfo configurationInfo) {
		this.authenticationInfo = authenticationInfo;
		this.configurationInfo = configurationInfo;
	}

	public AuthenticationInfo getAuthenticationInfo() {
		return authenticationInfo;
	}

	public ConfigurationInfo getConfigurationInfo() {
		return configurationInfo;
	}
}
