package com.lanravio.alliance.api.request;

/**
 * Goods id for buying, ordering and goods details (fans098, fans601, fans600_2); a cash order
 * (fans098) also carries the chosen count and attribute.
 */
public class MallBuyGoodsRequest implements RequestBody {
	private int id;
	private Integer number;
	/**
	 * The chosen attribute, e.g. "颜色:红@尺码:M"
	 */
	private String attribute;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public Integer getNumber() {
		return number;
	}

	public void setNumber(Integer number) {
		this.number = number;
	}

	public String getAttribute() {
		return attribute;
	}

	public void setAttribute(String attribute) {
		this.attribute = attribute;
	}

}
