package com.lanravio.alliance.api.request;

/**
 * Deletes one album photo (fans0202); id is the PhotoDetail id.
 */
public class DelectAlbumid implements RequestBody {
	private String id;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

}
