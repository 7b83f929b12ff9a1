/*
 * Thirteen lowercase brand keys, each mapped to itself, exposed as phoneBrands. Three of them are
 * also keys of MobileBrandMap.
 */
package com.zalvelor.networkbooster.utils;

import java.util.HashMap;

final class PhoneBrandMap extends HashMap<String, String>
{
    PhoneBrandMap()
    {
        put("samsung", "samsung");
        put("xiaomi", "xiaomi");
        put("lenovo", "lenovo");
        put("meizu", "meizu");
        put("htc", "htc");
        put("huawei", "huawei");
        put("zte", "zte");
        put("vivo", "vivo");
        put("oppo", "oppo");
        put("lg", "lg");
        put("sony", "sony");
        put("oneplus", "oneplus");
        put("smartisan", "smartisan");
    }
}
