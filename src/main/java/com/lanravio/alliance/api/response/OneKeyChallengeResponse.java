/*
 * Response body with two counts for one-key charging, total attempts and successful ones; for
 * example 5 and 3 mean 2 attempts did not succeed.
 */
package com.lanravio.alliance.api.response;

public class OneKeyChallengeResponse implements ResponseBody{

	/**
	 * 一键充能次数
	 */
	private int a_key_challenge_count;

	/**
	 * 一键充能成功次数
	 */
	private int a_key_challenge_win_count;

	public int getA_key_challenge_win_count() {
		return a_key_challenge_win_count;
	}

	public void setA_key_challenge_win_count(int a_key_challenge_win_count) {
		this.a_key_challenge_win_count = a_key_challenge_win_count;
	}

	public int getA_key_challenge_count() {
		return a_key_challenge_count;
	}

	public void setA_key_challenge_count(int a_key_challenge_count) {
		this.a_key_challenge_count = a_key_challenge_count;
	}
}
