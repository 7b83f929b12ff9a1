/*
 * Six lowercase keys, each mapped to itself, exposed as pcBrands. Both the short and long forms of
 * two names are listed as separate keys.
 */
package com.zalvelor.networkbooster.utils;

import java.util.HashMap;

final class PcBrandMap extends HashMap<String, String>
{
    PcBrandMap()
    {
        put("dell", "dell");
        put("giga", "giga");
        put("giga-byte", "giga-byte");
        put("asus", "asus");
        put("asustek", "asustek");
        put("microsoft", "microsoft");
    }
}
