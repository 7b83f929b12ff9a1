/*
 * Announces the new on/off state of network protection; as a Parcelable it crosses processes as
 * one byte, 1 for on and 0 for off, written in writeToParcel and decoded in the Parcel
 * constructor.
 */
package com.zalvelor.networkbooster.eventbus.message;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Network protection was turned on or off.
 */
public class EventNetworkProtectingChanged implements Parcelable {

    public boolean isProtect;

    public EventNetworkProtectingChanged(boolean isProtect) {
        this.isProtect = isProtect;
    }

    protected EventNetworkProtectingChanged(Parcel in) {
        // The test is for nonzero rather than for 1, so any nonzero byte gives true.
        isProtect = in.readByte() != 0;
    }

    public static final Creator<EventNetworkProtectingChanged> CREATOR = new Creator<EventNetworkProtectingChanged>() {
        @Override
        public EventNetworkProtectingChanged createFromParcel(Parcel in) {
            return new EventNetworkProtectingChanged(in);
        }

        @Override
        public EventNetworkProtectingChanged[] newArray(int size) {
            return new EventNetworkProtectingChanged[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (isProtect ? 1 : 0));
    }
}
