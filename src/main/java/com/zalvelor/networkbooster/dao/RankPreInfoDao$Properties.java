package com.zalvelor.networkbooster.dao;

import de.greenrobot.dao.Property;

/**
 * Properties of entity DataUsageRecord.<br/>
 * Can be used for referencing column names.
 */
public class RankPreInfoDao$Properties {

    /**
     * The first argument matches the readEntity offset and the last matches the createTable column
     * name. Id maps to "_id".
     */
    public static final Property Id = new Property(0, Long.class, "id", true, "_id");
    public static final Property Pname = new Property(1, String.class, "pname", false, "PNAME");
    public static final Property Data_value = new Property(2, Long.class, "data_value", false, "DATA_VALUE");
    public static final Property Data_type = new Property(3, int.class, "data_type", false, "DATA_TYPE");
    public static final Property Pre_type = new Property(4, int.class, "pre_type", false, "PRE_TYPE");
    public static final Property Desc = new Property(5, String.class, "desc", false, "DESC");
    public static final Property Is_uninstalled = new Property(6, Integer.class, "is_uninstalled", false, "IS_UNINSTALLED");
    public static final Property Is_userapp = new Property(7, Integer.class, "is_userapp", false, "IS_USERAPP");
}
