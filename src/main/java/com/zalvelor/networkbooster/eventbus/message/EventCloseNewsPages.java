/*
 * A signal-only event: subscribers react to its type alone. Its parcel form is empty, so
 * writeToParcel and the Parcel constructor both do nothing.
 */
package com.zalvelor.networkbooster.eventbus.message;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Asks every open news page to finish. It carries nothing beyond its type.
 */
public class EventCloseNewsPages implements Parcelable {

    public EventCloseNewsPages() {
    }

    /**
     * Reads nothing, matching writeToParcel. A field added later must be written and read on both
     * sides.
     */
    protected EventCloseNewsPages(Parcel in) {
    }

    public static final Creator<EventCloseNewsPages> CREATOR = new Creator<EventCloseNewsPages>() {
        @Override
        public EventCloseNewsPages createFromParcel(Parcel in) {
            return new EventCloseNewsPages(in);
        }

        @Override
        public EventCloseNewsPages[] newArray(int size) {
            return new EventCloseNewsPages[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }
}
