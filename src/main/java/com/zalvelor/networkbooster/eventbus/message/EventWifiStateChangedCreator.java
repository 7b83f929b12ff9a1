/*
 * Parcelable.Creator for EventWifiStateChanged: reads the state through the protected Parcel
 * constructor and allocates arrays of the requested size.
 */
package com.zalvelor.networkbooster.eventbus.message;

import android.os.Parcel;
import android.os.Parcelable;

final class EventWifiStateChangedCreator  implements  Parcelable.Creator<EventWifiStateChanged> {
    @Override
    public final EventWifiStateChanged createFromParcel(Parcel in) {
        return new  EventWifiStateChanged(in);
    }

    @Override
    public final EventWifiStateChanged[] newArray(int size) {
        return new EventWifiStateChanged[size];
    }
}
