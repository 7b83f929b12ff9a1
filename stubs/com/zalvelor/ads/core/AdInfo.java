/*
 * Stand-in for the house-ad SDK: the ad bean. One class for the three names the code used
 * (com.zalvelor.ads.core.AdInfo, com.zalvelor.ads.model.AdInfo, com.zalvelor.sdk.ad.AdInfo).
 * The stand-in AdManager never hands one out; the fields are those the callers read.
 */
package com.zalvelor.ads.core;

public class AdInfo {
    public String id;
    public String packageName;
    public String url;
    public String image;
    public String title;
    public String description;
}
