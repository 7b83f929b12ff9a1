/*
 * Provides empty hooks for both ad networks' load, failure, click and inflate events, so
 * subclasses override only those they need.
 */
package com.zalvelor.networkbooster.manager;

public class AdCallback {
    public void onAdmobLoaded() {

    }

    public void onAdmobFailed(int errorCode) {

    }

    public void onAdmobClicked() {

    }

    public void onFbLoaded() {

    }

    public void onFbFailed(int errorCode) {

    }

    public void onFbInflate(int height) {

    }

    public void onFbClicked() {

    }
}
