/*
 * Parcelable.Creator for EventWifiScanMode: builds instances from a Parcel through the protected
 * constructor and allocates arrays of the requested size.
 */
package com.zalvelor.networkbooster.eventbus.message;

import android.os.Parcel;
import android.os.Parcelable;

final class EventWifiScanModeCreator  implements  Parcelable.Creator<EventWifiScanMode> {
    @Override
    public final EventWifiScanMode createFromParcel(Parcel in) {
        return new  EventWifiScanMode(in);
    }

    @Override
    public final EventWifiScanMode[] newArray(int size) {
        return new EventWifiScanMode[size];
    }
}
