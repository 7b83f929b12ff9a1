package com.zalvelor.networkbooster.eventbus.message;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Asks the scanner for a LAN device scan. The flag is echoed back in EventScanWifiDeviceUpdate.scanFlag, so a
 * screen only takes the updates of its own request.
 */
public class EventDeviceRefresh implements Parcelable {

    public int scanFlag;

    public EventDeviceRefresh(int scanFlag) {
        this.scanFlag = scanFlag;
    }

    protected EventDeviceRefresh(Parcel in) {
        scanFlag = in.readInt();
    }

    public static final Creator<EventDeviceRefresh> CREATOR = new Creator<EventDeviceRefresh>() {
        @Override
        public EventDeviceRefresh createFromParcel(Parcel in) {
            return new EventDeviceRefresh(in);
        }

        @Override
        public EventDeviceRefresh[] newArray(int size) {
            return new EventDeviceRefresh[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(scanFlag);
    }
}
