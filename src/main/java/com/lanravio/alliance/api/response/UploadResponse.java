/*
 * Describes one uploaded file as the server returns it: its type, its id, the large and small
 * paths, and a single path used for audio and video. It implements Parcelable so it can be passed
 * between Android components.
 */
package com.lanravio.alliance.api.response;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 
 * Description  上传接口返回数据
 *
 */
public class UploadResponse implements ResponseBody,Parcelable{

	/**
	 * The type is a plain string, so compare it with equals against the server's values.
	 */
	private String type ;//返回数据类型 image photo（语音、视频）
	/**
	 * 视频、语音时会用到这个变量，相当于 web_path_s = web_path_b
	 */
	private String web_path ;
	private String web_path_b ;// 大图片地址
	private String web_path_s ;// 小图片地址
	private String id ;// 图片的ID

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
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

	public String getWeb_path() {
		return web_path;
	}

	public void setWeb_path(String web_path) {
		this.web_path = web_path;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		
	}

}
