package com.lanravio.alliance.vo;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A picked or taken picture on this device: imgPath is the original file, compressedPath the
 * smaller copy made for upload (the grid makes it; a taken photo is already compressed). Returned by
 * the photo grid as a Parcelable list.
 */
public class Photo implements Parcelable, java.io.Serializable {

	public String id;
	public String imgPath;
	public String compressedPath;

	public Photo() {
	}

	public String getImageUri() {
		return "file://" + imgPath;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(id);
		dest.writeString(imgPath);
		dest.writeString(compressedPath);
	}

	public static final Creator<Photo> CREATOR = new Creator<Photo>() {

		@Override
		public Photo createFromParcel(Parcel source) {
			Photo photo = new Photo();
			photo.id = source.readString();
			photo.imgPath = source.readString();
			photo.compressedPath = source.readString();
			return photo;
		}

		@Override
		public Photo[] newArray(int size) {
			return new Photo[size];
		}
	};

}
