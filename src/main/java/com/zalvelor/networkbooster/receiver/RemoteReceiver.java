/*
 * Forwards every received broadcast to WifiRemoteService. It retargets the same Intent, keeping
 * its action and extras, and starts the service from the application context.
 */
package com.zalvelor.networkbooster.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zalvelor.networkbooster.service.WifiRemoteService;

public class RemoteReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Context appContext = context.getApplicationContext();
        if (appContext != null) {
            intent.setClass(context, WifiRemoteService.class);
            appContext.startService(intent);
        }
    }
}
