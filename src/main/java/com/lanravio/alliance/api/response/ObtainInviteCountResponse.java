package com.lanravio.alliance.api.response;

/**
 * Number of friends the user invited (fans507).
 */
public class ObtainInviteCountResponse implements ResponseBody {
	private int count;

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

}
