package com.zalvelor.networkbooster.eventbus.message;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Parcel;
import android.os.Parcelable;
import android.telephony.TelephonyManager;

/**
 * The active connection changed. networkType is a code: 0x1000 (4096) Wi-Fi; 0x2001, 0x2002,
 * 0x2004 (8193, 8194, 8196) mobile 2G, 3G, 4G; 0x10000001 connected through another kind of
 * network; 0x10000002 no connection (also shown as flight mode). extra holds the operator name,
 * filled in later by the remote service; it is never null.
 */
public class EventConnectionTypeChanged implements Parcelable {

    public static final int WIFI = 0x1000;
    public static final int MOBILE = 0x2000;
    public static final int OTHER = 0x10000001;
    public static final int NONE = 0x10000002;

    public int networkType;
    public String extra = "";

    public EventConnectionTypeChanged(NetworkInfo info) {
        if (info == null || !info.isConnected()) {
            networkType = NONE;
        } else if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            networkType = WIFI;
        } else if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
            networkType = MOBILE | generation(info.getSubtype());
        } else {
            networkType = OTHER;
        }
    }

    /**
     * 1 for 2G, 2 for 3G, 4 for 4G and later. Unknown subtypes count as 2G.
     */
    private static int generation(int subtype) {
        switch (subtype) {
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_TD_SCDMA:
                return 2;
            case TelephonyManager.NETWORK_TYPE_LTE:
            case TelephonyManager.NETWORK_TYPE_IWLAN:
            case TelephonyManager.NETWORK_TYPE_NR:
                return 4;
            default:
                return 1;
        }
    }

    public boolean isMobile() {
        return (networkType & ~0xF) == MOBILE;
    }

    /**
     * Two events are equal when their network types are; extra is filled in after the comparison.
     */
    @Override
    public boolean equals(Object o) {
        return o instanceof EventConnectionTypeChanged && ((EventConnectionTypeChanged) o).networkType == networkType;
    }

    @Override
    public int hashCode() {
        return networkType;
    }

    protected EventConnectionTypeChanged(Parcel in) {
        networkType = in.readInt();
        extra = in.readString();
        if (extra == null) {
            extra = "";
        }
    }

    public static final Creator<EventConnectionTypeChanged> CREATOR = new Creator<EventConnectionTypeChanged>() {
        @Override
        public EventConnectionTypeChanged createFromParcel(Parcel in) {
            return new EventConnectionTypeChanged(in);
        }

        @Override
        public EventConnectionTypeChanged[] newArray(int size) {
            return new EventConnectionTypeChanged[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(networkType);
        dest.writeString(extra);
    }
}
