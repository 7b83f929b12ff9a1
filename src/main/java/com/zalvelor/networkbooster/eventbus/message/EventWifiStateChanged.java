/*
 * Parcelable event carrying one WifiManager state int, sent as a single int so it can cross
 * process boundaries.
 */
package com.zalvelor.networkbooster.eventbus.message;

import android.net.wifi.WifiManager;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * 定义wifi状态改变的事件实体类
 */
public class EventWifiStateChanged implements Parcelable {


    public int state;

    public EventWifiStateChanged(int state) {
        this.state = state;
    }

    protected EventWifiStateChanged(Parcel in) {
        this.state = in.readInt();
    }

    public static final Creator<EventWifiStateChanged> CREATOR = new EventWifiStateChangedCreator();

    /**
     * True while Wi-Fi is enabling as well as once it is enabled; the disabling, disabled and
     * unknown states give false.
     */
    public boolean isEnable(){
        return state == WifiManager.WIFI_STATE_ENABLING || state == WifiManager.WIFI_STATE_ENABLED;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(state);
    }
}
