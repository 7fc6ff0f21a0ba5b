/*
 * Request body with two plain strings, the client's version and its platform, each set and read
 * through its own getter and setter.
 */
package com.lanravio.alliance.api.request;

/**
 * Version check (fans070).
 */
public class VersionUpgradeRequest implements RequestBody {
	private String version;
	private String platform;

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getPlatform() {
		return platform;
	}

	public void setPlatform(String platform) {
		this.platform = platform;
	}

}
