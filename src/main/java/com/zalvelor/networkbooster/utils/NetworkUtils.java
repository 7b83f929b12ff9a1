package com.zalvelor.networkbooster.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

public final class NetworkUtils {
    /**
     * True only for READY or a state not listed here. Absent, unknown, network-locked, PIN and PUK
     * states give false.
     */
    public static boolean isSimNormal(Context context) {
        boolean z=false;
        switch (((TelephonyManager) context.getSystemService("phone")).getSimState()) {
            case TelephonyManager.SIM_STATE_ABSENT:
                z = false;
                break;
            case TelephonyManager.SIM_STATE_UNKNOWN:
                z = false;
                break;
            case TelephonyManager.SIM_STATE_READY:
                z = true;
                break;
            case TelephonyManager.SIM_STATE_NETWORK_LOCKED:
                z = false;
                break;
            case TelephonyManager.SIM_STATE_PIN_REQUIRED:
                z = false;
                break;
            case TelephonyManager.SIM_STATE_PUK_REQUIRED:
                z = false;
                break;
            default:
                z = true;
                break;
        }
        return z;
    }

    public static String getWifiSsid(Context context) {
        String str = null;
        try {
            // Null is returned when there is no connection info or any exception is thrown.
            WifiInfo connectionInfo = ((WifiManager) context.getSystemService("wifi")).getConnectionInfo();
            if (connectionInfo != null) {
                // The SSID can come back wrapped in double quotes. All quotes are stripped, so the
                // bare name is returned.
                str = connectionInfo.getSSID().replace("\"", "");
            }
        } catch (Exception e) {
        }
        return str;
    }

    /**
     * i is a ConnectivityManager type and i2 a TelephonyManager network subtype. Wi-Fi is always
     * fast, and every type other than Wi-Fi or mobile is slow.
     */
    public static boolean isConnectionFast(int i, int i2) {
        boolean z = true;
        if (i == ConnectivityManager.TYPE_WIFI) {
            z = true;
        } else if (i == ConnectivityManager.TYPE_MOBILE) {
            // Cases with a bare break keep z true: EVDO, the HSPA family, LTE, UMTS and EHRPD.
            // 1xRTT, CDMA, EDGE, GPRS, iDEN and any subtype not listed, including newer ones,
            // count as slow.
            switch (i2) {
                case TelephonyManager.NETWORK_TYPE_1xRTT:
                    z = false;
                    break;
                case TelephonyManager.NETWORK_TYPE_CDMA:
                    z = false;
                    break;
                case TelephonyManager.NETWORK_TYPE_EDGE:
                    z = false;
                    break;
                case TelephonyManager.NETWORK_TYPE_EVDO_0:
                    break;
                case TelephonyManager.NETWORK_TYPE_EVDO_A:
                    break;
                case TelephonyManager.NETWORK_TYPE_EVDO_B:
                    break;
                case TelephonyManager.NETWORK_TYPE_GPRS:
                    z = false;
                    break;
                case TelephonyManager.NETWORK_TYPE_HSDPA:
                    break;
                case TelephonyManager.NETWORK_TYPE_HSPA:
                    break;
                case TelephonyManager.NETWORK_TYPE_HSPAP:
                    break;
                case TelephonyManager.NETWORK_TYPE_HSUPA:
                    break;
                case TelephonyManager.NETWORK_TYPE_IDEN:
                    z = false;
                    break;
                case TelephonyManager.NETWORK_TYPE_LTE:
                    break;
                case TelephonyManager.NETWORK_TYPE_UMTS:
                    break;
                case TelephonyManager.NETWORK_TYPE_EHRPD:
                    break;
                default:
                    z = false;
                    break;
            }
        } else {
            z = false;
        }
        return z;
    }
}
