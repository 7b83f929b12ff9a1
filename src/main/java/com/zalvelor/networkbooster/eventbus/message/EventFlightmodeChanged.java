/*
 * Posted with the new airplane-mode state; as a Parcelable it can be rebuilt from the parcel that
 * writeToParcel fills.
 */
package com.zalvelor.networkbooster.eventbus.message;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Airplane mode was switched on or off. The boolean travels as one byte.
 */
public class EventFlightmodeChanged implements Parcelable {

    public boolean flightMode;

    public EventFlightmodeChanged(boolean flightMode) {
        this.flightMode = flightMode;
    }

    protected EventFlightmodeChanged(Parcel in) {
        // Any nonzero byte reads as true. writeToParcel writes only 1 or 0, so both states come
        // back exactly.
        flightMode = in.readByte() != 0;
    }

    public static final Creator<EventFlightmodeChanged> CREATOR = new Creator<EventFlightmodeChanged>() {
        @Override
        public EventFlightmodeChanged createFromParcel(Parcel in) {
            return new EventFlightmodeChanged(in);
        }

        @Override
        public EventFlightmodeChanged[] newArray(int size) {
            return new EventFlightmodeChanged[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Must stay the only value written, since the Parcel constructor reads exactly one byte
        // back.
        dest.writeByte((byte) (flightMode ? 1 : 0));
    }
}
