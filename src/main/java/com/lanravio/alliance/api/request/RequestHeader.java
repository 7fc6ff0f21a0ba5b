/*
 * Builds the common header sent with each API call: network type, app version, user id, API code
 * (fanscode) and an optional union id. The three argument-taking constructors read live app state
 * through FansApplaction, so the application instance and its session must exist when they run.
 * The no-argument constructor leaves every field null for setters to fill. create() fills the user
 * id from the app's current user.
 */
package com.lanravio.alliance.api.request;

import com.lanravio.alliance.FansApplaction;
import com.lanravio.alliance.User;
import com.lanravio.alliance.util.NetworkUtil;

/**
 * API 请求头(header)
 */
public class RequestHeader {
    /**
     * 网络类型 0 wifi 1 3g
     */
    private String network_type;
    /** APP版本 */
    private String version;
    /** 当前用户ID */
    private String user_id;
    /** API ID */
    private String fanscode;
    /** 联盟的ID**/
    private String union_id;

    public RequestHeader() {

    }

    public RequestHeader(String fanscode, String userId) {
        // Checks Wi-Fi once, at construction: "0" when connected, otherwise "1"; the value is not
        // refreshed if the network changes later.
        network_type = NetworkUtil.isWifiConnected(FansApplaction.getInstance()) ? "0" : "1";
        // If the version name is a null reference, String.valueOf stores the text "null" instead.
        version = String.valueOf(FansApplaction.getInstance().getSession().getVersionName());
        this.fanscode = fanscode;
        user_id = userId;
    }

    public RequestHeader(String fanscode, String userId,String unionId) {
        network_type = NetworkUtil.isWifiConnected(FansApplaction.getInstance()) ? "0" : "1";
        version = String.valueOf(FansApplaction.getInstance().getSession().getVersionName());
        this.fanscode = fanscode;
        user_id = userId;
        union_id = unionId;
    }

    public RequestHeader(String userId) {
        network_type = NetworkUtil.isWifiConnected(FansApplaction.getInstance()) ? "0" : "1";
        version = String.valueOf(FansApplaction.getInstance().getSession().getVersionName());
        user_id = userId;
    }

    public String getFanscode() {
        return fanscode;
    }

    public String getUnion_id() {
        return union_id;
    }

    public void setUnion_id(String union_id) {
        this.union_id = union_id;
    }

    public void setFanscode(String fanscode) {
        this.fanscode = fanscode;
    }

    public String getUserId() {
        return user_id;
    }

    public void setUserId(String userId) {
        user_id = userId;
    }

    public static RequestHeader create(String fanscode) {
        // Throws NullPointerException if getUser_2 returns null, so call this only once a user is
        // set.
        User user = FansApplaction.getInstance().getUser_2();
        RequestHeader header = new RequestHeader(fanscode, user.getId());
        return header;
    }

    public String getNetwork_type() {
        return network_type;
    }

    public void setNetwork_type(String network_type) {
        this.network_type = network_type;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
