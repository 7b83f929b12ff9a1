package com.zalvelor.networkbooster.home;

import android.content.DialogInterface;

/**
 * Every dismissal of the rating dialog is forwarded to the fragment, however the dialog was
 * closed.
 */
final class DownloadDialogDismissListener implements DialogInterface.OnDismissListener {
    final HomeFragment fragment;

    DownloadDialogDismissListener(final HomeFragment fragment) {
        this.fragment = fragment;
    }
    
    @Override
    public final void onDismiss(final DialogInterface dialogInterface) {
        HomeFragment.resetDialogShown(this.fragment);
    }
}
