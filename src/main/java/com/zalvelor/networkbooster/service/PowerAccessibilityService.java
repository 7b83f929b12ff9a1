package com.zalvelor.networkbooster.service;

import android.accessibilityservice.AccessibilityService;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.provider.Settings;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;

import com.zalvelor.networkbooster.utils.AppUtils2;

import java.util.List;

/**
 * Accessibility service the speed boost drives: while "cando" is set, it presses Force stop (and
 * the confirming OK) on the Settings App-info screen the boost window opened, then tells the
 * registered callbacks that the app was stopped.
 */
public class PowerAccessibilityService extends AccessibilityService {
    static final String ACTION_FORCE_STOPPED = "com.zalvelor.networkbooster.action.FORCE_STOPPED";
    private static final String[] FORCE_STOP_IDS = {
            "com.android.settings:id/force_stop_button", "com.android.settings:id/right_button",
            "com.android.settings:id/button2"};
    private static final String[] FORCE_STOP_TEXTS = {"Force stop", "FORCE STOP", "Force Stop"};

    private static volatile boolean cando;
    private boolean stopPressed;

    /** Switches the clicking on (a boost runs) or off. */
    public static void setCando(Context context, boolean enabled) {
        cando = enabled;
    }

    public static void addCallback(Context context, BroadcastReceiver receiver) {
        IntentFilter filter = new IntentFilter(ACTION_FORCE_STOPPED);
        if (Build.VERSION.SDK_INT >= 33) {
            context.getApplicationContext().registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.getApplicationContext().registerReceiver(receiver, filter);
        }
    }

    /** Safe to call for a receiver that is not (or no longer) registered. */
    public static void removeCallback(Context context, BroadcastReceiver receiver) {
        try {
            context.getApplicationContext().unregisterReceiver(receiver);
        } catch (IllegalArgumentException ignored) {
        }
    }

    /**
     * Opens the usage-access settings when this app may not yet read app usage (needed to know the
     * app on top). Returns whether the settings screen was opened.
     */
    public static boolean showUsageAccessSettings(Context context) {
        if (Build.VERSION.SDK_INT < 21 || AppUtils2.isUsageStatsPermissionGranted(context)) {
            return false;
        }
        Intent intent = new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS);
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }

    @Override
    public void onAccessibilityEvent(AccessibilityEvent event) {
        if (!cando || event == null) {
            return;
        }
        AccessibilityNodeInfo root = getRootInActiveWindow();
        if (root == null) {
            return;
        }
        // The confirmation dialog of Force stop.
        if (stopPressed) {
            List<AccessibilityNodeInfo> ok = Build.VERSION.SDK_INT >= 18
                    ? root.findAccessibilityNodeInfosByViewId("android:id/button1") : root.findAccessibilityNodeInfosByText("OK");
            if (ok != null && !ok.isEmpty()) {
                ok.get(0).performAction(AccessibilityNodeInfo.ACTION_CLICK);
                stopPressed = false;
                notifyStopped();
                return;
            }
        }
        AccessibilityNodeInfo button = findForceStop(root);
        if (button == null) {
            return;
        }
        if (button.isEnabled()) {
            stopPressed = button.performAction(AccessibilityNodeInfo.ACTION_CLICK);
        } else {
            // Already stopped.
            notifyStopped();
        }
    }

    private static AccessibilityNodeInfo findForceStop(AccessibilityNodeInfo root) {
        for (String id : Build.VERSION.SDK_INT >= 18 ? FORCE_STOP_IDS : new String[0]) {
            List<AccessibilityNodeInfo> nodes = root.findAccessibilityNodeInfosByViewId(id);
            if (nodes != null && !nodes.isEmpty()) {
                return nodes.get(0);
            }
        }
        for (String text : FORCE_STOP_TEXTS) {
            List<AccessibilityNodeInfo> nodes = root.findAccessibilityNodeInfosByText(text);
            if (nodes != null && !nodes.isEmpty()) {
                return nodes.get(0);
            }
        }
        return null;
    }

    private void notifyStopped() {
        cando = false;
        sendBroadcast(new Intent(ACTION_FORCE_STOPPED).setPackage(getPackageName()));
    }

    @Override
    public void onInterrupt() {
        stopPressed = false;
    }
}
