/*
 * Hands Wi-Fi scan results to subscribers, possibly in another process; the list is parceled as a
 * typed list of the framework's ScanResult objects.
 */
package com.zalvelor.networkbooster.eventbus.message;

import android.net.wifi.ScanResult;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * New Wi-Fi scan results are available.
 */
public class EventRefreshWifiList implements Parcelable {

    public List<ScanResult> scanResults;

    public EventRefreshWifiList(List<ScanResult> scanResults) {
        this.scanResults = scanResults;
    }

    protected EventRefreshWifiList(Parcel in) {
        // createTypedArrayList rebuilds each entry through ScanResult.CREATOR; a null list written
        // by writeTypedList reads back as null, and a non-null one arrives as a new list, not the
        // sender's instance.
        scanResults = in.createTypedArrayList(ScanResult.CREATOR);
    }

    public static final Creator<EventRefreshWifiList> CREATOR = new Creator<EventRefreshWifiList>() {
        @Override
        public EventRefreshWifiList createFromParcel(Parcel in) {
            return new EventRefreshWifiList(in);
        }

        @Override
        public EventRefreshWifiList[] newArray(int size) {
            return new EventRefreshWifiList[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(scanResults);
    }
}
