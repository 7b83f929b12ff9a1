package com.zalvelor.networkbooster.dao;

/**
 * Properties of entity WifiRecord, for referencing column names.
 */
public class WifiConfigurationBeanDao$Properties {
    /**
     * Ordinals 0 to 16 match the column order in createTable and the cursor indices in readEntity.
     * rssid is the only entry with true, matching the only PRIMARY KEY column.
     */
    public final static b.a.a.f rssid = new b.a.a.f(0, String.class, "rSSID", true, "RSSID");
    public final static b.a.a.f ssid = new b.a.a.f(1, String.class, "ssid", false, "SSID");
    public final static b.a.a.f passWord = new b.a.a.f(2, String.class, "passWord", false, "PASS_WORD");
    public final static b.a.a.f connectTimes = new b.a.a.f(3, Integer.class, "connectTimes", false, "CONNECT_TIMES");
    public final static b.a.a.f historySpeed = new b.a.a.f(4, Long.class, "historySpeed", false, "HISTORY_SPEED");
    public final static b.a.a.f historySpeedTime = new b.a.a.f(5, Long.class, "historySpeedTime", false, "HISTORY_SPEED_TIME");
    public final static b.a.a.f safeTestResult = new b.a.a.f(6, Integer.class, "safeTestResult", false, "SAFE_TEST_RESULT");
    public final static b.a.a.f safeTestTime = new b.a.a.f(7, Long.class, "safeTestTime", false, "SAFE_TEST_TIME");
    public final static b.a.a.f frequency = new b.a.a.f(8, String.class, "frequency", false, "FREQUENCY");
    public final static b.a.a.f lastConnectTime = new b.a.a.f(9, Long.class, "lastConnectTime", false, "LAST_CONNECT_TIME");
    public final static b.a.a.f lastDayConnectTime = new b.a.a.f(10, Long.class, "lastDayConnectTime", false, "LAST_DAY_CONNECT_TIME");
    public final static b.a.a.f isCommonWifi = new b.a.a.f(11, Boolean.class, "isCommonWifi", false, "IS_COMMON_WIFI");
    public final static b.a.a.f latitude = new b.a.a.f(12, Double.class, "latitude", false, "LATITUDE");
    public final static b.a.a.f longitude = new b.a.a.f(13, Double.class, "longitude", false, "LONGITUDE");
    public final static b.a.a.f uploadflag = new b.a.a.f(14, Integer.class, "uploadflag", false, "UPLOAD_FLAG");
    public final static b.a.a.f lastEncryptionMode = new b.a.a.f(15, Integer.class, "lastEncryptionMode", false, "LAST_ENCRYPTION_MODE");
    /**
     * Unlike the others, this column name is lowercase. It must match the table definition and the
     * upgrade code exactly.
     */
    public final static b.a.a.f lastConnectState = new b.a.a.f(16, Integer.class, "lastConnectState", false, "last_connect_state");
}
