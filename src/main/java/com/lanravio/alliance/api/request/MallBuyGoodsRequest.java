package com.lanravio.alliance.api.request;

/**
 * Goods id for buying, ordering and goods details (fans098, fans601, fans600_2).
 */
public class MallBuyGoodsRequest implements RequestBody {
	private int id;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

}
