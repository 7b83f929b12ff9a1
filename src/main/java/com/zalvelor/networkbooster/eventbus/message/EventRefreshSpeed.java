/*
 * Reports a speed sample as two longs that cross processes as a Parcelable, download first and
 * upload second, in both writeToParcel and the Parcel constructor.
 */
package com.zalvelor.networkbooster.eventbus.message;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Current download and upload speed in bytes per second; (0, 0) when the speed timer stops.
 */
public class EventRefreshSpeed implements Parcelable {

    public long downloadSpeed;
    public long uploadSpeed;

    /**
     * Nothing here rejects negative values, and the stopped timer's (0, 0) is an ordinary sample
     * as far as this class goes.
     */
    public EventRefreshSpeed(long downloadSpeed, long uploadSpeed) {
        this.downloadSpeed = downloadSpeed;
        this.uploadSpeed = uploadSpeed;
    }

    protected EventRefreshSpeed(Parcel in) {
        downloadSpeed = in.readLong();
        uploadSpeed = in.readLong();
    }

    public static final Creator<EventRefreshSpeed> CREATOR = new Creator<EventRefreshSpeed>() {
        @Override
        public EventRefreshSpeed createFromParcel(Parcel in) {
            return new EventRefreshSpeed(in);
        }

        @Override
        public EventRefreshSpeed[] newArray(int size) {
            return new EventRefreshSpeed[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Swapping these two writes without swapping the reads would swap download and upload on
        // the far side.
        dest.writeLong(downloadSpeed);
        dest.writeLong(uploadSpeed);
    }
}
