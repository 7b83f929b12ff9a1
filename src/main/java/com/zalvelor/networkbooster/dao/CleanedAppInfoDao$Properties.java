package com.zalvelor.networkbooster.dao;

/**
 * Properties of entity AppCleanInfo.<br/>
 * Can be used for referencing column names.
 */
public class CleanedAppInfoDao$Properties {

    public static final b.a.a.f Pname = new b.a.a.f(0, String.class, "pname", true, "PNAME");
    /**
     * The column name "clean_times" must match the lower-case spelling in createTable.
     */
    public static final b.a.a.f CleanTimes = new b.a.a.f(1, long.class, "cleanTimes", false, "clean_times");
    public static final b.a.a.f MaxDownloadSpeed = new b.a.a.f(2, Long.class, "maxDownloadSpeed", false, "MAX_DOWNLOAD_SPEED");
}
