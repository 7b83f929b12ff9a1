/*
 * Reports only whether a location request succeeded or failed, with no data.
 */
package com.zalvelor.networkbooster.weather;

public interface LocationCallback {
    void onSuccess();

    void onFail();
}
