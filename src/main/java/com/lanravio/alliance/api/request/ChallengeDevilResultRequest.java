package com.lanravio.alliance.api.request;

/**
 * Result of one devil challenge, sent with fans100_3.
 */
public class ChallengeDevilResultRequest implements RequestBody {
	/**
	 * 0 输, 1 赢
	 */
	private int result;

	public int getResult() {
		return result;
	}

	public void setResult(int result) {
		this.result = result;
	}

}
