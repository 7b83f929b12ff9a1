package com.zalvelor.networkbooster.dao;

/**
 * Properties of entity TrafficInfo.<br/>
 * Can be used for referencing column names.
 */
public class TrafficInfoDao$Properties {

    /**
     * Ordinals 0 to 6 match the readEntity offsets, and bind indices are one higher, e.g. Dots is
     * offset 4 and bind index 5.
     */
    public static final b.a.a.f Pname = new b.a.a.f(0, String.class, "pname", true, "PNAME");
    public static final b.a.a.f PreTime = new b.a.a.f(1, long.class, "preTime", false, "PRE_TIME");
    public static final b.a.a.f PreValue = new b.a.a.f(2, long.class, "preValue", false, "PRE_VALUE");
    public static final b.a.a.f DotNum = new b.a.a.f(3, int.class, "dotNum", false, "DOT_NUM");
    public static final b.a.a.f Dots = new b.a.a.f(4, String.class, "dots", false, "DOTS");
    public static final b.a.a.f Hours = new b.a.a.f(5, String.class, "hours", false, "HOURS");
    public static final b.a.a.f Days = new b.a.a.f(6, String.class, "days", false, "DAYS");
}
