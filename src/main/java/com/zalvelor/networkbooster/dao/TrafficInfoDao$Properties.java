package com.zalvelor.networkbooster.dao;

import de.greenrobot.dao.Property;

/**
 * Properties of entity TrafficInfo.<br/>
 * Can be used for referencing column names.
 */
public class TrafficInfoDao$Properties {

    /**
     * Ordinals 0 to 6 match the readEntity offsets, and bind indices are one higher, e.g. Dots is
     * offset 4 and bind index 5.
     */
    public static final Property Pname = new Property(0, String.class, "pname", true, "PNAME");
    public static final Property PreTime = new Property(1, long.class, "preTime", false, "PRE_TIME");
    public static final Property PreValue = new Property(2, long.class, "preValue", false, "PRE_VALUE");
    public static final Property DotNum = new Property(3, int.class, "dotNum", false, "DOT_NUM");
    public static final Property Dots = new Property(4, String.class, "dots", false, "DOTS");
    public static final Property Hours = new Property(5, String.class, "hours", false, "HOURS");
    public static final Property Days = new Property(6, String.class, "days", false, "DAYS");
}
