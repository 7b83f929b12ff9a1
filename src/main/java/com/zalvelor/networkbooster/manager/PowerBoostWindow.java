/*
 * Shows a full-screen overlay window above the host activity and works through a list of apps one
 * at a time. For each app, it animates the icon in, opens the system details screen for that app
 * through forceStopApp, and waits. stopReceiver ends the wait, whether PowerAccessibilityService
 * fires it or PendingAppCheck does after 3 seconds; it animates the icon out and picks the next
 * step. Once apps is empty, showOptimizing shows optimizeItems once a second through handler
 * message 1, and then finish records the run, opens the result screen and removes the overlay.
 * Callers construct the window, may call setWirelessOptimizeList and setbFromToolbar, then call
 * init and only after that doBoost, since doBoost and the animations use the views and the iconY
 * value that init sets up. apps is drained from its front as the run goes on, and freedBytes adds
 * up the bytes reported on the result screen.
 */
package com.zalvelor.networkbooster.manager;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.provider.Settings;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalvelor.networkbooster.ApplicationEx;
import com.zalvelor.networkbooster.R;
import com.zalvelor.networkbooster.activity.Navigator;
import com.zalvelor.networkbooster.activity.SpeedBoostActivity;
import com.zalvelor.networkbooster.adapter.BatterySaverAdapter;
import com.zalvelor.networkbooster.beans.AppTrafficInfo;
import com.zalvelor.networkbooster.domain.KeyValue;
import com.zalvelor.networkbooster.eventbus.message.EventBoostApps;
import com.zalvelor.networkbooster.eventbus.message.RemoteEvent;
import com.zalvelor.networkbooster.service.PowerAccessibilityService;
import com.zalvelor.networkbooster.utils.AppLog;
import com.zalvelor.networkbooster.utils.RatePreferences;
import com.zalvelor.networkbooster.view.ExpandGridView;
import com.zalvelor.networkbooster.view.SpeedBoostCleanRote;
import com.zalvelor.networkbooster.view.WifiWaveView;

import java.util.ArrayList;
import java.util.List;

public final class PowerBoostWindow {
    private WifiWaveView waveView;
    Activity activity = null;
    WindowManager windowManager = null;
    View rootView = null;
    ExpandGridView gridView = null;
    View gridLayout = null;
    View optimizingLayout = null;
    TextView optimizingText = null;
    TextView percentText = null;
    TextView contentText = null;
    ImageView appIcon = null;
    BatterySaverAdapter adapter = null;
    /**
     * optimizeMode, optimizeLevel and threshold are stored by the constructor but not read
     * anywhere in this class.
     */
    private int optimizeMode = 0;
    private int optimizeLevel = 0;
    private double threshold = 0.0;
    /**
     * Set to false for each new app in animateBoostedIcon and not read in this class.
     */
    boolean pending = false;
    boolean forceStopped = false;
    /**
     * App whose details screen is open now. stopReceiver clears it, and PendingAppCheck compares
     * its label to decide whether to advance by itself.
     */
    AppTrafficInfo currentApp = null;
    /**
     * Resting Y of the icon, refreshed on each global layout, and the base from which
     * animateBoostedIcon places the next icon.
     */
    public float iconY;

    /**
     * Labels of every app given to the constructor. They are kept while apps is drained, so finish
     * can report the full set.
     */
    private List<String> pkgNames = new ArrayList<>();
    /**
     * Same list object the caller passed in, also shown by the adapter; remove(0) here changes
     * what the grid shows.
     */
    List<AppTrafficInfo> apps;
    List<KeyValue> optimizeItems = new ArrayList<>();
    /**
     * Running total: fixed amounts from setWirelessOptimizeList plus each boosted app's traffic.
     * It is passed to the result screen and drives the percentage.
     */
    long freedBytes;
    private boolean fromToolbar = false;

    /**
     * Ends the current app's turn. PendingAppCheck also calls onReceive with null context and
     * intent, so the body must never use either. It greys the icon and sets it to half alpha (128
     * of 255), shrinks it back to scale 1, then moves it 33dp up while fading it out.
     */
    BroadcastReceiver stopReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            PowerAccessibilityService.setCando(activity, false);
            forceStopped = true;
            currentApp = null;

            ColorMatrix cm = new ColorMatrix();
            cm.setSaturation(0);

            ColorMatrixColorFilter colorMatrixColorFilter = new ColorMatrixColorFilter(cm);
            appIcon.setColorFilter(colorMatrixColorFilter);
            appIcon.setAlpha(128);

            ObjectAnimator iconScalex = ObjectAnimator.ofFloat(appIcon, "scaleX", 1f);
            ObjectAnimator iconScaley = ObjectAnimator.ofFloat(appIcon, "scaleY", 1f);
            final AnimatorSet iconSSet = new AnimatorSet();
            iconSSet.setDuration(500).setInterpolator(new AccelerateInterpolator());
            iconSSet.playTogether(iconScalex, iconScaley);

            // The Y property is absolute, so the move starts from wherever the icon is now.
            ObjectAnimator iconTranslateY = ObjectAnimator.ofFloat(appIcon, "Y", appIcon.getY(), appIcon.getY() - DisplayUtils.dp2Px(33));
            ObjectAnimator iconAlph = ObjectAnimator.ofFloat(appIcon, "alpha", 1.0f, 0f);
            final AnimatorSet iconASet = new AnimatorSet();
            iconASet.setDuration(500).setInterpolator(new AccelerateInterpolator());
            iconASet.playTogether(iconTranslateY, iconAlph);
            iconASet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    // After the fade, the next step is the next app if any remain, else the
                    // optimizing phase if items remain, else finish.
                    if (apps.size() > 0) {
                        animateBoostedIcon(appIcon);
                    } else {
                        if (optimizeItems.size() > 0) {
                            showOptimizing();
                        } else {
                            // Request code 1024 matches the one forceStopApp used, so this closes
                            // the details screen it opened.
                            activity.finishActivity(1024);
                            activity.overridePendingTransition(0, 0);
                            PowerAccessibilityService.setCando(activity, false);
                            PowerAccessibilityService.removeCallback(activity, stopReceiver);
                            finish();
                        }
                    }
                }
            });
            // Chains the two sets: the fade-and-move set starts only when the scale set ends.
            iconSSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    iconASet.start();
                }
            });
            iconSSet.start();
        }
    };

    /**
     * Message 1 loop: it shows the first item, marks its key optimized for today, removes it and
     * sends itself again 1000 ms later. For example, with 3 items the texts change at about 0, 1
     * and 2 s, and finish runs at about 3 s, when the list is empty.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1: {
                    if (optimizeItems.size() > 0) {
                        optimizingText.setText(optimizeItems.get(0).value);
                        SpeedBoostActivity.setOptimizedToday(optimizeItems.get(0).key);
                        optimizeItems.remove(0);
                        handler.sendEmptyMessageDelayed(1, 1000);
                    } else {
                        optimizingText.clearAnimation();
                        PowerAccessibilityService.setCando(activity, false);
                        PowerAccessibilityService.removeCallback(activity, stopReceiver);
                        finish();
                    }
                    break;
                }
            }
            super.handleMessage(msg);
        }
    };


    /**
     * apps must be non-null here, because the loop walks it. The list reference is kept, not
     * copied, while its labels are copied into pkgNames.
     */
    public PowerBoostWindow(Activity activity, List<AppTrafficInfo> apps,
                            int optimizeMode, int optimizeLevel, double threshold) {
        this.activity = activity;
        this.apps = apps;
        this.optimizeMode = optimizeMode;
        this.optimizeLevel = optimizeLevel;
        this.threshold = threshold;
        for(AppTrafficInfo info: apps){
            pkgNames.add(info.label);
        }
    }

    /**
     * Adds a fixed amount to freedBytes for each known key; unknown keys add nothing. For example,
     * wireless_calibration plus network_optimize gives 20 + 30 MiB = 52,428,800 bytes. Each call
     * adds again, and null keeps the current list.
     */
    public final void setWirelessOptimizeList(List<KeyValue> keyValues){
        if(keyValues != null) {
            optimizeItems = keyValues;
            for(KeyValue kv: optimizeItems){
                if(kv.key.equals("wireless_calibration")){
                    freedBytes += 20 * 1024 * 1024;
                }else if(kv.key.equals("wireless_optimize")){
                    freedBytes += 30 * 1024 * 1024;
                }else if(kv.key.equals("optimal_allocation")){
                    freedBytes += 20 * 1024 * 1024;
                }else if(kv.key.equals("network_optimize")){
                    freedBytes += 30 * 1024 * 1024;
                }
            }
        }
    }

    /**
     * Builds the overlay and shows it. The grid and its count text appear only when apps is
     * non-empty.
     */
    public final void init() {
        windowManager = (WindowManager) activity.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        LayoutInflater inflater = activity.getLayoutInflater();
        rootView = inflater.inflate(R.layout.power_boost_window, null);
        adapter = new BatterySaverAdapter(activity, apps);

        gridView = (ExpandGridView) rootView.findViewById(R.id.grid_view);
        gridLayout = rootView.findViewById(R.id.grid_layout);
        optimizingLayout = rootView.findViewById(R.id.optimizing_layout);
        optimizingLayout.setVisibility(View.INVISIBLE);
        optimizingText = (TextView) rootView.findViewById(R.id.optimizing_text);
        contentText = (TextView) rootView.findViewById(R.id.content_text);
        percentText = (TextView) rootView.findViewById(R.id.text_hour_activity_main);
        appIcon = (ImageView) rootView.findViewById(R.id.app_icon);
        if (apps != null && apps.size() > 0) {
            gridLayout.setVisibility(View.VISIBLE);
            gridView.setAdapter(adapter);
            contentText.setText(Html.fromHtml(activity.getString(R.string.optimize_content_2, String.valueOf(apps.size()))));
        } else {
            gridLayout.setVisibility(View.GONE);
        }

        waveView = (WifiWaveView) rootView.findViewById(R.id.wifiWaveView);
        waveView.setCircleRadius(60);

        WindowManager.LayoutParams params;
        // The two parameter sets differ only in FLAG_TRANSLUCENT_STATUS on KitKat and later.
        // FLAG_NOT_FOCUSABLE leaves key input to the windows below the overlay.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            params = new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.TYPE_PHONE,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS |
                            WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH |
                            WindowManager.LayoutParams.FLAG_FULLSCREEN |
                            WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON |
                            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                    PixelFormat.TRANSLUCENT);
        }else{
            params = new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.TYPE_PHONE,
                    WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH |
                            WindowManager.LayoutParams.FLAG_FULLSCREEN |
                            WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON |
                            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                    PixelFormat.TRANSLUCENT);
        }

        windowManager.addView(rootView, params);
        // Registered here so the accessibility service can call stopReceiver. finish, and the
        // finishing branches in stopReceiver, the handler and doBoost, all remove it.
        PowerAccessibilityService.addCallback(activity, stopReceiver);
        // This listener is never removed, so iconY follows every layout pass, including those
        // after the icon has been moved.
        rootView.findViewById(R.id.app_icon).getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                iconY = rootView.findViewById(R.id.app_icon).getY();
            }
        });
    }

    /**
     * With apps present, it hands their labels to the application object, starts the spin view and
     * begins the first app. With no apps, it runs the optimizing phase, or finishes at once if
     * there are no items either.
     */
    public final synchronized void doBoost() {
        PowerAccessibilityService.setCando(activity, true);

        if (apps != null && apps.size() > 0) {
            List<String> names = new ArrayList<>();
            for (AppTrafficInfo app : apps) {
                names.add(app.label);
            }

            ((ApplicationEx) activity.getApplication()).addSavePkgNameList(names);
            final SpeedBoostCleanRote cleanRote = (SpeedBoostCleanRote) rootView.findViewById(R.id.power_boost_clean_rote);
            cleanRote.duang();
            animateBoostedIcon(appIcon);
        } else {
            if (optimizeItems.size() > 0) {
                showOptimizing();
            } else {
                PowerAccessibilityService.setCando(activity, false);
                PowerAccessibilityService.removeCallback(activity, stopReceiver);
                finish();
            }
        }
    }

    /**
     * Callers pass the appIcon field, so the parameter and this.appIcon are the same view. The
     * icon gets the first app's drawable and is placed 66dp below iconY, then grows to twice its
     * size and fades in over 500 ms. Returning early on an empty list keeps apps.get(0) safe.
     */
    final synchronized void animateBoostedIcon(final View appIcon) {
        if (apps.size() == 0) {
            return;
        }
        final ImageView imgvIcon;
        AppTrafficInfo tmpApp = apps.get(0);
        imgvIcon = this.appIcon;
        imgvIcon.clearColorFilter();
        imgvIcon.setImageDrawable(tmpApp.icon);
        imgvIcon.setAlpha(255);
        imgvIcon.setY(this.iconY + DisplayUtils.dp2Px(33) * 2);

        ObjectAnimator iconTranslateY = ObjectAnimator.ofFloat(appIcon, "translationY", -DisplayUtils.dp2Px(33));
        ObjectAnimator iconScalex = ObjectAnimator.ofFloat(appIcon, "scaleX", 2f);
        ObjectAnimator iconScaley = ObjectAnimator.ofFloat(appIcon, "scaleY", 2f);
        ObjectAnimator iconAlph = ObjectAnimator.ofFloat(this.appIcon, "alpha", 0f, 1.0f);
        final AnimatorSet iconASet = new AnimatorSet();
        iconASet.setDuration(500).setInterpolator(new AccelerateInterpolator());
        iconASet.playTogether(iconTranslateY, iconScalex, iconScaley, iconAlph);

        iconASet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);

                // Checked again because apps may have been drained while the animation ran.
                if (apps.size() == 0) {
                    return;
                }
                AppTrafficInfo tmpApp = apps.get(0);
                imgvIcon.clearColorFilter();
                imgvIcon.setImageDrawable(tmpApp.icon);
                imgvIcon.setAlpha(255);
                pending = false;
                forceStopped = false;
                // The head app leaves the list here, so the next stopReceiver pass moves on to the
                // following one.
                AppTrafficInfo info = apps.remove(0);
                currentApp = info;
                freedBytes += info.traffic;

                optimizingLayout.setVisibility(View.VISIBLE);
                optimizingText.setText(info.packageName);
                AppLog.debug("POWERBOOST", "Boost app " + info.packageName);

                // Share of 1000 MB freed, shown between 3% and 50%
                int random = (int) (freedBytes * 100 / (1000L * 1024 * 1024));
                if (random > 50) {
                    random = 50;
                }
                if (random < 3) {
                    random = 3;
                }
                percentText.setText(String.format("%d%%", random));
                adapter.notifyDataSetChanged();
                // Hides the grid as soon as its last app is taken.
                if (apps.size() == 0) {
                    gridLayout.setVisibility(View.GONE);
                }

                optimizingText.setText(info.packageName);
                if (apps != null) {
                    gridView.setAdapter(adapter);
                    contentText.setText(Html.fromHtml(activity.getString(R.string.optimize_content_2, String.valueOf(apps.size()))));
                }
                final String pkg = info.label;
                // The label is used as the package name for the details screen, and the same label
                // is what PendingAppCheck compares against currentApp.
                forceStopApp(activity, pkg);
                PendingAppCheck check = new PendingAppCheck(PowerBoostWindow.this, info.label);
                // After 3 s, PendingAppCheck calls stopReceiver itself if currentApp still has
                // this label. The run therefore moves on even when the service never reports, or
                // when opening the details screen failed.
                handler.postDelayed(check, 3000);

            }
        });
        iconASet.start();
    }

    /**
     * Opens the system app-details screen for pkgName from the given activity, with request code
     * 1024 so stopReceiver can close it. From SDK 9 the standard settings action and a package:
     * URI are used. Before that, the settings component is named directly, with an extra key that
     * depends on whether SDK is 8. If starting fails, the exception is printed and swallowed.
     */
    public final void forceStopApp(Activity packname, String pkgName) {
        PowerAccessibilityService.setCando(this.activity, true);
        Intent localIntent = new Intent();
        localIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION);
        if (Build.VERSION.SDK_INT >= 9) {
            localIntent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            localIntent.setData(Uri.fromParts("package", pkgName, null));
        } else {
            String appPkgName = (Build.VERSION.SDK_INT == 8 ? "pkg"
                    : "com.android.settings.ApplicationPkgName");
            localIntent.setAction(Intent.ACTION_VIEW);
            localIntent.setClassName(
                    "com.android.settings", "com.android.settings.InstalledAppDetails");
            localIntent.putExtra(appPkgName, pkgName);
        }
        try {
            packname.startActivityForResult(localIntent, 1024);
            packname.overridePendingTransition(0, 0);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Reports every original label, increments the clean and today-boost counters, stamps the
     * boost time, opens the result screen with freedBytes, and finishes the host activity. The
     * removeView runs 500 ms later, so the overlay stays up while the result screen opens; errors
     * there and in removeCallback are caught.
     */
    public final void finish() {
        RemoteEvent.postRemote(new EventBoostApps(pkgNames), false);
        try {
            PowerAccessibilityService.removeCallback(activity, stopReceiver);
        } catch (Exception ignored) {
        }
        RatePreferences.setCleanTimes(activity, RatePreferences.getCleanTimes(activity) + 1);
        RatePreferences.setTodayBoostTimes(activity, RatePreferences.getTodayBoostTimes(activity) + 1);
        RatePreferences.setLastBoostTime(activity, System.currentTimeMillis());
        Navigator.toSaveResultSpeedBoost(activity, true, 3, freedBytes,  fromToolbar);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    windowManager.removeView(rootView);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 500);
        activity.overridePendingTransition(0, 0);
        activity.finish();
    }

    public final void setbFromToolbar(boolean bFromToolbar) {
        this.fromToolbar = bFromToolbar;
    }

    /**
     * Swaps the app view for the optimizing view by hiding the icon, summary, text and spin view
     * and starting the wave. It then sends message 1 with no delay, so the first item shows at
     * once.
     */
    final void showOptimizing() {
        SpeedBoostCleanRote rote = (SpeedBoostCleanRote) rootView.findViewById(R.id.power_boost_clean_rote);
        rootView.findViewById(R.id.app_icon).setVisibility(View.GONE);
        rootView.findViewById(R.id.llOptimized).setVisibility(View.GONE);
        contentText.setVisibility(View.GONE);
        optimizingLayout.setVisibility(View.VISIBLE);
        rote.setVisibility(View.GONE);
        waveView.setAlpha(1);
        waveView.duang();
        handler.sendEmptyMessage(1);

    }

}
