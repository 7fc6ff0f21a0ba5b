/*
 * Holds one fans activity row as eleven Strings, so times, counts and status all stay text exactly
 * as the server sent them. Implementing Serializable lets the whole object be handed on in one
 * piece, and since every field is a String, nothing else needs to be serializable.
 */
package com.lanravio.alliance.api.response;

import java.io.Serializable;
import org.fans.http.frame.packet.ApiPacket;

/**
 * One fans activity (fans071_1); passed whole to the detail page in a Bundle.
 */
public class FansTrendsItem implements ApiPacket, Serializable {

	/**
	 * Pinned so that adding or removing a field does not by itself reject an older serialized
	 * copy; change it when a change makes old copies wrong to read.
	 */
	private static final long serialVersionUID = 1L;

	private String title;
	private String activity_icon;
	private String full_address;
	/**
	 * Begin and end times are kept as the server's strings, with no parsing or time zone applied
	 * here.
	 */
	private String begin_time;
	private String end_time;
	private String remark;
	/**
	 * A count carried as text: parse it before doing arithmetic, and expect a
	 * NumberFormatException on a non-numeric value.
	 */
	private String reply_count;
	private String context;
	/**
	 * "1" 进行中
	 */
	private String status;
	private String address;
	private String activity_date;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getActivity_icon() {
		return activity_icon;
	}

	public void setActivity_icon(String activity_icon) {
		this.activity_icon = activity_icon;
	}

	public String getFull_address() {
		return full_address;
	}

	public void setFull_address(String full_address) {
		this.full_address = full_address;
	}

	public String getBegin_time() {
		return begin_time;
	}

	public void setBegin_time(String begin_time) {
		this.begin_time = begin_time;
	}

	public String getEnd_time() {
		return end_time;
	}

	public void setEnd_time(String end_time) {
		this.end_time = end_time;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getReply_count() {
		return reply_count;
	}

	public void setReply_count(String reply_count) {
		this.reply_count = reply_count;
	}

	public String getContext() {
		return context;
	}

	public void setContext(String context) {
		this.context = context;
	}

	/**
	 * Compare with "1".equals(getStatus()) so that a null status reads as not matching instead of
	 * throwing.
	 */
	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getActivity_date() {
		return activity_date;
	}

	public void setActivity_date(String activity_date) {
		this.activity_date = activity_date;
	}

}
