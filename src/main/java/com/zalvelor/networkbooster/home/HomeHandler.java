/*
 * Runs on the fragment's UI handler and turns numbered messages into view updates: Wi-Fi signal
 * text and bars, mobile signal bars, network-type and Wi-Fi visibility refreshes, the update
 * dialog and download progress. Producers such as the signal timer task and the update check only
 * fill fragment fields and post a what code. This handler reads those fields back, so each field
 * must be set before its message is sent.
 */
package com.zalvelor.networkbooster.home;

import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.WindowManager;

import com.zalvelor.common.update.UpdateManager;
import com.zalvelor.networkbooster.R;
import com.zalvelor.networkbooster.devicedialogs.UpdateDialog;
import com.zalvelor.networkbooster.utils.SignalUtils;

final class HomeHandler extends Handler {
    final HomeFragment fragment;

    HomeHandler(HomeFragment homeFragment) {
        this.fragment = homeFragment;
    }

    @Override
    public final void handleMessage(Message msg) {
        // Messages that arrive after the fragment has lost its activity, or while that activity is
        // finishing, are dropped, since getString and the dialog below need a live activity.
        if (this.fragment.getActivity() != null && !this.fragment.getActivity().isFinishing()) {
            switch (msg.what) {
                case 1:
                    // At this point connectedSsid holds a percent string, and a reading of exactly
                    // 0% is replaced by the not-tested text.
                    if ("0%".equals(this.fragment.connectedSsid)) {
                        this.fragment.connectedSsid = this.fragment.getString(R.string.wifi_not_test);
                    }
                    this.fragment.wifiSignalText.setText(this.fragment.connectedSsid);
                    // retryCount carries the RSSI, which is bucketed into five levels, 0 to 4, for
                    // the Wi-Fi icon.
                    this.fragment.wifiView.setState(WifiManager.calculateSignalLevel(this.fragment.retryCount, 5));
                    HomeFragment.blinkCenterCircle(this.fragment);
                    return;
                case 2:
                    HomeFragment.updateByNetworkType(this.fragment);
                    return;
                case 3:
                    // arg1 is 0 for an empty message, so in that case only the blink runs and the
                    // bars keep their last state.
                    if (msg.arg1 > 0) {
                        this.fragment.signalView.setState(SignalUtils.getSignalLevel(msg.arg1, 3));
                    }
                    HomeFragment.blinkCenterCircle(this.fragment);
                    return;
                case 4:
                    HomeFragment.hideWifiViewsIfDisabled(this.fragment);
                    return;
                case 6:
                    // A newer version is available: show the full-width update dialog
                    if (this.fragment.getActivity() != null && !this.fragment.getActivity().isFinishing()) {
                        UpdateDialog update = new UpdateDialog(this.fragment.getActivity());
                        Display d = this.fragment.getActivity().getWindowManager().getDefaultDisplay();
                        WindowManager.LayoutParams p = update.getWindow().getAttributes();
                        p.width = d.getWidth();
                        update.getWindow().setAttributes(p);
                        update.setTitle(this.fragment.updateManager.getUpdateInfo().getTitle());
                        update.setDescription(this.fragment.updateManager.getUpdateInfo().getDescription());
                        update.setOnUpdateListener(new HomeUpdateListener(this, update));
                        update.show();
                        return;
                    }
                    return;
                case UpdateManager.MSG_PROGRESS:
                    this.fragment.downloadDialog.setProgress(this.fragment.updateManager.getProgress());
                    return;
                default:
                    return;
            }
        }
    }
}
