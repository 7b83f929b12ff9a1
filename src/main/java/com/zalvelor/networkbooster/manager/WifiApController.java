/*
 * Controls the device's Wi-Fi hotspot by calling WifiManager's hidden access-point methods through
 * reflection. Each method looks up its target by name on every call. If the lookup or the call
 * throws, it prints the stack trace and returns false or null, so a caller cannot tell a hotspot
 * that is off from one the device does not support.
 */
package com.zalvelor.networkbooster.manager;

import android.content.Context;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;

import java.lang.reflect.Method;

public final class WifiApController {
  private final WifiManager wifiManager;
  private Context context;

  public WifiApController(Context context) {
    this.context = context;
    this.wifiManager = (WifiManager) this.context.getSystemService(Context.WIFI_SERVICE);
  }

  public final boolean isWifiApEnabled() {
    boolean result = false;

    try {
      Method method = this.wifiManager.getClass().getMethod("isWifiApEnabled");
      method.setAccessible(true);
      result = (boolean) method.invoke(this.wifiManager);
    } catch (Exception e) {
      e.printStackTrace();
    }

    return result;
  }

  public final WifiConfiguration getWifiApConfiguration() {
    Object configuration = null;

    try {
      Method method = this.wifiManager.getClass().getMethod("getWifiApConfiguration");
      configuration = (WifiConfiguration) method.invoke(this.wifiManager);
    } catch (Exception e) {
      e.printStackTrace();
    }

    return (WifiConfiguration) configuration;
  }

  public final boolean openWifiAp(String wifiName, String password, boolean needAuthentication) {
    boolean result = false;
    // Client Wi-Fi is turned off before the access point starts, and it stays off even if the
    // reflective call then fails.
    this.wifiManager.setWifiEnabled(false);

    try {
      Method method =
          this.wifiManager
              .getClass()
              .getMethod("setWifiApEnabled", new Class[] {WifiConfiguration.class, Boolean.TYPE});
      WifiConfiguration wifiConfig = new WifiConfiguration();
      wifiConfig.SSID = wifiName;
      wifiConfig.preSharedKey = password;
      // The bits are WifiConfiguration constants: open auth, RSN and WPA protocols, WPA_PSK key
      // management, and CCMP plus TKIP ciphers; without them only the SSID and key are set.
      if (needAuthentication) {
        wifiConfig.allowedAuthAlgorithms.set(0);
        wifiConfig.allowedProtocols.set(1);
        wifiConfig.allowedProtocols.set(0);
        wifiConfig.allowedKeyManagement.set(1);
        wifiConfig.allowedPairwiseCiphers.set(2);
        wifiConfig.allowedPairwiseCiphers.set(1);
        wifiConfig.allowedGroupCiphers.set(3);
        wifiConfig.allowedGroupCiphers.set(2);
      }

      // A null return fails the unboxing cast and lands in the catch, which leaves false.
      result = (Boolean) method.invoke(this.wifiManager, wifiConfig, true);
    } catch (Exception e) {
      e.printStackTrace();
    }

    return result;
  }

  public final boolean closeWifiAp() {
    boolean result = false;

    try {
      Method method =
          this.wifiManager
              .getClass()
              .getMethod("setWifiApEnabled", new Class[] {WifiConfiguration.class, Boolean.TYPE});
      // A null configuration with false switches the access point off.
      result = (boolean) method.invoke(this.wifiManager, null, false);
    } catch (Exception e) {
      e.printStackTrace();
    }

    return result;
  }
}
