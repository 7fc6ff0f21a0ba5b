/*
 * Response body for the lottery screen: mw_no and devil_king_name, three int counts, one gift
 * image and name, a lucky_draw_items list of WinLottery entries and a gift_items list of Gift
 * entries. The int counts stay 0 until set, while the strings and lists stay null, so a caller
 * must check a list before iterating it.
 */
package com.lanravio.alliance.api.response;

import java.util.List;

public class LotteryDrawInfoResponse implements ResponseBody {

    private String mw_no;

    private String devil_king_name;

    /**
     * challenge_win_count and current_challenge_win_count are held separately, so one can be 0
     * while the other is positive.
     */
    private int challenge_win_count; //当前奖池可抽奖次数

    private int current_challenge_win_count; //当前登录用户可抽奖次数

    private int lucky_draw_count; //抽奖消耗爱心能量

    /**
     * gift_img and gift_name describe a single gift on their own, apart from the entries in
     * gift_items.
     */
    private String gift_img; //当前偶像中奖奖品图片

    private String gift_name; //当前偶像中奖奖品名称

    /**
     * lucky_draw_items and gift_items are separate lists with different element types; nothing
     * here links entries between them.
     */
    private List<WinLottery> lucky_draw_items;

    /**
     * Each Gift reports its kind through isLoveEnergy, isGiftPackage and isExperience, and its
     * lock state through isLocked.
     */
    private List<Gift> gift_items;


    public String getMw_no() {
        return mw_no;
    }

    public void setMw_no(String mw_no) {
        this.mw_no = mw_no;
    }

    public String getDevil_king_name() {
        return devil_king_name;
    }

    public void setDevil_king_name(String devil_king_name) {
        this.devil_king_name = devil_king_name;
    }

    public int getChallenge_win_count() {
        return challenge_win_count;
    }

    public void setChallenge_win_count(int challenge_win_count) {
        this.challenge_win_count = challenge_win_count;
    }

    public int getCurrent_challenge_win_count() {
        return current_challenge_win_count;
    }

    public void setCurrent_challenge_win_count(int current_challenge_win_count) {
        this.current_challenge_win_count = current_challenge_win_count;
    }

    public int getLucky_draw_count() {
        return lucky_draw_count;
    }

    public void setLucky_draw_count(int lucky_draw_count) {
        this.lucky_draw_count = lucky_draw_count;
    }

    public String getGift_img() {
        return gift_img;
    }

    public void setGift_img(String gift_img) {
        this.gift_img = gift_img;
    }

    public String getGift_name() {
        return gift_name;
    }

    public void setGift_name(String gift_name) {
        this.gift_name = gift_name;
    }

    public List<WinLottery> getLucky_draw_items() {
        return lucky_draw_items;
    }

    public void setLucky_draw_items(List<WinLottery> lucky_draw_items) {
        this.lucky_draw_items = lucky_draw_items;
    }

    public List<Gift> getGift_items() {
        return gift_items;
    }

    public void setGift_items(List<Gift> gift_items) {
        this.gift_items = gift_items;
    }
}
