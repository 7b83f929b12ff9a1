/*
 * Finds the interface names of the cellular networks that are up, reading every network from
 * ConnectivityManager on each call. Nothing is stored between calls, so results follow the current
 * network state.
 */
package com.zalvelor.networkbooster.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.LinkProperties;
import android.net.Network;
import android.net.NetworkCapabilities;

import com.zalvelor.networkbooster.ApplicationEx;

import java.util.HashSet;
import java.util.Set;

public final class TrafficUtils {

    /** Names of the interfaces of the cellular networks up now, asked afresh each call. */
    public static Set<String> getMobileIfacesNoCache() {
        Set<String> ifaces = new HashSet<String>();
        ConnectivityManager cm = (ConnectivityManager) ApplicationEx.getInstance()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return ifaces;
        }
        for (Network network : cm.getAllNetworks()) {
            NetworkCapabilities caps = cm.getNetworkCapabilities(network);
            LinkProperties link = cm.getLinkProperties(network);
            // A network counts only when it has the cellular transport and a named link. Wi-Fi,
            // VPN and networks without link properties are left out, and the set drops repeated
            // names.
            if (caps != null && caps.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)
                    && link != null && link.getInterfaceName() != null) {
                ifaces.add(link.getInterfaceName());
            }
        }
        return ifaces;
    }
}
