/*
 * Packs an article list answer into a Parcel so it can reach another process. writeToParcel and
 * the Parcel constructor must keep the same field order: success byte, typed article list,
 * language, country, requestCode.
 */
package com.zalvelor.networkbooster.eventbus.message;

import android.os.Parcel;
import android.os.Parcelable;

import com.zalvelor.networkbooster.beans.HubiiArticle;

import java.util.List;

/**
 * Answer to an article list request. requestCode is the code the request carried, so a screen
 * takes only the answers to its own requests. articles is null when success is false.
 */
public class EventHubiiListResponse implements Parcelable {

    public boolean success;
    public List<HubiiArticle> articles;
    public String language;
    public String country;
    public int requestCode;

    public EventHubiiListResponse(boolean success, List<HubiiArticle> articles, String language, String country, int requestCode) {
        this.success = success;
        this.articles = articles;
        this.language = language;
        this.country = country;
        this.requestCode = requestCode;
    }

    protected EventHubiiListResponse(Parcel in) {
        success = in.readByte() != 0;
        // createTypedArrayList rebuilds each HubiiArticle through its CREATOR; a null list written
        // by writeTypedList comes back as null, so a failed answer's articles stay null on the far
        // side.
        articles = in.createTypedArrayList(HubiiArticle.CREATOR);
        language = in.readString();
        country = in.readString();
        requestCode = in.readInt();
    }

    public static final Creator<EventHubiiListResponse> CREATOR = new Creator<EventHubiiListResponse>() {
        @Override
        public EventHubiiListResponse createFromParcel(Parcel in) {
            return new EventHubiiListResponse(in);
        }

        @Override
        public EventHubiiListResponse[] newArray(int size) {
            return new EventHubiiListResponse[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (success ? 1 : 0));
        // Reordering this write without the same change in the Parcel constructor makes the reader
        // take the wrong bytes for every later field.
        dest.writeTypedList(articles);
        dest.writeString(language);
        dest.writeString(country);
        dest.writeInt(requestCode);
    }
}
