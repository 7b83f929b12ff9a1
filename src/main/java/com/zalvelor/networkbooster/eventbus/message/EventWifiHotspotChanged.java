/*
 * Parcelable event holding a hotspot ssid and password, written and read in that order so it can
 * cross process boundaries.
 */
package com.zalvelor.networkbooster.eventbus.message;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 定义热点事件实体类
 */
public class EventWifiHotspotChanged implements Parcelable {


    // 热点名称
    public String ssid = null;
    // 热点密码
    public String password = null;

    public EventWifiHotspotChanged(String ssid, String password) {
        this.ssid = ssid;
        this.password = password;
    }

    /**
     * Reads fields in the order writeToParcel writes them; an empty ssid becomes null, so null
     * round-trips, but a real empty ssid also arrives as null.
     */
    protected EventWifiHotspotChanged(Parcel in) {
        this.ssid = in.readString();
        if(this.ssid.equals("")){
            this.ssid = null;
        }
        this.password = in.readString();
    }

    public static final Creator<EventWifiHotspotChanged> CREATOR = new EventWifiHotspotChangedCreator();

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(ssid==null?"":ssid);
        dest.writeString(password);
    }
}
