/*
 * Latest-version reply with the version string, download url, description and an int force flag.
 */
package com.lanravio.alliance.api.response;

/**
 * Latest version (fans070).
 */
public class VersionUpgradeDetail implements ResponseBody {
	private String version;
	private String url;
	private String description;
	private int force;

	/**
	 * The version is a String, so compare it part by part rather than with compareTo, since "1.10"
	 * sorts before "1.9" as text.
	 */
	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public int getForce() {
		return force;
	}

	public void setForce(int force) {
		this.force = force;
	}

}
