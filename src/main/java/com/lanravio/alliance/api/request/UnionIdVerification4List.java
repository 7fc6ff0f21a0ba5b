/*
 * Pageable request body for list queries carrying union id, channel id, sort order, user and post
 * ids, and also copying the network type and app version into the body at construction.
 */
package com.lanravio.alliance.api.request;

import com.lanravio.alliance.FansApplaction;
import com.lanravio.alliance.util.NetworkUtil;

import org.fans.http.frame.packet.Name;

public class UnionIdVerification4List extends PageableRequestBody {
	@Name("union_id")
	private String unionId;
	/*
	 *  "network_type":"1",//网络类型 0 wifi 1 3g
     *  "order":"1"  //排序
     */
	private String channel_id;
	private int order;
	/**
	 * Evaluated once per instance: 0 when Wi-Fi is enabled, else 1; this asks whether Wi-Fi is
	 * enabled, whereas RequestHeader asks whether it is connected.
	 */
	private int network_type = NetworkUtil.isWifiEnabled(FansApplaction
			.getInstance()) ? 0 : 1;
	private String user_id;
	private String post_id;
	private String version;
	
    public UnionIdVerification4List() {
        // Reads the session's version name once, so the application instance and session must
        // exist before construction.
        this.version = String.valueOf(FansApplaction.getInstance().getSession().getVersionName());
    }
	
	public String getChannel_id() {
		return channel_id;
	}
	public void setChannel_id(String channel_id) {
		this.channel_id = channel_id;
	}
	public String getUnionId() {
		return unionId;
	}
	public void setUnionId(String unionId) {
		this.unionId = unionId;
	}
	public int getOrder() {
		return order;
	}
	public void setOrder(int order) {
		this.order = order;
	}
	public int getNetwork_type() {
		return network_type;
	}
	public void setNetwork_type(int network_type) {
		this.network_type = network_type;
	}
	public String getUser_id() {
		return user_id;
	}
	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

	public String getPost_id() {
		return post_id;
	}

	public void setPost_id(String post_id) {
		this.post_id = post_id;
	}

}
