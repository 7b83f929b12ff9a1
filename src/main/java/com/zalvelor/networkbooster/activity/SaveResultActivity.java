/*
 * Shows a result screen after one of several operations, picking a header view in onCreate from
 * the start_from extra and the extras that go with it, then building a banner AdController unless
 * a failure layout was shown. After first layout, the scroll area's height is fixed from the
 * header, scroll and footer heights, and prepareAdAnim can enlarge it again so the header's ad
 * animation has room. startAdAnimation runs at most once, and only after both an ad load callback
 * and onResume have happened. onResume and onPause bracket the result-page in-house ad with
 * show-begin and show-success reports, and onDestroy posts an EventIdle.
 */
package com.zalvelor.networkbooster.activity;

import android.app.Service;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalvelor.ads.core.AdInfo;
import com.zalvelor.ads.core.AdManager;
import com.zalvelor.networkbooster.ApplicationEx;
import com.zalvelor.networkbooster.R;
import com.zalvelor.networkbooster.eventbus.message.EventConnectionTypeChanged;
import com.zalvelor.networkbooster.eventbus.message.EventIdle;
import com.zalvelor.networkbooster.manager.AdCallback;
import com.zalvelor.networkbooster.manager.AdController;
import com.zalvelor.networkbooster.manager.DisplayUtils;
import com.zalvelor.networkbooster.manager.WifiConnectionHelper;
import com.zalvelor.networkbooster.utils.AdClickHelper;
import com.zalvelor.networkbooster.utils.AppLog;
import com.zalvelor.networkbooster.utils.AppUtils;
import com.zalvelor.networkbooster.utils.BoostResultView;
import com.zalvelor.networkbooster.utils.ImproveLevelUtil;
import com.zalvelor.networkbooster.utils.ResultHeadBase;
import com.zalvelor.networkbooster.utils.SpFailedView;
import com.zalvelor.networkbooster.utils.SpeedFailedResultView;
import com.zalvelor.networkbooster.utils.SpeedResultPanel;
import com.zalvelor.networkbooster.utils.SpeedTestResultInfo;
import com.zalvelor.networkbooster.utils.StatusBarUtils;
import de.greenrobot.event.EventBus;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class SaveResultActivity extends ForegroundActivity {

    /**
     * Header chosen in onCreate. It stays null for the filler-based failure layouts and for
     * unmatched start_from or state values, which leaves headHeight at 0 and blocks
     * startAdAnimation.
     */
    ResultHeadBase resultView;
    /**
     * Set by whichever ad load callback fires to that ad's layout; its height feeds prepareAdAnim.
     */
    View adAnimTarget;
    public int startFrom = -1;
    boolean adLoaded = false;
    /**
     * Cleared for start_from 5 and by showFailedState, which disables the ad animation for this
     * instance.
     */
    public boolean adAnimEnabled = true;
    /**
     * Set only in showFailedState. Because onCreate checks it after the switch, any failure layout
     * means no AdController is built and onResume skips refreshAd.
     */
    private boolean securityFailed = false;

    /**
     * Keeps startAdAnimation from starting while the activity is paused.
     */
    boolean isResumed = false;

    private SpFailedView resultFiller;
    private AdController adManager;

    private int screenWidth;
    private int screenHeight;
    /**
     * One-shot guard: once true, later startAdAnimation calls do nothing.
     */
    private boolean adAnimStarted = false;

    /**
     * These heights are filled by the post queued in onCreate, and prepareAdAnim relies on that
     * post having already run.
     */
    int footerHeight = 0;
    int contentHeight = 0; // 布局高度

    // 结果区高度
    int headHeight = 0;
    View scrollView;
    View scrollRootLayout;

    ViewGroup adView;
    private View adContainer;

    private View returnLayout;
    private View rootView;

    private LinearLayout pcAdLayout;
    /**
     * Refetched on every initLionAd call; onResume and onPause report this same object.
     */
    private AdInfo adInfo;
    private LinearLayout lionAdLayout;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_save_result);
        StatusBarUtils.translucentStatusBar(this);

        // Defaults to 1 when the extra is missing; only values 1 to 5 match a case below.
        startFrom = getIntent().getIntExtra("start_from", 1);

        // 屏幕分辨率
        app = (ApplicationEx) getApplication();
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;

        rootView = findViewById(R.id.llt_root);
        scrollRootLayout = findViewById(R.id.ll_scroll_root);
        scrollView = findViewById(R.id.scroll_view);
        adView = findViewById(R.id.ll_adview);
        adContainer = findViewById(R.id.ll_ad_container);
        pcAdLayout = findViewById(R.id.pc_ad_layout);

        returnLayout = findViewById(R.id.return_layout);
        returnLayout.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                onBackPressed();
            }
        });

        // Created before the switch because showFailedState and fillErrorView both use it.
        resultFiller = new SpFailedView(this);

        // Runs after the first layout pass, so measured heights are available. It makes the scroll
        // content at least tall enough to hold the header plus the whole footer.
        scrollRootLayout.post(new Runnable() {
            @Override public void run() {
                if (resultView != null) headHeight = resultView.getResultHeadHeight();
                footerHeight = adView.getMeasuredHeight();
                int scrollHeight = scrollView.getMeasuredHeight();
                int contentHeight2 = scrollHeight - headHeight;
                // Example: scroll 1000, head 400, footer 700 gives contentHeight2 600; the footer
                // is taller, so the height becomes 1000 + 100 = 1100. With footer 500 it stays
                // 1000.
                contentHeight = footerHeight <= contentHeight2 ? scrollHeight : scrollHeight + (footerHeight - contentHeight2);
                scrollRootLayout.getLayoutParams().height = contentHeight;
                scrollRootLayout.setLayoutParams(scrollRootLayout.getLayoutParams());
            }
        });

        // 加载结果页不同布局
        switch (startFrom) {
            // The state extra picks the header: 6 and 7 pass straight through as failed-view
            // codes, 5 rates the current Wi-Fi signal, and any other state leaves resultView null.
            case 4:
                int state = getIntent().getIntExtra("state", 0);
                switch (state) {
                    case 6:
                        SpeedFailedResultView failedView = new SpeedFailedResultView(SaveResultActivity.this);
                        failedView.setContentAccel(6);
                        resultView = failedView;
                        break;
                    case 5:
                        WifiConnectionHelper helper = new WifiConnectionHelper(this);
                        WifiInfo wifiInfo = helper.getConnectionInfo();
                        // Signal as a percentage from the RSSI; the branches below split it at 95
                        // and 5.
                        int val = AppUtils.levelPercent(wifiInfo.getRssi());
                        SharedPreferences sp = getSharedPreferences("wifiAcceleration", MODE_PRIVATE);
                        SpeedResultPanel panel = new SpeedResultPanel(this, screenWidth);
                        // At 95 or above the signal needs no gain, so mode 1 is shown and this
                        // BSSID is stored with an improve value of 0. That stored BSSID makes
                        // later runs on the same network take mode 2.
                        if (val >= 95) {
                            // 满格
                            panel.setContentAccel(1, val);
                            resultView = panel;
                            // 已升级
                            SharedPreferences.Editor editor = sp.edit();
                            editor.putString("KEY_BSSID", wifiInfo.getBSSID());
                            editor.putInt("improve", 0); // 提升0
                            editor.commit();
                        } else {
                            // A matching stored BSSID means this network was already handled. In
                            // that case mode 2 is shown with no new write, whatever the current
                            // percentage.
                            if (sp.getString("KEY_BSSID", "").equals(wifiInfo.getBSSID())) {
                                // 当前网络已经升级过信号
                                panel.setContentAccel(2, val);
                                resultView = panel;
                            } else {
                                // A first run on a new network between 6 and 94 percent shows mode
                                // 3 and stores the level-based improvement. At 5 percent or less,
                                // failed-view code 8 is shown and nothing is stored.
                                if (val < 95 && val > 5) {
                                    // 第一次升级，显示提升比率
                                    panel.setContentAccel(3, val);
                                    resultView = panel;
                                    // 已升级
                                    SharedPreferences.Editor editor = sp.edit();
                                    editor.putString("KEY_BSSID", wifiInfo.getBSSID());
                                    editor.putInt("improve", ImproveLevelUtil.percentLevelImprove(val)); // 提升标记
                                    editor.commit();
                                } else {
                                    // 信号弱无法升级
                                    SpeedFailedResultView failedView2 = new SpeedFailedResultView(SaveResultActivity.this);
                                    failedView2.setContentAccel(8);
                                    resultView = failedView2;
                                }
                            }
                        }
                        break;
                    case 7:
                        SpeedFailedResultView failedView3 = new SpeedFailedResultView(SaveResultActivity.this);
                        failedView3.setContentAccel(7);
                        resultView = failedView3;
                        break;
                }
                break;
            case 1:
                // The boost type defaults to 1 and the killed value to 0 when the extras are
                // absent.
                int boostType = getIntent().getIntExtra("result_type", 1);
                long killed = getIntent().getLongExtra("killed_app_flow", 0L);
                BoostResultView bResultView = new BoostResultView(this);
                bResultView.setContent(boostType, killed);
                resultView = bResultView;
                break;
            case 3:
                // A success shows the security panel. A failure at step 1 with extra 0 or 1
                // switches to the filler layout, with filler code 2 for extra 0 and 1 for extra 1.
                // Every other failure passes the step to a failed header.
                boolean success = getIntent().getBooleanExtra("security_test_success", false);
                if (success) {
                    SpeedResultPanel rPanel = new SpeedResultPanel(this, screenWidth);
                    rPanel.setContentSecurity();
                    resultView = rPanel;
                } else {
                    int step = getIntent().getIntExtra("security_step", -1);
                    Integer extra = getIntent().getIntExtra("extra", -1);
                    if (step == 1 && (extra == 0 || extra == 1)) {
                        showFailedState();
                        if (extra == 0) {
                            resultFiller.fillView(2, null);
                        } else if (extra == 1) {
                            resultFiller.fillView(1, null);
                        }
                        // The filler replaces the header, so there is no result view to measure or
                        // animate.
                        resultView = null;
                    } else {
                        SpeedFailedResultView failedView4 = new SpeedFailedResultView(SaveResultActivity.this);
                        failedView4.setContentSecurity(step);
                        resultView = failedView4;
                    }
                }

                break;

            case 2: //网速检测
                long speed = getIntent().getLongExtra("http_speed", 0L);
                boolean testResult = getIntent().getBooleanExtra("speed_test_success", false);
                // A speed result is shown only when the test flag is true and the measured speed
                // is positive; otherwise fillErrorView chooses an error layout.
                if (testResult && speed > 0L) {
                    SpeedResultPanel panel = new SpeedResultPanel(this, screenWidth);
                    long dns = getIntent().getLongExtra("dns_speed", 0L);
                    panel.setContentSpeed(speed, dns);
                    resultView = panel;

                    reportSpeedStat(getIntent().getLongExtra("http_speed", 0L), false);
                } else {
                    fillErrorView();
                    resultView = null;
                }

                break;
            case 5:
                // Animation is turned off up front, so even a successful result here never runs
                // the ad animation.
                adAnimEnabled = false;
                long speedAll = getIntent().getLongExtra("http_speed", 0L);
                if (speedAll > 0L) {
                    SpeedResultPanel panel = new SpeedResultPanel(this, screenWidth);
                    panel.setContentAll(speedAll);
                    resultView = panel;

                    reportSpeedStat(speedAll, true);

                    SharedPreferences prefs = app.getGlobalSettingPreference();
                    // Moves FirstChecked from 0 to 1 or from 2 to 3. Any other stored value is
                    // left as it is.
                    switch (prefs.getInt("FirstChecked", 0)) {
                        case 0:
                            prefs.edit().putInt("FirstChecked", 1).commit();
                            break;
                        case 2:
                            prefs.edit().putInt("FirstChecked", 3).commit();
                            break;
                    }
                } else {
                    fillErrorView();
                }
                break;
        }

        // Must come after the switch, since showFailedState may have set securityFailed there.
        if (!securityFailed) {
            adManager = new AdController();
            adManager.context = this;
            adManager.activity = this;
            adManager.fbEnabled = true;
            adManager.admobEnabled = true;
            adManager.isCache = true;
            adManager.admobUnitId = "ca-app-pub-0000000000000000/0000000000";
            adManager.fbPlacementId = "YOUR_FB_PLACEMENT_ID";
            // The AdMob height is derived from the screen width and the value 250 by the
            // AdController helper.
            adManager.admobHeight = AdController.calAdmobHeight(this, screenWidth, 250);
            // Intervals are in milliseconds: refresh every 2 minutes, never more often than 1
            // minute.
            adManager.refreshInterval = 120000;
            adManager.minRefreshInterval = 60000;
            adManager.adLayout = R.layout.facebook_right_button_native_ads;
            adManager.adView = findViewById(android.R.id.content);

            adManager.setCallback(new AdCallback() {
                // Both load callbacks set adLoaded and point adAnimTarget at their own layout
                // before trying to animate. If the activity is not resumed yet, the post queued in
                // onResume retries.
                @Override public void onAdmobLoaded() { // 加载广告
                    AppLog.error("SaveResultActivity", "onAdmobLoaded");
                    adLoaded = true;
                    if (!isFinishing()) {
                        adAnimTarget = findViewById(R.id.layout_admob);
                        startAdAnimation();
                    }
                }

                @Override public void onAdmobFailed(int error) {
                    AppLog.error("SaveResultActivity", "onAdmobFailed = " + error);

                }

                @Override public void onFbLoaded() {
                    AppLog.error("SaveResultActivity", "onFbLoaded");
                    adLoaded = true;
                    if (!isFinishing()) {
                        adAnimTarget = findViewById(R.id.nativeAdContainer);
                        startAdAnimation();
                    }
                }

                @Override public void onFbFailed(int error) {
                    AppLog.error("SaveResultActivity", "onFbFailed = " + error);

                }
            });
            adManager.initAd();
        }

    }

    /**
     * Exposes the ad container view to code that holds this activity.
     */
    public View getAdLayout() {
        return adContainer;
    }

    //  返回操作
    @Override public void onBackPressed() {
        // When isEnterToolsbar is true, the main screen is opened first. Either way the activity
        // then finishes.
        if (isEnterToolsbar()) {
            Navigator.toMain(this, -1);
        }
        finish();
        super.onBackPressed();
    }

    @Override protected void onResume() {

        super.onResume();
        isResumed = true;
        if (!securityFailed && adManager != null) adManager.refreshAd();
        if (resultView instanceof BoostResultView) {
            ((BoostResultView) resultView).onResume(screenWidth);
        }

        // Posted so the check runs after layout; this covers an ad that finished loading while the
        // activity was paused.
        scrollRootLayout.post(new Runnable() {
            @Override public void run() {
                startAdAnimation();
            }
        });

        // Binds the ad before reporting, so the show-begin report uses the adInfo fetched just
        // now.
        initLionAd();
        if (adInfo != null) {
            AdManager.getInstance(getApplicationContext()).onAdShowBegin("RESULT_PAGE", adInfo.id);
        }
    }

    @Override protected void onPause() {
        super.onPause();
        isResumed = false;
        if (adInfo != null) {
            AdManager.getInstance(getApplicationContext()).onAdShowSuccess("RESULT_PAGE", adInfo);
        }
    }

    @Override protected void onDestroy() {
        // Posted before super.onDestroy so subscribers learn that this screen has closed.
        EventBus.getDefault().post(new EventIdle());
        super.onDestroy();
    }

    public void onPowerClean(View view) {
        // If the package is installed, its launch intent is started. The catch also covers a
        // missing launch intent, since getLaunchIntentForPackage returns null when there is no
        // launcher entry.
        if (AppUtils.isAppInstalled(this, "com.zalvelor.powerclean")) {
            Intent intent = getPackageManager().getLaunchIntentForPackage("com.zalvelor.powerclean");
            try {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // Otherwise a market URI is opened, pinned to the Play Store package when that app is
            // installed.
            try {
                Uri uri = Uri.parse("market://details?id=com.zalvelor.powerclean");
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                if (AppUtils.isAppInstalled(this, "com.android.vending")) {
                    intent.setPackage("com.android.vending");
                }
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                // With no market handler, the store's web page is tried; if that fails too, the
                // error is ignored.
                try {
                    Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=com.zalvelor.powerclean");
                    Intent intent2 = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent2);
                } catch (Exception e2) {
                }
            }
        }
    }

    /**
     * 显示失败状态
     */
    private void showFailedState() {
        // Switches the screen into its failure look and hides the ad area for good. securityFailed
        // is set here, so later steps also skip ads.
        adAnimEnabled = false;
        rootView.setBackgroundResource(R.drawable.shape_bg_result_failed);
        resultFiller.setVisibility(View.VISIBLE);
        StatusBarUtils.setTranslucentStatusBarColor(this, Color.parseColor("#ef8721"));
        // 隐藏广告区
        securityFailed = true;
        adView.setVisibility(View.GONE);
    }

    /**
     * 显示无网络,域名校验失败或错误状态
     */
    private void fillErrorView() {
        // The "extra" key is read as a Serializable here, unlike the int read in start_from 3. If
        // it is missing or of another type, a default info object with false is used.
        SpeedTestResultInfo info = null;
        Serializable obj = getIntent().getSerializableExtra("extra");
        if (obj instanceof SpeedTestResultInfo) {
            info = (SpeedTestResultInfo) obj;
        }
        if (info == null) {
            info = new SpeedTestResultInfo(false, null);
        }
        long dnsSpeed = getIntent().getLongExtra("dns_speed", 0L);
        // Compares the latest sticky connection event with the network the test ran on. If no
        // event was ever posted, no change is assumed.
        EventConnectionTypeChanged event = EventBus.getDefault().getStickyEvent(EventConnectionTypeChanged.class);
        boolean typeOrWiFiChange = false;
        if (event != null) {
            AppLog.debug("SaveResultActivity", "event.networkType:" + event.networkType + ", info.isMobileOrWifi:" + info.isMobileOrWifi);
            // When isMobileOrWifi is true, any current type other than mobile counts as a change;
            // when false, any type other than WIFI does.
            if (info.isMobileOrWifi) { // Mobile || Wifi
                if (!event.isMobile()) {
                    typeOrWiFiChange = true;
                }
            } else {
                if (event.networkType != EventConnectionTypeChanged.WIFI) {
                    typeOrWiFiChange = true;
                }
            }
        }
        showFailedState();
        int errType = 0;
        // Error codes: 3 for a network change, 4 when DNS still measured a speed, 5 otherwise.
        if (typeOrWiFiChange) {  // 网络断开或切换
            AppLog.debug("SaveResultActivity", "结果页面--速度测试失败-DISCONNECT");
            errType = 3;
        } else {
            if (dnsSpeed > 0) { // Dns有速度表示有网络，则域名校验失败
                AppLog.debug("SaveResultActivity", "结果页面--速度测试失败-SITE_ERROR:" + info.siteName);
                errType = 4;
                String userCountry = app.getUserCountry();
                Map<String, String> map = new HashMap<>();
                map.put("测速站点", info != null ? TextUtils.isEmpty(userCountry) ? info.siteName : info.siteName + " - " + userCountry : "speedInfo获取失败");
            } else {
                AppLog.debug("SaveResultActivity", "结果页面--速度测试失败-ERROR");
                errType = 5;
            }

        }
        resultFiller.fillView(errType, info);
    }

    public void startAdAnimation() {
        // Every condition must hold, so whichever of ad load or resume happens last starts the
        // animation, and only once.
        if (adAnimEnabled && adLoaded && isResumed && resultView != null && adAnimTarget != null && !adAnimStarted) {
            adAnimStarted = true;
            adAnimTarget.post(new Runnable() {
                @Override public void run() {
                    // The scroll area is enlarged first so the header's animation has room to move
                    // by its distance.
                    prepareAdAnim(resultView.distance);
                    resultView.startAdAnimation();
                }
            });
        }
    }

    /**
     * 准备广告区动画
     */
    public void prepareAdAnim(int adAnimDistance) {
        // Grows the scroll content when the ad, footer and a 2 dp gap are taller than the space
        // under the header plus the animation distance.
        int content2AdHeight = adAnimTarget != null ? adAnimTarget.getHeight() : 0;
        int content1Height = contentHeight - headHeight;
        int content2Height = footerHeight + DisplayUtils.dp2Px(2) + content2AdHeight;
        // Example: contentHeight 1100 and head 400 give content1 700. With footer 700, a 2 dp gap
        // of 4 px and an ad of 300, content2 is 1004. With distance 200, delta is 1004 − 900 =
        // 104, so the height becomes 1204. A delta of zero or less leaves it unchanged.
        int delta = content2Height - (content1Height + adAnimDistance); // 剩余部分的高度
        if (delta > 0) { // 增加滚动高度
            scrollRootLayout.getLayoutParams().height = contentHeight + delta;
            scrollRootLayout.setLayoutParams(scrollRootLayout.getLayoutParams());
            scrollRootLayout.invalidate();
        }
    }

    private ApplicationEx app;

    private void reportSpeedStat(long speed, boolean isWiFi) {
        Map map = new HashMap<>();

        String s = "", unit = "";
        // Sorts the speed into a bucket by thresholds in multiples of 1024. Example: 3,000,000
        // lies between 1,048,576 and 4,194,304, so it lands in "1M-4M", and with isWiFi true the
        // label is "1M-4M-WIFI".
        if (speed < 64L * 1024) {
            s = "小于64K";
        } else if (speed < 256L * 1024) {
            s = "64K-256K";
        } else if (speed < 1024L * 1024) {
            s = "256K-1M";
        } else if (speed < 4 * 1024L * 1024) {
            s = "1M-4M";
        } else if (speed < 20 * 1024L * 1024) {
            s = "4M-20M";
        } else if (speed < 50 * 1024L * 1024) {
            s = "20M-50M";
        } else if (speed < 200 * 1024L * 1024) {
            s = "50M-200M";
        } else if (speed < 1024 * 1000L * 1024) {
            s = "200M-1G";
        } else {
            s = "大于1G";
        }
        unit = isWiFi ? "-WIFI" : "-MOBI";

        map.put("网速数值", s + unit);

        Map ms = new HashMap<>();
        boolean usingVPN = StatusBarUtils.isVpnConnecting(this);
        // An active VPN takes priority over the Wi-Fi or mobile label.
        String m = usingVPN ? "VPN" : isWiFi ? "WIFI" : "MOBI";

        ms.put("VPN占比", m);

    }

    public void initLionAd() {

        if (!isFinishing()) {
            LayoutInflater inflater = (LayoutInflater) getSystemService(Service.LAYOUT_INFLATER_SERVICE);
            // Inflated only once. inflate with a parent attaches the layout and returns that
            // parent, so lionAdLayout is pcAdLayout itself.
            if (lionAdLayout == null) lionAdLayout = (LinearLayout) inflater.inflate(R.layout.lionmobi_banner_ad, pcAdLayout);

            ImageView iconImg = lionAdLayout.findViewById(R.id.lion_ad_img);
            TextView title = lionAdLayout.findViewById(R.id.lion_ad_title);
            TextView description = lionAdLayout.findViewById(R.id.lion_ad_description);

            // Asked again on every resume, so the banner can switch between a served ad and the
            // built-in promotion.
            adInfo = AdManager.getInstance(getApplicationContext()).getAd("RESULT_PAGE");
            if (adInfo != null) {
                AdClickHelper.inflateLionAd(getApplicationContext(), lionAdLayout, iconImg, title, description, adInfo);
            } else {

                // With no served ad, built-in icon and text are shown, and a click goes to
                // onPowerClean.
                iconImg.setImageDrawable(getApplicationContext().getResources().getDrawable(R.drawable.powerclean_icon));
                title.setText(getApplicationContext().getResources().getString(R.string.activity_result_pc_title));
                description.setText(getApplicationContext().getResources().getString(R.string.activity_result_pc_info));
                pcAdLayout.setOnClickListener(new View.OnClickListener() {
                    @Override public void onClick(View v) {
                        onPowerClean(v);
                    }
                });
            }
        }
    }
}
