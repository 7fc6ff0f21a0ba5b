/*
 * Holds one photo's id, two web paths and a status string, and implements Serializable so it can
 * pass through Java object serialization.
 */
package com.lanravio.alliance.api.response;

import java.io.Serializable;

import org.fans.http.frame.packet.ApiPacket;

public class PhotoDetail implements ApiPacket,Serializable{

	/**
	 * Nested interface used only as a holder of two String constants, 1 for adding and 2 for
	 * deleting a picture.
	 */
	public interface photoType {
		/** 1:添加图片 */
		public static final String ISADD = "1";
		/** 2:删除图片 */
		public static final String ISDELECT = "2";
	}
	
	private String id;
	
	private String web_path_b;
	
	private String web_path_s;
	
	private String status;

	
	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getWeb_path_b() {
		return web_path_b;
	}

	public void setWeb_path_b(String web_path_b) {
		this.web_path_b = web_path_b;
	}

	public String getWeb_path_s() {
		return web_path_s;
	}

	public void setWeb_path_s(String web_path_s) {
		this.web_path_s = web_path_s;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	

	
	
}
