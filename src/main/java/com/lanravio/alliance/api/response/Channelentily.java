/*
 * Packet for one channel, holding an id, a url, a name and a title as Strings, each with a getter
 * and setter. It implements ApiPacket like the other item rows here and does no checking or
 * conversion of its own.
 */
package com.lanravio.alliance.api.response;

import org.fans.http.frame.packet.ApiPacket;

public class Channelentily implements ApiPacket {
	private String channel_id;
	private String channel_url;
	private String channel_name;
	private String channel_title;

	public String getChannel_id() {
		return channel_id;
	}

	public void setChannel_id(String channel_id) {
		this.channel_id = channel_id;
	}

	public String getChannel_url() {
		return channel_url;
	}

	public void setChannel_url(String channel_url) {
		this.channel_url = channel_url;
	}

	public String getChannel_name() {
		return channel_name;
	}

	public void setChannel_name(String channel_name) {
		this.channel_name = channel_name;
	}

	public String getChannel_title() {
		return channel_title;
	}

	public void setChannel_title(String channel_title) {
		this.channel_title = channel_title;
	}

}
