/*
 * Stand-in for the house-ad SDK: the load listener given to AdManager.setListener.
 */
package com.zalvelor.ads.core;

public interface AdListener {
    void onAdLoaded(String category);

    void onAdError(String category);
}
