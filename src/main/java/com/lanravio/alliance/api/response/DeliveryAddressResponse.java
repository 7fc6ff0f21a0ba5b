/*
 * Holds a delivery address as six strings, passes it between Android components as a Parcelable,
 * and converts it to and from the GDUserAddress database record. The write order in writeToParcel
 * must match the read order in CREATOR exactly, because Parcel values carry no field names.
 * toBeNewOne overwrites every field from a stored record, and convertToGDUserAddress builds a
 * record back only when all six fields are non-null, parsing the numeric ones and tagging the
 * record with the current user's id.
 */
package com.lanravio.alliance.api.response;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.lanravio.alliance.FansApplaction;
import com.lanravio.alliance.db.greendao.GDUserAddress;

public class DeliveryAddressResponse implements ResponseBody, Parcelable {

    private String linkman; // 收货人

    private String phone_number; // 电话号码

    private String postcode; // 邮政编码

    private String address; // 详细地址

    private String area; // 所在地区

    /**
     * Kept as a string here but stored as a number in GDUserAddress, as convertToGDUserAddress
     * shows.
     */
    private String qq;

    public String getQq() {
        return qq;
    }

    public void setQq(String qq) {
        this.qq = qq;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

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

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getPostcode() {
        return postcode;
    }

    public void setPostcode(String postcode) {
        this.postcode = postcode;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order is linkman, phone_number, postcode, address, area, qq, and createFromParcel reads
        // in that same order, so a new field must be added at the same position in both. Null
        // fields survive the round trip because writeString and readString carry null.
        dest.writeString(linkman);
        dest.writeString(phone_number);
        dest.writeString(postcode);
        dest.writeString(address);
        dest.writeString(area);
        dest.writeString(qq);
    }

    public static final Creator<DeliveryAddressResponse> CREATOR = new Creator<DeliveryAddressResponse>() {

        @Override
        public DeliveryAddressResponse createFromParcel(Parcel source) {
            DeliveryAddressResponse response = new DeliveryAddressResponse();
            response.setLinkman(source.readString());
            response.setPhone_number(source.readString());
            response.setPostcode(source.readString());
            response.setAddress(source.readString());
            response.setArea(source.readString());
            response.setQq(source.readString());
            return response;
        }

        @Override
        public DeliveryAddressResponse[] newArray(int size) {
            return new DeliveryAddressResponse[size];
        }
    };

    /**
     * Overwrites every field from the stored address. Numeric values become decimal strings; the
     * postcode gets back the leading zeros of its six digits, e.g. 30001 becomes "030001". These
     * strings parse back to the same numbers in convertToGDUserAddress.
     */
    public void toBeNewOne(GDUserAddress gdUserAddress) {
        this.linkman = gdUserAddress.getNickname();
        this.phone_number = String.valueOf(gdUserAddress.getTel_num());
        this.postcode = String.format("%06d", gdUserAddress.getPost_code());
        this.address = gdUserAddress.getDetail_address();
        this.area = gdUserAddress.getArea();
        this.qq = String.valueOf(gdUserAddress.getQq_num());
    }

    public GDUserAddress convertToGDUserAddress() {
        // Stays null, and null is returned, if any one of the six fields is null; an empty string
        // still passes this check.
        GDUserAddress gdUserAddress = null;
        if (this.linkman != null && this.phone_number != null && this.postcode != null
                && this.address != null && this.area != null && this.qq != null) {
            gdUserAddress = new GDUserAddress();
            gdUserAddress.setArea(this.area);
            gdUserAddress.setDetail_address(this.address);
            gdUserAddress.setNickname(this.linkman);
            // An empty string maps to 0. Spaces and dashes are removed from the phone number
            // first. Other text with non-digits such as "12-34" in the postcode or QQ, or a value
            // too large for a long, throws NumberFormatException.
            gdUserAddress.setPost_code(TextUtils.isEmpty(postcode) ? 0 : Long.parseLong(postcode));
            gdUserAddress.setQq_num(TextUtils.isEmpty(qq) ? 0 : Long.parseLong(qq));
            // For example "12 34-56" becomes "123456" and is stored as 123456; a leading zero, as
            // in "0123", is lost once parsed, and toBeNewOne later turns it back into "123".
            String tel = phone_number.replaceAll("[\\s-]", "");
            gdUserAddress.setTel_num(TextUtils.isEmpty(tel) ? 0 : Long.parseLong(tel));
            // The user id comes from the application's getUser_2() object at call time, so the
            // record belongs to whichever user is current when this runs.
            gdUserAddress.setUser_id(FansApplaction.getInstance().getUser_2().getId());
        }
        return gdUserAddress;
    }
}
