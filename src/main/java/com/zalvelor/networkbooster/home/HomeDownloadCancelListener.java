package com.zalvelor.networkbooster.home;

import com.zalvelor.networkbooster.devicedialogs.DownloadCancelListener;

/**
 * Cancelling the download cancels the update held by the fragment's updateManager.
 */
final class HomeDownloadCancelListener implements DownloadCancelListener {
    final HomeFragment fragment;

    HomeDownloadCancelListener(final HomeFragment fragment) {
        this.fragment = fragment;
    }
    
    @Override
    public final void cancleDoenload() {
        this.fragment.updateManager.cancelUpdate();
    }
}
