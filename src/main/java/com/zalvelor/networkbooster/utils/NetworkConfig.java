/*
 * Gathers the fixed lookup data into public static fields: package sets, brand maps, keyword and
 * channel lists, and speed-test download addresses. Each collection is built once, when the class
 * initializes.
 */
package com.zalvelor.networkbooster.utils;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

public final class NetworkConfig {
    /**
     * final fixes only the reference; the set's contents can still be changed by any caller.
     */
    public static final HashSet<String> excludedAppPackages = new ExcludedAppSet();
    public static final HashSet<String> cleanerAppPackages = new CleanerAppSet();
    /**
     * Arrays.asList returns a fixed-size list, so add or remove throws
     * UnsupportedOperationException, and the four entries keep this order.
     */
    public static final List<String> speedTestUrls = Arrays.asList("http://speedtest.newark.linode.com/100MB-newark.bin",
            "http://speedtest.atlanta.linode.com/100MB-atlanta.bin",
            "http://speedtest.fremont.linode.com/100MB-fremont.bin",
            "http://speedtest.dallas.linode.com/100MB-dallas.bin");
    static int retryLimit = 9;
    public static Map<String, String> phoneBrands = new PhoneBrandMap();
    public static Map<String, String> routerBrands = new RouterBrandMap();
    public static Map<String, String> mobileBrands = new MobileBrandMap();
    public static List<String> manufacturerKeywords = new ManufacturerKeywordList();
    public static List<Integer> wifiChannels = new WifiChannelList();
    public static Map<String, String> pcBrands = new PcBrandMap();
}
