package com.zalvelor.networkbooster.dao;

import de.greenrobot.dao.Property;

/**
 * Properties of entity AppCleanInfo.<br/>
 * Can be used for referencing column names.
 */
public class CleanedAppInfoDao$Properties {

    public static final Property Pname = new Property(0, String.class, "pname", true, "PNAME");
    /**
     * The column name "clean_times" must match the lower-case spelling in createTable.
     */
    public static final Property CleanTimes = new Property(1, long.class, "cleanTimes", false, "clean_times");
    public static final Property MaxDownloadSpeed = new Property(2, Long.class, "maxDownloadSpeed", false, "MAX_DOWNLOAD_SPEED");
}
