package com.zalvelor.networkbooster.dao;

import de.greenrobot.dao.Property;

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
    public static final Property Pname = new Property(0, String.class, "pname", true, "PNAME");
    public static final Property WifiForegroundRx = new Property(1, long.class, "wifiForegroundRx", false, "WIFI_FOREGROUND_RX");
    public static final Property WifiForegroundTx = new Property(2, long.class, "wifiForegroundTx", false, "WIFI_FOREGROUND_TX");
    public static final Property WifiBackgroundRx = new Property(3, long.class, "wifiBackgroundRx", false, "WIFI_BACKGROUND_RX");
    public static final Property WifiBackgroundTx = new Property(4, long.class, "wifiBackgroundTx", false, "WIFI_BACKGROUND_TX");
    public static final Property MobiForegroundRx = new Property(5, long.class, "mobiForegroundRx", false, "MOBI_FOREGROUND_RX");
    public static final Property MobiForegroundTx = new Property(6, long.class, "mobiForegroundTx", false, "MOBI_FOREGROUND_TX");
    public static final Property MobiBackgroundRx = new Property(7, long.class, "mobiBackgroundRx", false, "MOBI_BACKGROUND_RX");
    public static final Property MobiBackgroundTx = new Property(8, long.class, "mobiBackgroundTx", false, "MOBI_BACKGROUND_TX");
}
