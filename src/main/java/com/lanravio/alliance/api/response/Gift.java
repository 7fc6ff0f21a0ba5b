/*
 * One gift entry that exposes its type and lock state through boolean checks rather than raw
 * getters.
 */
package com.lanravio.alliance.api.response;

import org.fans.http.frame.packet.ApiPacket;

public class Gift implements ApiPacket {

    private int gift_id;

    private String gift_name;

    private int lock_status;

    /** 1爱心能量 2礼包 3体验卡 */
    private int gift_type;

    public int getGift_id() {
        return gift_id;
    }

    public void setGift_id(int gift_id) {
        this.gift_id = gift_id;
    }

    public String getGift_name() {
        return gift_name;
    }

    public void setGift_name(String gift_name) {
        this.gift_name = gift_name;
    }

    public int getLock_status() {
        return lock_status;
    }

    public void setLock_status(int lock_status) {
        this.lock_status = lock_status;
    }

    /**
     * gift_type has a setter but no getter; callers read it through isLoveEnergy, isGiftPackage
     * and isExperience, and any value other than 1, 2 or 3 makes all three false.
     */
    public void setGift_type(int gift_type) {
        this.gift_type = gift_type;
    }

    public boolean isLoveEnergy() {
        return gift_type == 1;
    }

    public boolean isGiftPackage() {
        return gift_type == 2;
    }

    public boolean isExperience() {
        return gift_type == 3;
    }

    /**
     * Only lock_status 1 counts as locked; 0 or any other value reads as unlocked.
     */
    public boolean isLocked() {
        return lock_status == 1;
    }
}
