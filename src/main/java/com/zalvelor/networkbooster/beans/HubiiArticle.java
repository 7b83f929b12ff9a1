/*
 * Holds one article's id, header, excerpt, image, publish-time string and publication name, and
 * passes between Android components as a Parcelable. initPublishedTime turns the Published string
 * into epoch milliseconds in PublishedTime, using the shared formatter. It must be called after
 * Published is set, because apart from the parcel constructor nothing else fills PublishedTime.
 * writeToParcel and the Parcel constructor must handle the fields in the same order.
 */
package com.zalvelor.networkbooster.beans;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Hubii文章模型
 */
public class HubiiArticle implements Parcelable {

	/**
	 * Tài liệu ID definition
	 */
	public String ArticleId;

	/**
	 * Tiêu đề
	 */
	public String Header;

	/**
	 * Excerpts (ngắn tiêu đề giới thiệu)
	 */
	public String Excerpt;

	/**
	 * Hình ảnh
	 */
	public HubiiImage Image;

	/**
	 * 出版时间
	 */
	public String Published;

	/**
	 * 出版时间（long型）
	 */
	public long PublishedTime = 0;

	/**
	 * 出版商名称
	 */
	public String PublicationName;

	public HubiiArticle() {
	}

	/**
	 * 初始化 PublishedTime
	 */
	public void initPublishedTime() {
		// Both a null string and a ParseException leave PublishedTime at 0, so 0 means the time is
		// unknown.
		if (Published == null) {
			PublishedTime = 0;
			return;
		}
		try {
			// The text must match the pattern exactly, with a literal T, three millisecond digits
			// and a trailing literal Z.
			PublishedTime = dateFormatter.parse(Published).getTime();
		} catch (ParseException e) {
			e.printStackTrace();
			PublishedTime = 0;
		}
	}

	/**
	 * 日期格式化参考
	 */
	public static final SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'",
			Locale.ENGLISH) {
		{
			// The literal Z is not read as a zone, so the parser is fixed to GMT. Otherwise the
			// device's time zone would shift the parsed value.
			setTimeZone(TimeZone.getTimeZone("GMT"));
		}
	};

	/**
	 * 是否拥有图像
	 */
	public boolean hasImage() {
		// Returns false when there is no image or when its url is null or empty.
		return Image != null && !TextUtils.isEmpty(Image.url);
	}

	/*
	 * 
	 * Parcelable start
	 */
	protected HubiiArticle(Parcel in) {
		// The reads follow the exact order used in writeToParcel; reordering either side would put
		// values into the wrong fields.
		ArticleId = in.readString();
		Header = in.readString();
		Excerpt = in.readString();
		// HubiiImage's class loader lets the nested Parcelable be rebuilt.
		Image = in.readParcelable(HubiiImage.class.getClassLoader());
		Published = in.readString();
		PublishedTime = in.readLong();
		PublicationName = in.readString();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(ArticleId);
		dest.writeString(Header);
		dest.writeString(Excerpt);
		dest.writeParcelable(Image, flags);
		dest.writeString(Published);
		dest.writeLong(PublishedTime);
		dest.writeString(PublicationName);
	}

	/**
	 * Android uses CREATOR to rebuild articles and arrays of articles from a Parcel.
	 */
	public static final Creator<HubiiArticle> CREATOR = new Creator<HubiiArticle>() {
		@Override
		public HubiiArticle createFromParcel(Parcel in) {
			return new HubiiArticle(in);
		}

		@Override
		public HubiiArticle[] newArray(int size) {
			return new HubiiArticle[size];
		}
	};

	/*
	 * 
	 * Parcelable end
	 */

}
