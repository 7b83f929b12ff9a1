/*
 * Callback contract for ad load failures, with an int code, and ad clicks.
 */
package com.zalvelor.networkbooster.manager;

public interface AdListener {
    void onAdLoadError(int i);

    void onAdClicked();
}
