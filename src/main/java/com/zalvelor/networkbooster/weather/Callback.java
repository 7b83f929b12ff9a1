/*
 * Reports a call's result, or an error code and message on failure.
 */
package com.zalvelor.networkbooster.weather;

public interface Callback<T> {
    void onSuccess(T result);

    void onFailure(int errorCode, String msg);
}
