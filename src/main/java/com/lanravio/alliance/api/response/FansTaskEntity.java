/*
 * Task entry that travels as an ApiPacket, declares Parcelable, and orders itself only by whether
 * its reward_status equals 1. compareTo parses reward_status on both sides, so every entry in a
 * list that gets sorted needs a numeric status.
 */
package com.lanravio.alliance.api.response;

import android.os.Parcel;
import android.os.Parcelable;

import org.fans.http.frame.packet.ApiPacket;

/**
 * Task entry that is sorted through compareTo by reward status.
 */
public class FansTaskEntity implements ApiPacket,Parcelable,Comparable<FansTaskEntity> {

    /**
     * The five task codes are Strings "1" to "5", so they must be compared with equals, not ==.
     */
    public static final String PERFECT_YOUR_DATA = "1";

    public static final String JOIN_UNION = "2";

    public static final String PUBLISHED_TOPIC = "3";

    public static final String SPEAK_IN_SQUARE = "4";

    public static final String UPLOAD_PHOTOS = "5";

    /**
     * All seven fields are strings as received, including numeric-looking ones such as
     * reward_score and reward_status.
     */
    private String task_id;

    private String task_name;

    private String task_desc;

    private String reward_score;

    private String reward_power;

    private String task_status;

    private String reward_status;

    public String getTask_id() {
        return task_id;
    }

    public void setTask_id(String task_id) {
        this.task_id = task_id;
    }

    public String getTask_name() {
        return task_name;
    }

    public void setTask_name(String task_name) {
        this.task_name = task_name;
    }

    public String getTask_desc() {
        return task_desc;
    }

    public void setTask_desc(String task_desc) {
        this.task_desc = task_desc;
    }

    public String getReward_score() {
        return reward_score;
    }

    public void setReward_score(String reward_score) {
        this.reward_score = reward_score;
    }

    public String getReward_power() {
        return reward_power;
    }

    public void setReward_power(String reward_power) {
        this.reward_power = reward_power;
    }

    public String getTask_status() {
        return task_status;
    }

    public void setTask_status(String task_status) {
        this.task_status = task_status;
    }

    public String getReward_status() {
        return reward_status;
    }

    public void setReward_status(String reward_status) {
        this.reward_status = reward_status;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel arg0, int arg1) {

    }

    /**
     * Orders entries whose reward_status is 1 after all others, and returns 0 for equal ranks. A null or
     * non-numeric reward_status throws NumberFormatException.
     */
    @Override
    public int compareTo(FansTaskEntity another) {
        // Ordering depends on the reward status of both entities
        int mine = Integer.parseInt(reward_status) == 1 ? 1 : 0;
        // Values other than 1, such as 0 or 2, all map to 0, so they rank together.
        int other = Integer.parseInt(another.reward_status) == 1 ? 1 : 0;
        // Example: this entry with "1" against one with "0" gives 1 - 0 = 1, placing it later, and
        // two entries with "1" give 0. With a stable sort such as Collections.sort, equal-rank
        // entries keep their incoming order.
        return mine - other;
    }
}
