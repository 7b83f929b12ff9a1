package com.zalvelor.networkbooster.dao;

import de.greenrobot.dao.Property;

/**
 * Properties of entity WifiRecord, for referencing column names.
 */
public class WifiConfigurationBeanDao$Properties {
    /**
     * Ordinals 0 to 16 match the column order in createTable and the cursor indices in readEntity.
     * rssid is the only entry with true, matching the only PRIMARY KEY column.
     */
    public final static Property rssid = new Property(0, String.class, "rSSID", true, "RSSID");
    public final static Property ssid = new Property(1, String.class, "ssid", false, "SSID");
    public final static Property passWord = new Property(2, String.class, "passWord", false, "PASS_WORD");
    public final static Property connectTimes = new Property(3, Integer.class, "connectTimes", false, "CONNECT_TIMES");
    public final static Property historySpeed = new Property(4, Long.class, "historySpeed", false, "HISTORY_SPEED");
    public final static Property historySpeedTime = new Property(5, Long.class, "historySpeedTime", false, "HISTORY_SPEED_TIME");
    public final static Property safeTestResult = new Property(6, Integer.class, "safeTestResult", false, "SAFE_TEST_RESULT");
    public final static Property safeTestTime = new Property(7, Long.class, "safeTestTime", false, "SAFE_TEST_TIME");
    public final static Property frequency = new Property(8, String.class, "frequency", false, "FREQUENCY");
    public final static Property lastConnectTime = new Property(9, Long.class, "lastConnectTime", false, "LAST_CONNECT_TIME");
    public final static Property lastDayConnectTime = new Property(10, Long.class, "lastDayConnectTime", false, "LAST_DAY_CONNECT_TIME");
    public final static Property isCommonWifi = new Property(11, Boolean.class, "isCommonWifi", false, "IS_COMMON_WIFI");
    public final static Property latitude = new Property(12, Double.class, "latitude", false, "LATITUDE");
    public final static Property longitude = new Property(13, Double.class, "longitude", false, "LONGITUDE");
    public final static Property uploadflag = new Property(14, Integer.class, "uploadflag", false, "UPLOAD_FLAG");
    public final static Property lastEncryptionMode = new Property(15, Integer.class, "lastEncryptionMode", false, "LAST_ENCRYPTION_MODE");
    /**
     * Unlike the others, this column name is lowercase. It must match the table definition and the
     * upgrade code exactly.
     */
    public final static Property lastConnectState = new Property(16, Integer.class, "lastConnectState", false, "last_connect_state");
}
