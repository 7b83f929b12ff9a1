/*
 * Reports the hotspot's connected client count to subscribers; the count is one int in the parcel,
 * written by writeToParcel and read by the Parcel constructor.
 */
package com.zalvelor.networkbooster.eventbus.message;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Number of clients connected to the portable hotspot; 0 is sent too, when the last one leaves.
 */
public class EventWifiApClientsChanged implements Parcelable {

    public int clientCount;

    public EventWifiApClientsChanged(int clientCount) {
        // The count is stored unchecked, and 0 is an ordinary value rather than a missing one, so
        // this class cannot tell "no clients" from "no data".
        this.clientCount = clientCount;
    }

    protected EventWifiApClientsChanged(Parcel in) {
        clientCount = in.readInt();
    }

    public static final Creator<EventWifiApClientsChanged> CREATOR = new Creator<EventWifiApClientsChanged>() {
        @Override
        public EventWifiApClientsChanged createFromParcel(Parcel in) {
            return new EventWifiApClientsChanged(in);
        }

        @Override
        public EventWifiApClientsChanged[] newArray(int size) {
            return new EventWifiApClientsChanged[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(clientCount);
    }
}
