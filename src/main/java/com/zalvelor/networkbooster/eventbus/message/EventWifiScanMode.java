/*
 * Parcelable event carrying one flag for high-frequency Wi-Fi scanning, set at construction and
 * exposed through isHighFrequencyScanWifi.
 */
package com.zalvelor.networkbooster.eventbus.message;

import android.os.Parcel;
import android.os.Parcelable;

public class EventWifiScanMode implements Parcelable{

    private boolean highFrequencyScan = false;

    public boolean isHighFrequencyScanWifi() {
        return highFrequencyScan;
    }

    protected EventWifiScanMode(Parcel in) {
        // Any nonzero byte reads as true; writeToParcel writes 1 or 0, so the flag round-trips.
        highFrequencyScan = in.readByte() != 0;
    }

    public EventWifiScanMode(boolean highFrequencyScan){
        this.highFrequencyScan = highFrequencyScan;
    }

    /**
     * Parcelable requires this static CREATOR field for unmarshalling.
     */
    public static final Creator<EventWifiScanMode> CREATOR = new EventWifiScanModeCreator();

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (highFrequencyScan ? 1 : 0));
    }
}
