package com.lanravio.alliance.api.request;

/**
 * Asks for a web page url (fans041_1); type "1" is the union creation terms.
 */
public class webUrlRequest implements RequestBody {
	private String type;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

}
