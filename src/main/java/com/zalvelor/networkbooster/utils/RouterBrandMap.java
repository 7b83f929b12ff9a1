/*
 * Twenty-four router brand names, each mapped to itself, exposed as routerBrands. Most keys are
 * lowercase, but a few differ in case or spacing from their usual form.
 */
package com.zalvelor.networkbooster.utils;

import java.util.HashMap;

final class RouterBrandMap extends HashMap<String, String>
{
    RouterBrandMap()
    {
        put("cisco", "cisco");
        put("netgear", "netgear");
        put("alcatel-lucent", "alcatel-lucent");
        put("apple", "apple");
        put("avaya", "avaya");
        put("juniper", "juniper");
        put("3com", "3com");
        put("buffalo", "buffalo");
        put("d-link", "d-link");
        put("asus", "asus");
        // HashMap keys match case-sensitively, so a get with the all-lowercase form of this key
        // returns null.
        put("ZyXEL", "ZyXEL");
        put("draytek", "draytek");
        // The key begins with a space but the value does not, so looking up the value's text finds
        // nothing.
        put(" netis", "netis");
        put("eci", "eci");
        put("wav-link", "wav-link");
        put("sercomm", "sercomm");
        put("star-net", "star-net");
        put("tp-link", "tp-link");
        put("tenda", "tenda");
        put("netcore", "netcore");
        put("mercury", "mercury");
        put("h3c", "h3c");
        put("ericsson", "ericsson");
        put("Nokia Siemens Networks", "Nokia Siemens Networks");
    }
}
