/*
 * Wraps one flag in a Parcelable so the traffic-report request can cross processes; it travels as
 * one byte, 1 for true and 0 for false.
 */
package com.zalvelor.networkbooster.eventbus.message;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Asks the remote side for the traffic reports. The flag is passed on unread by this class.
 */
public class EventTrafficReports implements Parcelable {

    public boolean notify;

    /**
     * notify here is a plain field and does not touch Object.notify(), which is a method.
     */
    public EventTrafficReports(boolean notify) {
        this.notify = notify;
    }

    protected EventTrafficReports(Parcel in) {
        // Nonzero reads as true, the inverse of the ternary in writeToParcel.
        notify = in.readByte() != 0;
    }

    public static final Creator<EventTrafficReports> CREATOR = new Creator<EventTrafficReports>() {
        @Override
        public EventTrafficReports createFromParcel(Parcel in) {
            return new EventTrafficReports(in);
        }

        @Override
        public EventTrafficReports[] newArray(int size) {
            return new EventTrafficReports[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (notify ? 1 : 0));
    }
}
