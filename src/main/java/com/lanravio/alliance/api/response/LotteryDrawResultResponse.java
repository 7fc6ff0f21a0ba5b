/*
 * Response body carrying a single int gift_id, the same type as the gift_id field of Gift.
 */
package com.lanravio.alliance.api.response;

public class LotteryDrawResultResponse implements ResponseBody {

    private int gift_id;

    public int getGift_id() {
        return gift_id;
    }

    public void setGift_id(int gift_id) {
        this.gift_id = gift_id;
    }
}
