/*
 * Hands the update code the fragment's downloadDialog, read afresh on each call, so it returns
 * whatever the fragment holds at that moment.
 */
package com.zalvelor.networkbooster.home;

import android.app.Dialog;

import com.zalvelor.common.update.DialogProvider;

final class HomeDialogProvider implements DialogProvider {
    final HomeFragment fragment;

    HomeDialogProvider(final HomeFragment fragment) {
        this.fragment = fragment;
    }
    
    @Override
    public final Dialog getDialog() {
        return this.fragment.downloadDialog;
    }
}
