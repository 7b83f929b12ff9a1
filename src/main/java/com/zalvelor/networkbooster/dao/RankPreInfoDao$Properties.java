package com.zalvelor.networkbooster.dao;

/**
 * Properties of entity DataUsageRecord.<br/>
 * Can be used for referencing column names.
 */
public class RankPreInfoDao$Properties {

    /**
     * The first argument matches the readEntity offset and the last matches the createTable column
     * name. Id maps to "_id".
     */
    public static final b.a.a.f Id = new b.a.a.f(0, Long.class, "id", true, "_id");
    public static final b.a.a.f Pname = new b.a.a.f(1, String.class, "pname", false, "PNAME");
    public static final b.a.a.f Data_value = new b.a.a.f(2, Long.class, "data_value", false, "DATA_VALUE");
    public static final b.a.a.f Data_type = new b.a.a.f(3, int.class, "data_type", false, "DATA_TYPE");
    public static final b.a.a.f Pre_type = new b.a.a.f(4, int.class, "pre_type", false, "PRE_TYPE");
    public static final b.a.a.f Desc = new b.a.a.f(5, String.class, "desc", false, "DESC");
    public static final b.a.a.f Is_uninstalled = new b.a.a.f(6, Integer.class, "is_uninstalled", false, "IS_UNINSTALLED");
    public static final b.a.a.f Is_userapp = new b.a.a.f(7, Integer.class, "is_userapp", false, "IS_USERAPP");
}
