/*
 * Carries one url string as a ResponseBody through a getter and setter.
 */
package com.lanravio.alliance.api.response;

public class WeburlResponse implements ResponseBody {
	private String url;

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

}
