/*
 * Paged response body holding mall goods entries and a power_value, which is a String here, unlike
 * the int field of the same name in LoveEnergyStateResponse.
 */
package com.lanravio.alliance.api.response;

import java.util.List;

import org.fans.http.frame.packet.Name;

public class MallGoodInfoList extends PageableResponseBody {

	private String power_value;

	public String getPower_value() {
		return power_value;
	}

	public void setPower_value(String power_value) {
		this.power_value = power_value;
	}

	@Name("items")
	private List<MallGoodsItem> items;

	public List<MallGoodsItem> getItems() {
		return items;
	}

	public void setItems(List<MallGoodsItem> items) {
		this.items = items;
	}

}
