package com.zalvelor.networkbooster.home;

import com.zalvelor.networkbooster.devicedialogs.UpdateDialog;
import com.zalvelor.networkbooster.devicedialogs.UpdateListener;

/**
 * Handles the two buttons of the update dialog. The update state comes from the fragment's
 * updateManager.
 */
final class HomeUpdateListener implements UpdateListener {
    final HomeHandler handler;
    final UpdateDialog dialog;
    
    HomeUpdateListener(final HomeHandler parent, final UpdateDialog dialog) {
        this.handler = parent;
        this.dialog = dialog;
    }
    
    @Override
    public final void CancleupdateApp() {
        // A forced update cannot be skipped, so the app quits instead
        if (this.handler.fragment.updateManager.getUpdateInfo().isForceUpdate()) {
            System.exit(0);
            return;
        }
        this.dialog.dismiss();
    }
    
    @Override
    public final void updateApp() {
        // Starts the update before closing the dialog.
        this.handler.fragment.updateManager.update();
        this.dialog.dismiss();
    }
}
