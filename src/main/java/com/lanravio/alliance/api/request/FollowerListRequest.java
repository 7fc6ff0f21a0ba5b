package com.lanravio.alliance.api.request;

/**
 * Paged follower / following list (fans022, fans023); nick_name filters by nickname when set.
 */
public class FollowerListRequest extends PageableRequestBody {
	private String nick_name;

	public String getNick_name() {
		return nick_name;
	}

	public void setNick_name(String nick_name) {
		this.nick_name = nick_name;
	}

}
