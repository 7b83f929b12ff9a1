/*
 * Parcelable.Creator for EventWifiHotspotChanged: createFromParcel delegates to the protected
 * Parcel constructor, and newArray allocates an array of the requested size filled with nulls.
 */
package com.zalvelor.networkbooster.eventbus.message;

import android.os.Parcel;
import android.os.Parcelable;

final class EventWifiHotspotChangedCreator  implements  Parcelable.Creator<EventWifiHotspotChanged> {
    @Override
    public final EventWifiHotspotChanged createFromParcel(Parcel in) {
        return new  EventWifiHotspotChanged(in);
    }

    @Override
    public final EventWifiHotspotChanged[] newArray(int size) {
        return new EventWifiHotspotChanged[size];
    }
}
