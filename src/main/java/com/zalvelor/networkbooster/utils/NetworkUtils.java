/*
 * Reports connectivity facts from platform services: whether the SIM is in a usable state, the
 * current Wi-Fi SSID, and whether a network type and subtype pair counts as fast. The three
 * methods are independent and keep no state. The first two read their system service at call time,
 * while isConnectionFast only classifies the values the caller passes in.
 */
package com.zalvelor.networkbooster.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

public final class NetworkUtils {
    public static boolean isSimNormal(Context context) {
        boolean simUsable=false;
        // The "phone" service is the TelephonyManager. The absent, unknown, network-locked,
        // PIN-required and PUK-required states return false, while READY and any state not listed
        // here return true.
        switch (((TelephonyManager) context.getSystemService("phone")).getSimState()) {
            case TelephonyManager.SIM_STATE_ABSENT:
                simUsable = false;
                break;
            case TelephonyManager.SIM_STATE_UNKNOWN:
                simUsable = false;
                break;
            case TelephonyManager.SIM_STATE_READY:
                simUsable = true;
                break;
            case TelephonyManager.SIM_STATE_NETWORK_LOCKED:
                simUsable = false;
                break;
            case TelephonyManager.SIM_STATE_PIN_REQUIRED:
                simUsable = false;
                break;
            case TelephonyManager.SIM_STATE_PUK_REQUIRED:
                simUsable = false;
                break;
            default:
                simUsable = true;
                break;
        }
        return simUsable;
    }

    public static String getWifiSsid(Context context) {
        String ssid = null;
        try {
            // A null connection info leaves ssid null, and so does any exception, including the
            // one a null Wi-Fi service would cause.
            WifiInfo connectionInfo = ((WifiManager) context.getSystemService("wifi")).getConnectionInfo();
            if (connectionInfo != null) {
                // The platform reports a named network wrapped in double quotes, so "\"Home\""
                // becomes Home; every double quote in the name is removed, not only the outer
                // pair.
                ssid = connectionInfo.getSSID().replace("\"", "");
            }
        } catch (Exception e) {
        }
        return ssid;
    }

    /**
     * networkType is a ConnectivityManager type and networkSubtype a TelephonyManager network
     * subtype. Wi-Fi is always fast, and every type other than Wi-Fi or mobile is slow.
     */
    public static boolean isConnectionFast(int networkType, int networkSubtype) {
        // For TYPE_MOBILE with NETWORK_TYPE_LTE the switch reaches a bare break and true is
        // returned, while NETWORK_TYPE_EDGE sets it to false.
        boolean fast = true;
        if (networkType == ConnectivityManager.TYPE_WIFI) {
            fast = true;
        } else if (networkType == ConnectivityManager.TYPE_MOBILE) {
            // Cases with a bare break keep fast true: EVDO, the HSPA family, LTE, UMTS and EHRPD.
            // 1xRTT, CDMA, EDGE, GPRS, iDEN and any subtype not listed, including newer ones,
            // count as slow.
            switch (networkSubtype) {
                case TelephonyManager.NETWORK_TYPE_1xRTT:
                    fast = false;
                    break;
                case TelephonyManager.NETWORK_TYPE_CDMA:
                    fast = false;
                    break;
                case TelephonyManager.NETWORK_TYPE_EDGE:
                    fast = false;
                    break;
                case TelephonyManager.NETWORK_TYPE_EVDO_0:
                    break;
                case TelephonyManager.NETWORK_TYPE_EVDO_A:
                    break;
                case TelephonyManager.NETWORK_TYPE_EVDO_B:
                    break;
                case TelephonyManager.NETWORK_TYPE_GPRS:
                    fast = false;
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
                    fast = false;
                    break;
                case TelephonyManager.NETWORK_TYPE_LTE:
                    break;
                case TelephonyManager.NETWORK_TYPE_UMTS:
                    break;
                case TelephonyManager.NETWORK_TYPE_EHRPD:
                    break;
                default:
                    fast = false;
                    break;
            }
        } else {
            fast = false;
        }
        return fast;
    }
}
