/*
 * Builds the fixed set NetworkConfig exposes as excludedAppPackages. It holds every name in
 * CleanerAppSet plus twelve others, 22 distinct names in all.
 */
package com.zalvelor.networkbooster.utils;

import java.util.HashSet;

final class ExcludedAppSet extends HashSet<String>
{
    ExcludedAppSet()
    {
        add("com.zalvelor.powerclean");
        add("com.quick.cleaner");
        add("com.zalvelor.ezlocker");
        add("com.zalvelor.battery");
        add("com.mivamobi.locker");
        add("com.zalvelor.flashlight");
        add("com.zalvelor.powerlight");
        add("com.zalvelor.powerlock");
        add("com.zalvelor.networkbooster");
        add("com.facebook.katana");
        add("com.quick.gamebooster");
        add("com.astrill.astrillvpn");
        add("com.github.shadowsocks");
        add("free.vpn.unblock.proxy.vpnmaster");
        add("com.jrzheng.supervpnfree");
        add("net.openvpn.openvpn");
        add("com.easyovpn.easyovpn");
        add("org.hola");
        add("hotspotshield.android.vpn");
        add("com.freevpnintouch");
        add("com.aed.droidvpn");
        add("com.avast.android.vpn");
        // This name was already added above, so this add returns false and the set keeps 22
        // entries.
        add("free.vpn.unblock.proxy.vpnmaster");
    }
}
