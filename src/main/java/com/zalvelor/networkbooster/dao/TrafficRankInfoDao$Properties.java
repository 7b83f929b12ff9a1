package com.zalvelor.networkbooster.dao;

/**
 * Properties of entity TrafficRankInfo.<br/>
 * Can be used for referencing column names.
 */
public class TrafficRankInfoDao$Properties {

    /**
     * Ordinals follow the createTable column order. The eight counters must stay in the same
     * sequence as in readEntity and bindValues, so adding one means changing all three and the
     * table.
     */
    public static final b.a.a.f Pname = new b.a.a.f(0, String.class, "pname", true, "PNAME");
    public static final b.a.a.f WifiForegroundRx = new b.a.a.f(1, long.class, "wifiForegroundRx", false, "WIFI_FOREGROUND_RX");
    public static final b.a.a.f WifiForegroundTx = new b.a.a.f(2, long.class, "wifiForegroundTx", false, "WIFI_FOREGROUND_TX");
    public static final b.a.a.f WifiBackgroundRx = new b.a.a.f(3, long.class, "wifiBackgroundRx", false, "WIFI_BACKGROUND_RX");
    public static final b.a.a.f WifiBackgroundTx = new b.a.a.f(4, long.class, "wifiBackgroundTx", false, "WIFI_BACKGROUND_TX");
    public static final b.a.a.f MobiForegroundRx = new b.a.a.f(5, long.class, "mobiForegroundRx", false, "MOBI_FOREGROUND_RX");
    public static final b.a.a.f MobiForegroundTx = new b.a.a.f(6, long.class, "mobiForegroundTx", false, "MOBI_FOREGROUND_TX");
    public static final b.a.a.f MobiBackgroundRx = new b.a.a.f(7, long.class, "mobiBackgroundRx", false, "MOBI_BACKGROUND_RX");
    public static final b.a.a.f MobiBackgroundTx = new b.a.a.f(8, long.class, "mobiBackgroundTx", false, "MOBI_BACKGROUND_TX");
}
