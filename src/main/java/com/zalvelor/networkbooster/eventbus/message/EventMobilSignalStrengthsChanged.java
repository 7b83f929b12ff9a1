/*
 * Passes a changed signal strength reading to subscribers, across processes as a Parcelable
 * holding one int that writeToParcel writes and the Parcel constructor reads back.
 */
package com.zalvelor.networkbooster.eventbus.message;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The GSM signal strength (0-31, 99 = unknown) changed.
 */
public class EventMobilSignalStrengthsChanged implements Parcelable {

    public int signalStrength;

    public EventMobilSignalStrengthsChanged(int signalStrength) {
        // The value is stored as given; nothing here clamps it to 0-31 or checks for 99, so
        // readers must handle both.
        this.signalStrength = signalStrength;
    }

    protected EventMobilSignalStrengthsChanged(Parcel in) {
        signalStrength = in.readInt();
    }

    public static final Creator<EventMobilSignalStrengthsChanged> CREATOR = new Creator<EventMobilSignalStrengthsChanged>() {
        @Override
        public EventMobilSignalStrengthsChanged createFromParcel(Parcel in) {
            return new EventMobilSignalStrengthsChanged(in);
        }

        @Override
        public EventMobilSignalStrengthsChanged[] newArray(int size) {
            return new EventMobilSignalStrengthsChanged[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(signalStrength);
    }
}
