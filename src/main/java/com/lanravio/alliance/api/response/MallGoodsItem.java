/*
 * A goods row that moves between screens as a Parcelable: writeToParcel flattens the ten fields,
 * and CREATOR rebuilds an item by reading them back in the same order. Prices, popularity and
 * pay_type stay Strings. goods_img and attribute are packed strings whose separators are given in
 * the field comments, so callers split them before use.
 */
package com.lanravio.alliance.api.response;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One goods item (fans600, fans600_1 lists; whole data of fans600_2), also the order reply of
 * fans098 (order_id). Passed between screens as a Parcelable.
 */
public class MallGoodsItem implements ResponseBody, Parcelable {
	/**
	 * An int written with writeInt and read with readInt; changing its type means changing both
	 * calls.
	 */
	private int id;
	private String goods_name;
	private String goods_price;
	private String old_goods_price;
	/**
	 * 图片地址以 "@X@" 相连
	 */
	private String goods_img;
	private String remark;
	private String popularity_value;
	/**
	 * "1" 现金(¥), 其它 爱心能量
	 */
	private String pay_type;
	/**
	 * "颜色#&#红@蓝#@#尺码#&#S@M"
	 */
	private String attribute;
	/**
	 * fans098 下单后返回
	 */
	private String order_id;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getGoods_name() {
		return goods_name;
	}

	public void setGoods_name(String goods_name) {
		this.goods_name = goods_name;
	}

	public String getGoods_price() {
		return goods_price;
	}

	public void setGoods_price(String goods_price) {
		this.goods_price = goods_price;
	}

	public String getOld_goods_price() {
		return old_goods_price;
	}

	public void setOld_goods_price(String old_goods_price) {
		this.old_goods_price = old_goods_price;
	}

	public String getGoods_img() {
		return goods_img;
	}

	public void setGoods_img(String goods_img) {
		this.goods_img = goods_img;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getPopularity_value() {
		return popularity_value;
	}

	public void setPopularity_value(String popularity_value) {
		this.popularity_value = popularity_value;
	}

	public String getPay_type() {
		return pay_type;
	}

	public void setPay_type(String pay_type) {
		this.pay_type = pay_type;
	}

	public String getAttribute() {
		return attribute;
	}

	public void setAttribute(String attribute) {
		this.attribute = attribute;
	}

	/**
	 * The only camelCase accessor pair in the class; the field keeps the snake_case name order_id.
	 */
	public String getOrderId() {
		return order_id;
	}

	public void setOrderId(String order_id) {
		this.order_id = order_id;
	}

	@Override
	public int describeContents() {
		// Returns 0 because the parcel holds only an int and Strings, with no file descriptors.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The write order must match the read order in CREATOR.createFromParcel.
		dest.writeInt(id);
		dest.writeString(goods_name);
		dest.writeString(goods_price);
		dest.writeString(old_goods_price);
		// writeString accepts null and readString gives it back as null, so unset fields come back
		// as null.
		dest.writeString(goods_img);
		dest.writeString(remark);
		dest.writeString(popularity_value);
		dest.writeString(pay_type);
		dest.writeString(attribute);
		dest.writeString(order_id);
	}

	/**
	 * Android finds this public static field by the name CREATOR to unparcel the class, so
	 * renaming it breaks unparceling.
	 */
	public static final Creator<MallGoodsItem> CREATOR = new Creator<MallGoodsItem>() {

		@Override
		public MallGoodsItem createFromParcel(Parcel source) {
			// Uses the implicit no-argument constructor and sets the fields directly, so no setter
			// runs while unparceling.
			MallGoodsItem item = new MallGoodsItem();
			// Reads must follow the write order exactly; for example, swapping goods_price and
			// old_goods_price here would silently swap the two prices.
			item.id = source.readInt();
			item.goods_name = source.readString();
			item.goods_price = source.readString();
			item.old_goods_price = source.readString();
			item.goods_img = source.readString();
			item.remark = source.readString();
			item.popularity_value = source.readString();
			item.pay_type = source.readString();
			item.attribute = source.readString();
			item.order_id = source.readString();
			return item;
		}

		@Override
		public MallGoodsItem[] newArray(int size) {
			// Used when a Parcel reads an array of items; it returns an array of the given size
			// filled with nulls.
			return new MallGoodsItem[size];
		}
	};

}
