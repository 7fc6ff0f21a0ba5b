/*
 * Holds the contact and address fields of a delivery address as a plain request body. Every field
 * is a string with a getter and a setter and no checks, so any of them may be left null.
 */
package com.lanravio.alliance.api.request;

/**
 * Delivery address sent with fans603; the keys are the ones DeliveryAddressResponse reads back.
 */
public class DeliveryAddressRequest implements RequestBody {
	private String linkman;
	private String phone_number;
	private String postcode;
	private String address;
	private String area;
	private String qq;

	public String getLinkman() {
		return linkman;
	}

	public void setLinkman(String linkman) {
		this.linkman = linkman;
	}

	public String getPhone_number() {
		return phone_number;
	}

	public void setPhone_number(String phone_number) {
		this.phone_number = phone_number;
	}

	public String getPostcode() {
		return postcode;
	}

	public void setPostcode(String postcode) {
		this.postcode = postcode;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getArea() {
		return area;
	}

	public void setArea(String area) {
		this.area = area;
	}

	public String getQq() {
		return qq;
	}

	public void setQq(String qq) {
		this.qq = qq;
	}

}
