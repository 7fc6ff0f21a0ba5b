/*
 * One recommended user row whose Java-style field names are tied to the server keys by @Name, plus
 * a checked flag for the selection screen.
 */
package com.lanravio.alliance.api.response;

import org.fans.http.frame.packet.ApiPacket;
import org.fans.http.frame.packet.Name;

/**
 * A user recommended to a new union (fans400).
 */
public class RecommendedUser implements ApiPacket {
	@Name("user_id")
	private String userId;
	@Name("nick_name")
	private String nickname;
	@Name("user_img_s")
	private String avatar;
	/**
	 * 界面勾选状态, 不参与序列化
	 */
	private transient boolean checked;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public boolean isChecked() {
		return checked;
	}

	/**
	 * Only local UI state; as a transient field it is left out of Java serialization and starts
	 * false on every new object.
	 */
	public void setChecked(boolean checked) {
		this.checked = checked;
	}

}
