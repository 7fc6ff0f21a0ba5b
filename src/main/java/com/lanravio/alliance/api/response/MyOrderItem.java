/*
 * One order row with order id, payment status, quantity, attribute, goods id, name, price and
 * image, time added and order type. Status, quantity and goods id are ints; the rest are Strings
 * kept as sent.
 */
package com.lanravio.alliance.api.response;

import org.fans.http.frame.packet.ApiPacket;

public class MyOrderItem implements ApiPacket {
	private String order_id;
	private int pay_status;
	private int number;
	private String attribute;
	/**
	 * An int, matching MallGoodsItem.id, which is also an int.
	 */
	private int goods_id;
	private String goods_name;
	private String add_time;
	/**
	 * "1" 现金
	 */
	private String order_type;
	private String goods_price;
	/**
	 * 图片地址以 "@X@" 相连
	 */
	private String goods_img;

	public String getOrder_id() {
		return order_id;
	}

	public void setOrder_id(String order_id) {
		this.order_id = order_id;
	}

	public int getPay_status() {
		return pay_status;
	}

	public void setPay_status(int pay_status) {
		this.pay_status = pay_status;
	}

	public int getNumber() {
		return number;
	}

	public void setNumber(int number) {
		this.number = number;
	}

	public String getAttribute() {
		return attribute;
	}

	public void setAttribute(String attribute) {
		this.attribute = attribute;
	}

	public int getGoods_id() {
		return goods_id;
	}

	public void setGoods_id(int goods_id) {
		this.goods_id = goods_id;
	}

	public String getGoods_name() {
		return goods_name;
	}

	public void setGoods_name(String goods_name) {
		this.goods_name = goods_name;
	}

	public String getAdd_time() {
		return add_time;
	}

	public void setAdd_time(String add_time) {
		this.add_time = add_time;
	}

	/**
	 * Compare with "1".equals(getOrder_type()) so that a null type does not throw.
	 */
	public String getOrder_type() {
		return order_type;
	}

	public void setOrder_type(String order_type) {
		this.order_type = order_type;
	}

	public String getGoods_price() {
		return goods_price;
	}

	public void setGoods_price(String goods_price) {
		this.goods_price = goods_price;
	}

	public String getGoods_img() {
		return goods_img;
	}

	public void setGoods_img(String goods_img) {
		this.goods_img = goods_img;
	}

}
