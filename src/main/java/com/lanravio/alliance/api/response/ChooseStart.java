package com.lanravio.alliance.api.response;

/**
 * Star chosen for a union (fans049, fans041): name is the chat room name, status "-1" no room
 * yet, "0" room but no union, otherwise the union exists; union_id is set by fans041.
 */
public class ChooseStart implements ResponseBody {
	private String id;
	private String name;
	private String nickname;
	private String status;
	private String union_id;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getUnion_id() {
		return union_id;
	}

	public void setUnion_id(String union_id) {
		this.union_id = union_id;
	}

}
