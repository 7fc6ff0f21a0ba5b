/*
 * Response body carrying one integer, current_challenge_count, which stays 0 until set.
 */
package com.lanravio.alliance.api.response;

public class DevilGameStateResponse implements ResponseBody {

    private int current_challenge_count;

    public int getCurrent_challenge_count() {
        return current_challenge_count;
    }

    public void setCurrent_challenge_count(int current_challenge_count) {
        this.current_challenge_count = current_challenge_count;
    }
}
