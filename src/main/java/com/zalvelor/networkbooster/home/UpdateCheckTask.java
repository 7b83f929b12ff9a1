package com.zalvelor.networkbooster.home;

import android.content.SharedPreferences;

import com.zalvelor.common.update.UpdateManager;

import java.util.Locale;

final class UpdateCheckTask implements Runnable {
    final HomeFragment fragment;
    final SharedPreferences shared;
    final Locale locale;
    
    UpdateCheckTask(final HomeFragment fragment, final SharedPreferences shared, final Locale locale) {
        this.fragment = fragment;
        this.shared = shared;
        this.locale = locale;
    }
    
    @Override
    public final void run() {
        // updateManager is assigned before message 6 is sent, because the handler and the update
        // listener read it when the dialog is shown.
        this.fragment.updateManager = new UpdateManager(this.fragment.getActivity(), this.shared, this.fragment.uiHandler, this.fragment.dialogProvider, this.locale);
        if (this.fragment.updateManager.isUpdatable()) {
            this.fragment.uiHandler.sendEmptyMessage(6);
        }
    }
}
