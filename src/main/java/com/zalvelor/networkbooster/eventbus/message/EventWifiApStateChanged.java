/*
 * Passes a hotspot state code to subscribers as a Parcelable with one int, kept exactly as given.
 */
package com.zalvelor.networkbooster.eventbus.message;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Hotspot state as the framework broadcasts it: 10 disabling, 11 disabled, 12 enabling, 13 enabled, 14 failed.
 */
public class EventWifiApStateChanged implements Parcelable {

    public int state;

    public EventWifiApStateChanged(int state) {
        // No check against the 10-14 range happens here: 13 stays 13 and any other code passes
        // through unchanged, so readers need a default case.
        this.state = state;
    }

    protected EventWifiApStateChanged(Parcel in) {
        state = in.readInt();
    }

    public static final Creator<EventWifiApStateChanged> CREATOR = new Creator<EventWifiApStateChanged>() {
        @Override
        public EventWifiApStateChanged createFromParcel(Parcel in) {
            return new EventWifiApStateChanged(in);
        }

        @Override
        public EventWifiApStateChanged[] newArray(int size) {
            return new EventWifiApStateChanged[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(state);
    }
}
