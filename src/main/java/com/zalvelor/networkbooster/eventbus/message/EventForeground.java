/*
 * Carries one boolean flag to subscribers, across processes too, as a Parcelable holding a single
 * byte that writeToParcel writes and the Parcel constructor reads back.
 */
package com.zalvelor.networkbooster.eventbus.message;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Whether any of the app's screens is in the foreground.
 */
public class EventForeground implements Parcelable {

    public boolean foreground;

    public EventForeground(boolean foreground) {
        this.foreground = foreground;
    }

    protected EventForeground(Parcel in) {
        // Any nonzero byte reads as true; writeToParcel only ever writes 1 or 0.
        foreground = in.readByte() != 0;
    }

    public static final Creator<EventForeground> CREATOR = new Creator<EventForeground>() {
        @Override
        public EventForeground createFromParcel(Parcel in) {
            return new EventForeground(in);
        }

        @Override
        public EventForeground[] newArray(int size) {
            return new EventForeground[size];
        }
    };

    @Override
    public int describeContents() {
        // 0 tells Android the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (foreground ? 1 : 0));
    }
}
