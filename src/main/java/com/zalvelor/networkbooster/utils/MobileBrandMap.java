/*
 * Three lowercase brand keys, each mapped to itself, exposed as mobileBrands.
 */
package com.zalvelor.networkbooster.utils;

import java.util.HashMap;

final class MobileBrandMap extends HashMap<String, String>
{
    MobileBrandMap()
    {
        put("zte", "zte");
        put("huawei", "huawei");
        put("xiaomi", "xiaomi");
    }
}
