/*
 * Carries an article image's address and size between components as a Parcelable.
 */
package com.zalvelor.networkbooster.beans;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Hubii文章图片: its address and size in pixels (0 when not known).
 */
public class HubiiImage implements Parcelable {

	public String url;

	public int width;

	public int height;

	/**
	 * width and height stay 0 until a caller sets them.
	 */
	public HubiiImage(String url) {
		this.url = url;
	}

	protected HubiiImage(Parcel in) {
		// Reads url, width, height in the order writeToParcel writes them; changing either side
		// alone would misread the fields.
		url = in.readString();
		width = in.readInt();
		height = in.readInt();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(url);
		dest.writeInt(width);
		dest.writeInt(height);
	}

	public static final Creator<HubiiImage> CREATOR = new Creator<HubiiImage>() {
		@Override
		public HubiiImage createFromParcel(Parcel in) {
			return new HubiiImage(in);
		}

		@Override
		public HubiiImage[] newArray(int size) {
			return new HubiiImage[size];
		}
	};

}
