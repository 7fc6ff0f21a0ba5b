package com.lanravio.alliance.api.request;

/**
 * Props bought with love energy (fans509, fans510): items_id "1" is the VIP props group,
 * detail_id the chosen VIPTypeList entry.
 */
public class LoveEnergyPropsRequest implements RequestBody {
	private String items_id;
	private String detail_id;

	public String getItems_id() {
		return items_id;
	}

	public void setItems_id(String items_id) {
		this.items_id = items_id;
	}

	public String getDetail_id() {
		return detail_id;
	}

	public void setDetail_id(String detail_id) {
		this.detail_id = detail_id;
	}

}
