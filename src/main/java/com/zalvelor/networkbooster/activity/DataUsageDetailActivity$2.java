package com.zalvelor.networkbooster.activity;

import com.zalvelor.networkbooster.manager.AdCallback;

/**
 * Every load and failure event is ignored, so the screen does not react to ad results.
 */
final class DataUsageDetailActivity$2 extends AdCallback {
    final DataUsageDetailActivity activity;

    DataUsageDetailActivity$2(DataUsageDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onFbLoaded() {

    }

    @Override
    public final void onFbFailed(int errorCode) {

    }

    @Override
    public final void onAdmobLoaded() {

    }

    @Override
    public final void onAdmobFailed(int errorCode) {

    }
}
