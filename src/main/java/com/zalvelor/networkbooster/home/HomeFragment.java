/*
 * Drives the app's home screen. The layout is inflated once, taps are bound to public handler
 * methods by name through AQuery, and the status area is redrawn whenever the connection type,
 * Wi-Fi state, device scan or mobile signal changes. EventBus delivers those changes to the
 * onEvent* methods, which store them in fields such as networkType, wifiEnabling and
 * networkTypeName and post numbered messages to uiHandler. The static helpers take the fragment as
 * a parameter and work on its package-private fields, and updateByNetworkType rebuilds texts,
 * colours and the visible icon for the current networkType. onResume starts the wave, may show the
 * rating dialog, prepares the update dialog, starts an update check on a new thread and loads the
 * home banner ad, while onPause and onDestroy stop the wave, report the ad display and release the
 * handler messages, bus registration and signal timer.
 */
package com.zalvelor.networkbooster.home;

import android.animation.ObjectAnimator;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalvelor.networkbooster.ApplicationEx;
import com.zalvelor.networkbooster.R;
import com.zalvelor.networkbooster.activity.MainActivity;
import com.zalvelor.networkbooster.activity.Navigator;
import com.zalvelor.networkbooster.dao.WifiConfigurationBeanDao;
import com.zalvelor.networkbooster.dao.WifiConfigurationBeanReader;
import com.zalvelor.networkbooster.dao.SelectionBuilder;
import com.zalvelor.networkbooster.devicedialogs.UpdateDownloadDialog;
import com.zalvelor.networkbooster.domain.WifiRecord;
import com.zalvelor.networkbooster.eventbus.message.EventBase;
import com.zalvelor.networkbooster.eventbus.message.EventConnectionTypeChanged;
import com.zalvelor.networkbooster.eventbus.message.EventEmpty;
import com.zalvelor.networkbooster.eventbus.message.EventFlightmodeChanged;
import com.zalvelor.networkbooster.eventbus.message.EventIdle;
import com.zalvelor.networkbooster.eventbus.message.EventMobilSignalStrengthsChanged;
import com.zalvelor.networkbooster.eventbus.message.EventQueryTrafficRankInfo;
import com.zalvelor.networkbooster.eventbus.message.EventScanWifiDeviceUpdate;
import com.zalvelor.networkbooster.eventbus.message.EventWifiHotspotChanged;
import com.zalvelor.networkbooster.eventbus.message.EventWifiStateChanged;
import com.zalvelor.networkbooster.manager.AdController;
import com.zalvelor.networkbooster.manager.WifiConnectionHelper;
import com.zalvelor.networkbooster.rating.RatingDialog;
import com.zalvelor.networkbooster.utils.AdClickHelper;
import com.zalvelor.networkbooster.utils.AppLog;
import com.zalvelor.networkbooster.utils.AppUtils;
import com.zalvelor.networkbooster.utils.AppUtils2;
import com.zalvelor.networkbooster.utils.RatePreferences;
import com.zalvelor.networkbooster.view.HomePageScrollView;
import com.zalvelor.networkbooster.view.SizeChangeLinearLayout;
import com.zalvelor.networkbooster.view.TouchLinearLayout;
import com.zalvelor.networkbooster.view.WaveView;
import com.zalvelor.networkbooster.view.WifiView;
import com.zalvelor.ads.core.AdInfo;
import com.zalvelor.ads.core.AdManager;
import com.zalvelor.common.update.DialogProvider;
import com.zalvelor.common.update.UpdateManager;
import com.androidquery.AQuery;
import de.greenrobot.event.EventBus;

import java.util.List;
import java.util.Locale;
import java.util.Timer;

/**
 * A platform android.app.Fragment; the calls to Resources.getColor, Resources.getDrawable and
 * Display.getWidth are the deprecated APIs this annotation silences.
 */
@SuppressWarnings("deprecation")
public final class HomeFragment extends Fragment {

    /**
     * Root of the inflated layout, kept across onCreateView calls so the view tree, listeners, ad
     * setup and bus registration are built only once per fragment instance.
     */
    View homeView;
    private ViewPager viewPager;
    RelativeLayout textButtonLayout;
    private SizeChangeLinearLayout sizeChangeLayout;
    private ApplicationEx application = null;
    private HomeCallback callback;
    private AQuery viewFinder = null;

    private RelativeLayout securityCheckButton;
    TextView optimizeText;
    TextView wifiDeviceText;
    TextView wifiDeviceText2;

    TextView keyOptimizeText;
    TextView keyOptimizeDescribe;
    private TextView speedBoostTitle;
    private TextView speedBoostDescribe;
    private TextView personalHotspotTitle;
    private TextView personalHotspotDescribe;

    private ApplicationEx mainApplication;
    private ApplicationEx currentApplication;

    TextView wifiSafeText;
    TextView wifiSignalText;
    TextView wifiSpeedText;

    TextView wifiCheckedText;
    TextView timeLeftText;
    WifiManager wifiManager;
    String connectedSsid;
    WifiInfo connectionInfo;
    FrameLayout bigCircleLayout;
    private TextView reportTitle;
    TextView reportDescribe;

    /**
     * Tile layouts for safety, signal and speed; onTouchLayoutOnUp forwards a finger-up to each of
     * them.
     */
    private TouchLinearLayout wifiSafeLayout, wifiSignalLayout, wifiSpeedLayout;
    private LinearLayout detailsLayout2;

    /**
     * Native ad controller, configured and started in onCreateView and refreshed from updateAD; it
     * stays null until onCreateView has run, which updateAD checks.
     */
    private AdController adManager;
    private int screenWidth, screenHeight;
    private long lastTrafficTime = 0;

    /**
     * Connection type from the latest EventConnectionTypeChanged, 0 before any event; WIFI and
     * NONE are matched by equality, while mobile types are recognised by testing the MOBILE bit.
     */
    int networkType = 0;
    /**
     * Last Wi-Fi enabled state from EventWifiStateChanged; hideWifiViewsIfDisabled hides the Wi-Fi
     * views only while it is false.
     */
    boolean wifiEnabling = false;

    int retryCount = 0;
    private int retryLimit = 0;
    private boolean calibrated = false;
    int activityHeight = 0;

    /**
     * Screen density, read in onCreateView before first-time setup because initData uses it to
     * turn 475 into pixels.
     */
    float density;
    float offsetX;
    float offsetY;
    /**
     * Position of smallCircle captured on the first onResume; 0 serves as the not-yet-captured
     * value.
     */
    float smallCircleX;
    float smallCircleY;
    /**
     * Devices seen on the Wi-Fi network, taken from the scan event; reset to 0 whenever the NONE
     * or mobile state is shown.
     */
    int wifiDeviceCount = 0;
    /**
     * Keeps onResume from showing the rating dialog again until resetDialogShown clears it.
     */
    boolean dialogShown = false;
    /**
     * True between onResume and onPause; blinkCenterCircle animates only while it is set.
     */
    boolean resumed;
    /**
     * Label from EventConnectionTypeChanged.extra for types 8193, 8194 and 8196; while null, the
     * mobile heading shows the not-open string instead.
     */
    String networkTypeName = null;

    LinearLayout detailsLayout;
    HomePageScrollView scrollView;

    /**
     * Repeating timer running SignalRefreshTask; a non-null value means one is already running, so
     * callers start getWifiSignal only when it is null.
     */
    Timer signalTimer;

    DialogProvider dialogProvider;
    UpdateManager updateManager;
    UpdateDownloadDialog downloadDialog;

    private RatingDialog rateDialog;
    private LinearLayout lionAdLayout;
    private LinearLayout pcAdLayout;
    /**
     * Ad for the "HOME_PAGE" slot loaded by initLionAd; onResume reports its display start and
     * onPause its display success, each only when it is non-null.
     */
    private AdInfo lionAd;

    View smallCircle;
    WaveView bigCircle;
    View centerCircle;
    WifiView wifiView;

    WifiView signalView;
    View flightView;

    /**
     * Message 2 comes from connection-type changes and EventIdle, 3 carries the mobile signal
     * strength in arg1, and 4 follows Wi-Fi state changes.
     */
    Handler uiHandler = new HomeHandler(this);// 更新界面

    /**
     * Fades the centre circle from full opacity to 0.3 and back over 500 ms, with
     * WaveAnimatorListener attached; nothing starts while the fragment is paused.
     */
    static void blinkCenterCircle(HomeFragment fragment) {
        if (fragment.resumed) {
            ObjectAnimator animator = ObjectAnimator.ofFloat(fragment.centerCircle, "alpha", 1.0f, 0.3f, 1.0f)
                    .setDuration(500);
            animator.addListener(new WaveAnimatorListener(fragment));
            animator.start();
        }
    }

    /**
     * Rebuilds the status area in three branches. Wi-Fi shows the Wi-Fi icon and looks up the
     * stored check record for the current SSID, NONE shows the flight icon and texts, and a type
     * carrying the MOBILE bit shows the cellular icon with a generation label. updateStatusColors
     * runs first, so the texts it writes can be overwritten below, and a type matching no branch
     * keeps its views apart from those colours.
     */
    static void updateByNetworkType(HomeFragment fragment) {
        AppLog.e("updateByNetworkType", "mNetworkType = 0x" + Integer.toHexString(fragment.networkType));
        fragment.updateStatusColors();
        // EventConnectionTypeChanged.WIFI is the Wi-Fi code, 4096 (0x1000).
        if (fragment.networkType == EventConnectionTypeChanged.WIFI) {
            fragment.homeView.findViewById(R.id.wifi_devices_share).setVisibility(View.VISIBLE);
            fragment.wifiView.setVisibility(View.VISIBLE);
            fragment.flightView.setVisibility(View.GONE);
            fragment.signalView.setVisibility(View.GONE);
            // The connection is queried on each call and stored in connectionInfo; a null result
            // leaves every Wi-Fi text as it was.
            fragment.connectionInfo = fragment.wifiManager.getConnectionInfo();
            if (fragment.connectionInfo != null) {
                String bssid = fragment.connectionInfo.getBSSID();
                // The SSID passes through convertValidString before it is used as the lookup key
                // and inside the displayed strings.
                String ssid = WifiConnectionHelper.convertValidString(fragment.connectionInfo.getSSID());
                // getBSSID is null when no access point is associated, so all three tiles read N/A
                // and no signal timer is started.
                if (bssid == null) {
                    fragment.wifiSafeText.setText("N/A");
                    fragment.wifiSpeedText.setText("N/A");
                    fragment.wifiSignalText.setText("N/A");
                } else {
                    if (fragment.signalTimer == null) {
                        fragment.getWifiSignal();
                    }
                    SelectionBuilder queryBuilder = null;
                    try {
                        // Selection matching records whose ssid equals the current one; a failure
                        // here is only logged.
                        queryBuilder = new SelectionBuilder();
                        queryBuilder.add(WifiConfigurationBeanDao.Properties.ssid.eq(ssid));
                        queryBuilder.build();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    List<WifiRecord> records;
                    try {
                        // Any query failure is caught and becomes a null list, which the final
                        // else-branch shows as an unchecked network.
                        records = WifiConfigurationBeanReader.queryWifiConfigurationBean(ApplicationEx.getInstance(),
                                queryBuilder);
                    } catch (Exception e) {
                        e.printStackTrace();
                        records = null;
                    }
                    if (records != null) {
                        // All three tiles then read the not-tested string, and the button takes
                        // the first background and the optimize label.
                        if (records.size() <= 0) {
                            // never checked this wifi before
                            fragment.optimizeText.setBackgroundResource(R.drawable.mainpage_button_bkg1);
                            fragment.optimizeText.setText(R.string.main_text_optimize_button);
                            // An empty SSID uses the nameless string, so the formatted version
                            // never shows a blank name.
                            if (TextUtils.isEmpty(ssid)) {
                                fragment.wifiCheckedText.setText(R.string.wifi_is_not_checked);
                            } else {
                                fragment.wifiCheckedText.setText(fragment.getString(R.string.wifi_is_not_checked_name, ssid));
                            }
                            fragment.keyOptimizeText.setText(R.string.one_key_optimize);
                            fragment.keyOptimizeDescribe.setText(R.string.boost_describe);
                            fragment.wifiSafeText.setText(fragment.getString(R.string.wifi_not_test));
                            fragment.wifiSpeedText.setText(fragment.getString(R.string.wifi_not_test));
                            fragment.wifiSignalText.setText(fragment.getString(R.string.wifi_not_test));
                        } else {
                            // Only the first matching record is used when several share the SSID.
                            WifiRecord record = records.get(0);
                            if (record != null) {
                                String safeResult = null;
                                // Test code mapping: 0 gives N/A, 1 to 4 give the four finding
                                // strings, and 5 gives the safe string. Any other code leaves the
                                // previous tile text in place.
                                switch (record.getSafeTestResult()) {
                                case 0:
                                    safeResult = "N/A";
                                    break;
                                case 1:
                                    safeResult = fragment.getString(R.string.wifi_not_encryption);
                                    break;
                                case 2:
                                    safeResult = fragment.getString(R.string.dns_hijacking);
                                    break;
                                case 3:
                                    safeResult = fragment.getString(R.string.arp_attack);
                                    break;
                                case 4:
                                    safeResult = fragment.getString(R.string.ssl_hijacking);
                                    break;
                                case 5:
                                    safeResult = fragment.getString(R.string.wifi_safe);
                                    break;
                                default:
                                    break;
                                }
                                if (safeResult != null) {
                                    fragment.wifiSafeText.setText(safeResult);
                                }
                                // A missing or zero stored speed shows N/A; otherwise it is
                                // formatted by AppUtils.formatDataUseSize with "/s" appended.
                                // While getActivity is null, the old text stays.
                                if (record.getHistorySpeed() != null && record.getHistorySpeed().longValue() != 0) {
                                    if (fragment.getActivity() != null) {
                                        fragment.wifiSpeedText.setText(
                                                AppUtils.formatDataUseSize(record.getHistorySpeed().longValue()) + "/s");
                                    }
                                } else {
                                    fragment.wifiSpeedText.setText("N/A");
                                }
                                // A network that is not marked common and whose last result is not
                                // 5 keeps the first background and the not-checked heading;
                                // otherwise it gets the second background and the safe heading.
                                // Example: isCommonWifi false with result 2 shows the
                                // DNS-hijacking tile under a not-checked heading.
                                if (!record.getIsCommonWifi() && record.getSafeTestResult().intValue() != 5) {
                                    fragment.optimizeText.setBackgroundResource(R.drawable.mainpage_button_bkg1);
                                    fragment.optimizeText.setText(R.string.main_text_optimize_button);
                                    if (TextUtils.isEmpty(ssid)) {
                                        fragment.wifiCheckedText.setText(R.string.wifi_is_not_checked);
                                    } else {
                                        fragment.wifiCheckedText
                                                .setText(fragment.getString(R.string.wifi_is_not_checked_name, ssid));
                                    }
                                } else {
                                    fragment.optimizeText.setBackgroundResource(R.drawable.mainpage_button_bkg2);
                                    fragment.optimizeText.setText(R.string.main_text_optimize_button2);
                                    if (TextUtils.isEmpty(ssid)) {
                                        fragment.wifiCheckedText.setText(R.string.wifi_is_safe);
                                    } else {
                                        fragment.wifiCheckedText.setText(fragment.getString(R.string.wifi_is_safe_name, ssid));
                                    }
                                }
                                fragment.keyOptimizeText.setText(R.string.one_key_optimize);
                                fragment.keyOptimizeDescribe.setText(R.string.boost_describe);
                                fragment.optimizeText
                                        .setTextColor(fragment.getResources().getColor(R.color.main_page_button_color));
                                // The sticky scan event, if present, replaces wifiDeviceCount;
                                // without one, the count from earlier events stays.
                                EventScanWifiDeviceUpdate scanUpdate = EventBus.getDefault()
                                        .getStickyEvent(EventScanWifiDeviceUpdate.class);
                                if (scanUpdate != null) {
                                    fragment.wifiDeviceCount = scanUpdate.allDevices.size();
                                }
                                // A count of 0 clears the number and shows the describe strings, 1
                                // uses the singular HTML string, and 2 or more passes the count
                                // into the plural one. Html.fromHtml renders both.
                                if (fragment.wifiDeviceCount > 0) {
                                    fragment.wifiDeviceText.setText(String.valueOf(fragment.wifiDeviceCount));
                                    fragment.timeLeftText.setText(R.string.device_sharing_bandwidth);
                                    if (fragment.wifiDeviceCount > 1) {
                                        fragment.wifiDeviceText2.setText(Html.fromHtml(fragment.getString(
                                                R.string.device_sharing_bandwidth_color, fragment.wifiDeviceCount)));
                                    } else {
                                        fragment.wifiDeviceText2.setText(Html.fromHtml(
                                                fragment.getString(R.string.device_sharing_bandwidth_color_one)));
                                    }
                                } else {
                                    fragment.wifiDeviceText.setText("");
                                    fragment.wifiDeviceText2.setText(R.string.rub_network_describe);
                                    fragment.timeLeftText.setText(R.string.rub_network_describe);
                                }
                            }
                        }
                    } else {
                        // When the query failed, the not-checked heading is shown without the SSID
                        // and the tile texts are left untouched.
                        fragment.optimizeText.setBackgroundResource(R.drawable.mainpage_button_bkg1);
                        fragment.optimizeText.setText(R.string.main_text_optimize_button);
                        fragment.optimizeText.setTextColor(fragment.getResources().getColor(R.color.main_page_button_color));
                        fragment.wifiCheckedText.setText(R.string.wifi_is_not_checked);
                    }
                }
            }
        } else if (fragment.networkType == EventConnectionTypeChanged.NONE) {
            fragment.homeView.findViewById(R.id.wifi_devices_share).setVisibility(View.GONE);
            fragment.wifiView.setVisibility(View.GONE);
            fragment.signalView.setVisibility(View.GONE);
            fragment.flightView.setVisibility(View.VISIBLE);
            fragment.wifiCheckedText.setText(R.string.flighting_mode);
            fragment.optimizeText.setText(R.string.shutdown_flight);
            fragment.keyOptimizeText.setText(R.string.shutdown_flight);
            fragment.keyOptimizeDescribe.setText(R.string.flighting_mode);
            fragment.optimizeText.setTextColor(fragment.getResources().getColor(R.color.white));
            fragment.optimizeText.setBackgroundResource(R.drawable.selector_gray_orange);
            fragment.wifiDeviceText2.setText(R.string.rub_network_mobile_describe);
            fragment.wifiDeviceCount = 0;
        } else if ((fragment.networkType & EventConnectionTypeChanged.MOBILE) != 0) {
            fragment.homeView.findViewById(R.id.wifi_devices_share).setVisibility(View.GONE);
            fragment.wifiView.setVisibility(View.GONE);
            fragment.signalView.setVisibility(View.VISIBLE);
            fragment.flightView.setVisibility(View.GONE);
            String typeName;
            // Without a stored name, the heading is the not-open string and no suffix is added in
            // any case below.
            if (fragment.networkTypeName != null) {
                typeName = fragment.networkTypeName;
            } else {
                typeName = fragment.getString(R.string.not_open);
            }
            // Types 8193, 8194 and 8196 append 2G, 3G and 4G and pick the matching button text.
            // For example, name "LTE" with type 8196 shows "LTE 4G".
            switch (fragment.networkType) {
            case 8193:
                if (fragment.networkTypeName != null) {
                    typeName = typeName + " 2G";
                }
                fragment.optimizeText.setText(R.string.main_text_optimize_button_2G);
                break;
            case 8194:
                if (fragment.networkTypeName != null) {
                    typeName = typeName + " 3G";
                }
                fragment.optimizeText.setText(R.string.main_text_optimize_button_3G);
                break;
            case 8196:
                if (fragment.networkTypeName != null) {
                    typeName = typeName + " 4G";
                }
                fragment.optimizeText.setText(R.string.main_text_optimize_button_4G);
                break;
            default:
                // The network string is appended unless the name already contains "network" in any
                // letter case, so "Mobile Network" stays as it is.
                if (fragment.networkTypeName != null && !typeName.toLowerCase().contains("network")) {
                    typeName = typeName + " " + fragment.getString(R.string.network);
                }
                fragment.optimizeText.setText(R.string.main_text_optimize_button_mobile);
                break;
            }
            fragment.wifiCheckedText.setText(typeName);
            // Copies the button text chosen in the switch, so this must stay after it; the ""
            // prefix turns the CharSequence into a String.
            fragment.keyOptimizeText.setText("" + fragment.optimizeText.getText());
            fragment.keyOptimizeDescribe.setText(R.string.boost_mobile_describe);
            fragment.optimizeText.setBackgroundResource(R.drawable.mainpage_button_bkg2);
            fragment.optimizeText.setTextColor(fragment.getResources().getColor(R.color.main_page_button_color));
            fragment.wifiDeviceText2.setText(R.string.rub_network_mobile_describe);
            fragment.wifiDeviceCount = 0;
        }
    }

    /**
     * Hides the Wi-Fi icon and device row only while Wi-Fi is off; showing them again is left to
     * updateByNetworkType.
     */
    static void hideWifiViewsIfDisabled(HomeFragment fragment) {
        if (!fragment.wifiEnabling) {
            fragment.homeView.findViewById(R.id.wifi_devices_share).setVisibility(View.GONE);
            fragment.wifiView.setVisibility(View.GONE);
        }
    }

    /**
     * Clears the flag so a later onResume can show the rating dialog again, and always returns
     * false.
     */
    static boolean resetDialogShown(HomeFragment fragment) {
        fragment.dialogShown = false;
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast requires the app's Application object to be an ApplicationEx.
        application = (ApplicationEx) getActivity().getApplication();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Density is refreshed on every call, even when the cached homeView is returned unchanged.
        WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        density = dm.density;
        // Only the first call inflates and wires everything; later calls return the same tree.
        // Inflating with a null root means no parent layout params are applied to the XML root.
        if (homeView == null) {
            homeView = inflater.inflate(R.layout.fragment_home, null);
            viewFinder = new AQuery(homeView);
            initView();
            initData();

            // Screen size is read before the ad setup because calAdmobHeight needs the width.
            if (getActivity() != null) {
                DisplayMetrics displaymetrics = new DisplayMetrics();
                getActivity().getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
                screenWidth = displaymetrics.widthPixels;
                screenHeight = displaymetrics.heightPixels;
            }
            // Every controller field is assigned before initAd below starts the ad with them.
            adManager = new AdController();
            adManager.context = getActivity();
            adManager.activity = getActivity();
            adManager.fbEnabled = true;
            adManager.admobEnabled = true;
            adManager.isCache = true;
            adManager.admobUnitId = "YOUR_ADMOB_AD_UNIT_ID";
            adManager.fbPlacementId = "YOUR_FACEBOOK_PLACEMENT_ID";
            // Ad height derived by calAdmobHeight from the screen width and 250.
            adManager.admobHeight = AdController.calAdmobHeight(getActivity(), screenWidth, 250);
            adManager.refreshInterval = 1000 * 60 * 60;// 一小时刷新一次
            // 1000 * 60 = 60,000 ms, one minute, alongside the 3,600,000 ms refresh interval
            // above.
            adManager.minRefreshInterval = 1000 * 60;
            adManager.adLayout = R.layout.facebook_right_button_top_title;
            adManager.adView = homeView;

            adManager.setCallback(new HomeAdCallback(this));

            adManager.initAd();

            wifiSafeLayout = (TouchLinearLayout) homeView.findViewById(R.id.ll_wifi_safe);
            wifiSignalLayout = (TouchLinearLayout) homeView.findViewById(R.id.ll_wifi_signal);
            wifiSpeedLayout = (TouchLinearLayout) homeView.findViewById(R.id.ll_wifi_speed);

            // AQuery finds the handler by name through reflection, so each bound method must stay
            // public, take one View and keep its exact name. A rename still compiles but silently
            // breaks the tap.
            viewFinder.id(R.id.small_circle).clicked(this, "onTestTotal");

            viewFinder.id(R.id.securitycheck_button).clicked(this, "onTestTotal");
            viewFinder.id(R.id.mask_view2).clicked(this, "onTestTotal");
            // Registering a click handler makes a view clickable, so the flag is switched off
            // afterwards; mask_view2 keeps its handler but ignores taps until made clickable
            // again.
            homeView.findViewById(R.id.mask_view2).setClickable(false);

            viewFinder.id(R.id.speed_booster).clicked(this, "onSpeedBoost");
            viewFinder.id(R.id.ll_wifi_safe).clicked(this, "onSecurityCheckAction");
            viewFinder.id(R.id.ll_wifi_speed).clicked(this, "onSpeedTestAction");
            viewFinder.id(R.id.ll_wifi_signal).clicked(this, "onWifiSignal");
            viewFinder.id(R.id.rl_sideslip_menu).clicked(this, "onMenu");

            viewFinder.id(R.id.personal_hotspot).clicked(this, "onPersonalHotspot");
            viewFinder.id(R.id.anti_rub_network).clicked(this, "onAntiRubNetwork");
            viewFinder.id(R.id.data_usage_report).clicked(this, "onDataUsageReport");
            viewFinder.id(R.id.network_speed).clicked(this, "onNetworkSpeed");

            centerCircle.setVisibility(View.VISIBLE);
            // registerSticky delivers the latest sticky events at once, so networkType and related
            // state are filled in right after setup. The isRegistered check prevents a second
            // registration.
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().registerSticky(this);
            }

        }
        return homeView;
    }

    /**
     * Each tile may still be null before onCreateView has found it.
     */
    public void onTouchLayoutOnUp() {
        if (wifiSafeLayout != null) {
            wifiSafeLayout.onUp();
        }

        if (wifiSignalLayout != null) {
            wifiSignalLayout.onUp();
        }

        if (wifiSpeedLayout != null) {
            wifiSpeedLayout.onUp();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // updateAD refreshes only while page 0 of MainActivity is showing.
        updateAD();

        bigCircle.startWave(1000, 1, getResources().getColor(R.color.main_page_circle_white_color3), 1.0f);
        resumed = true;
        currentApplication = ApplicationEx.getInstance();
        // The rating check runs only when RatePreferences allows the dialog at all.
        if (RatePreferences.getIsAgreeShowDialog(getActivity())) {

            int times = RatePreferences.getCleanTimes(getActivity().getApplicationContext());
            int todayTimes = RatePreferences.getTodayBoostTimes(getActivity().getApplicationContext());// 获取今日加速次数
            long lastBoostTime = RatePreferences.getLastBoostTime(getActivity().getApplicationContext());// 获取加速时间
            // Day numbers come from integer division by 86,400,000 ms, so they change at UTC
            // midnight. A last boost on day 20000 with now on day 20001 resets today's count to 0
            // before the check below.
            long nowDays = System.currentTimeMillis() / (1000 * 60 * 60 * 24);
            long lastDays = lastBoostTime / (1000 * 60 * 60 * 24);
            if (nowDays > lastDays) { // 如果一天的时间已经过去另外一天 则今日加速次数置0
                RatePreferences.setTodayBoostTimes(getActivity().getApplicationContext(), 0);
                todayTimes = 0;
            }

            // The dialog is due once the clean count reaches 10, or when isOverData holds and at
            // least one boost happened today. For example, 12 cleans is enough even with 0 boosts
            // today.
            if (times >= 10 || (RatePreferences.isOverData(getActivity()) && todayTimes > 0)) {
                if (!dialogShown) {
                    dialogShown = true;
                    if (getActivity() != null && !getActivity().isFinishing()) {
                        // Created once and reused, with DownloadDialogDismissListener attached for
                        // its dismissal.
                        if (rateDialog == null) {
                            rateDialog = new RatingDialog(getActivity(), R.style.dialog);
                            rateDialog.setOnDismissListener(new DownloadDialogDismissListener(this));
                        }
                        if (rateDialog != null && !rateDialog.isShowing()) {
                            rateDialog.show();
                        }
                    }
                }
            }
        }

        // Captured after layout has placed the view; a view truly at x 0 is re-read on every
        // resume.
        if (smallCircleX == 0) {
            smallCircleX = smallCircle.getX();
            smallCircleY = smallCircle.getY();
        }

        // A fresh update-download dialog is built on each resume and widened to the screen width
        // through its window attributes; HomeDownloadCancelListener receives its callbacks.
        downloadDialog = new UpdateDownloadDialog(getActivity());
        Display d = this.getActivity().getWindowManager().getDefaultDisplay();
        android.view.WindowManager.LayoutParams p = downloadDialog.getWindow().getAttributes(); // 获取对话框当前的参数值
        p.width = d.getWidth(); // 宽度设置为屏幕宽度
        downloadDialog.getWindow().setAttributes(p); // 设置生效
        downloadDialog.setOnUpdateDownloadListener(new HomeDownloadCancelListener(this));

        // update manager
        dialogProvider = new HomeDialogProvider(this);

        // Locale settings
        SharedPreferences prefs = getActivity().getSharedPreferences("com.powerwifi_pref", Context.MODE_PRIVATE);
        // detect phone locale
        Locale currentLocale = Locale.getDefault();

        // The update check gets the preferences and the current locale and runs on its own thread,
        // off the main thread.
        Thread thread = new Thread(new UpdateCheckTask(this, prefs, currentLocale));
        thread.start();

        // Lion ad
        initLionAd();
        // Pairs with onAdShowSuccess in onPause, both keyed by "HOME_PAGE" and the ad.
        if (lionAd != null) {
            AdManager am = AdManager.getInstance(ApplicationEx.getInstance());
            am.onAdShowBegin("HOME_PAGE", lionAd.id);
        }
    }

    @Override
    public void onDestroy() {
        // Drops every pending uiHandler message and callback, so none reaches the views after
        // destruction; unregistering next stops new events from queuing more.
        uiHandler.removeCallbacksAndMessages(null);
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
        viewFinder.clear();
        // Cancelling stops SignalRefreshTask, and clearing the field lets a later getWifiSignal
        // start a fresh timer.
        if (timeLeftText != null && signalTimer != null) {
            signalTimer.cancel();
            signalTimer = null;
        }
    }

    @Override
    public void onPause() {
        // The wave stops before the fragment pauses; resumed is cleared last, after the ad report.
        bigCircle.stopWave();
        super.onPause();

        // Lion ad
        if (lionAd != null && getActivity() != null && !getActivity().isFinishing()) {
            AdManager am = AdManager.getInstance(getActivity().getApplicationContext());
            am.onAdShowSuccess("HOME_PAGE", lionAd);
        }
        resumed = false;
    }

    /**
     * Receiver of menu taps; onMenu does nothing while it is null.
     */
    public void setCallback(HomeCallback callback) {
        this.callback = callback;
    }

    /**
     * Looks up the views and sets up both signal icons with the same two blue colours and state 0:
     * wifiView with setNUMBER(4), signalView with setNUMBER(3).
     */
    public void initView() {

        // The host must be MainActivity; the pager is used later to jump to page 1.
        viewPager = ((MainActivity) getActivity()).getViewpager();

        sizeChangeLayout = (SizeChangeLinearLayout) homeView.findViewById(R.id.big_layout);
        mainApplication = (ApplicationEx) getActivity().getApplication();
        bigCircleLayout = (FrameLayout) homeView.findViewById(R.id.big_circle_layout);

        detailsLayout = (LinearLayout) homeView.findViewById(R.id.details_layout);
        detailsLayout2 = (LinearLayout) homeView.findViewById(R.id.details_layout2);
        scrollView = (HomePageScrollView) homeView.findViewById(R.id.home_page_scrollView);
        timeLeftText = (TextView) homeView.findViewById(R.id.time_left_text);

        textButtonLayout = (RelativeLayout) homeView.findViewById(R.id.text_button_layout);

        wifiCheckedText = (TextView) homeView.findViewById(R.id.text_wifi_checked_activity_main);
        wifiSafeText = (TextView) homeView.findViewById(R.id.tv_wifi_safe);
        wifiSignalText = (TextView) homeView.findViewById(R.id.tv_wifi_signal_tools);
        wifiSpeedText = (TextView) homeView.findViewById(R.id.tv_wifi_speed);

        securityCheckButton = (RelativeLayout) homeView.findViewById(R.id.securitycheck_button);
        optimizeText = (TextView) homeView.findViewById(R.id.optimize_text);

        centerCircle = homeView.findViewById(R.id.center_circle);

        smallCircle = homeView.findViewById(R.id.small_circle);
        bigCircle = (WaveView) homeView.findViewById(R.id.big_circle);
        wifiView = (WifiView) homeView.findViewById(R.id.wifiView);
        wifiView.setFillColor(getResources().getColor(R.color.main_page_wifi_blue_color1));
        wifiView.setBackColor(getResources().getColor(R.color.main_page_wifi_blue_color2));
        wifiView.setNUMBER(4);
        wifiView.setState(0);

        signalView = (WifiView) homeView.findViewById(R.id.signalView);
        signalView.setFillColor(getResources().getColor(R.color.main_page_wifi_blue_color1));
        signalView.setBackColor(getResources().getColor(R.color.main_page_wifi_blue_color2));
        signalView.setNUMBER(3);
        signalView.setState(0);

        flightView = homeView.findViewById(R.id.flightView);

        // Key optimization text
        keyOptimizeText = (TextView) homeView.findViewById(R.id.key_optimization);
        keyOptimizeDescribe = (TextView) homeView.findViewById(R.id.key_optimization_describe);
        speedBoostTitle = (TextView) homeView.findViewById(R.id.speed_boost_title);
        speedBoostDescribe = (TextView) homeView.findViewById(R.id.speed_boost_describe);
        personalHotspotTitle = (TextView) homeView.findViewById(R.id.personal_hotspot_title);
        personalHotspotDescribe = (TextView) homeView.findViewById(R.id.personal_hotspot_describe);

        wifiDeviceText = (TextView) homeView.findViewById(R.id.tv_wifi_device);
        wifiDeviceText2 = (TextView) homeView.findViewById(R.id.tv_wifi_device2);
        reportTitle = (TextView) homeView.findViewById(R.id.tv_report_title);
        reportDescribe = (TextView) homeView.findViewById(R.id.tv_report_des);

        // The sticky scan event fills both device texts with the bare count; updateByNetworkType
        // later replaces wifiDeviceText2 with a formatted sentence.
        EventScanWifiDeviceUpdate scanUpdate = EventBus.getDefault().getStickyEvent(EventScanWifiDeviceUpdate.class);
        if (null != scanUpdate) {
            wifiDeviceCount = scanUpdate.allDevices.size();
            wifiDeviceText.setText(wifiDeviceCount + "");
            wifiDeviceText2.setText(wifiDeviceCount + "");
        }

        pcAdLayout = (LinearLayout) homeView.findViewById(R.id.pc_ad_layout);
    }

    /**
     * Must run after initView, since it uses sizeChangeLayout, scrollView and textButtonLayout
     * found there.
     */
    public void initData() {

        sizeChangeLayout.setOnsizeChangeListener(new HomeSizeChangeListener(this));

        // set up WiFi manager instance
        wifiManager = (WifiManager) getActivity().getSystemService(Context.WIFI_SERVICE);
        scrollView.setScrollViewListener(new HomeScrollListener(this));

        // Example: "height" 1920 and density 3 give a minimum of 1920 - 475 * 3 = 495 pixels, with
        // the cast dropping any fraction.
        activityHeight = getActivity().getIntent().getIntExtra("height", 0);
        textButtonLayout.setMinimumHeight((int) (activityHeight - 475 * density));

    }

    /**
     * Each call creates a new Timer whose task first runs after 1000 ms and then every 5000 ms on
     * the timer's own thread, which is why callers first check signalTimer for null.
     */
    public void getWifiSignal() {
        signalTimer = new Timer();
        signalTimer.scheduleAtFixedRate(new SignalRefreshTask(this), 1000, 5000);
    }

    /**
     * For NONE, a tap opens system Settings while airplane mode is on, and otherwise moves the
     * pager to page 1 and posts EventEmpty. Wi-Fi and all other types open the check screen with
     * different arguments.
     */
    public void onTestTotal(View view) {
        if (networkType == EventConnectionTypeChanged.NONE) {
            // Airplane mode is read through Settings.System using the Global key name, defaulting
            // to 0 when unset. An exception from launching Settings is swallowed, leaving the tap
            // without effect.
            boolean isAirPlneMode = Settings.System.getInt(getActivity().getContentResolver(),
                    Settings.Global.AIRPLANE_MODE_ON, 0) != 0;
            if (isAirPlneMode) {
                try {
                    startActivityForResult(new Intent(android.provider.Settings.ACTION_SETTINGS), 0);
                } catch (Exception e) {
                }
            } else if (getActivity() != null && !getActivity().isFinishing()) {
                if (viewPager != null) {
                    viewPager.setCurrentItem(1);
                    EventBus.getDefault().post(new EventEmpty());
                }
            }
        } else if (networkType == EventConnectionTypeChanged.WIFI) {
            Navigator.toCheckAll(getActivity(), 1, 0, true);
        } else {
            Navigator.toCheckAll(getActivity(), 1, 1);
        }
    }

    /**
     * Only Wi-Fi or a type with the MOBILE bit opens the speed test; other types ignore the tap.
     */
    public void onSpeedTestAction(View view) {
        if (networkType == EventConnectionTypeChanged.WIFI ||
                (networkType & EventConnectionTypeChanged.MOBILE) != 0) {

            Navigator.toCheckAll(getActivity(), 1, 1);
        }
    }

    /**
     * The signal tile responds only on Wi-Fi.
     */
    public void onWifiSignal(View view) {
        if (networkType == EventConnectionTypeChanged.WIFI) {
            Navigator.toCheckAll(getActivity(), 3);
        }
    }

    /**
     * The safety tile responds only on Wi-Fi.
     */
    public void onSecurityCheckAction(View view) {

        if (networkType == EventConnectionTypeChanged.WIFI) {
            Navigator.toCheckAll(getActivity(), 1, 2);
        }
    }

    /**
     * These navigation handlers open their screens whatever the connection type is.
     */
    public void onSpeedBoost(View view) {
        Navigator.toSpeedBoost(getActivity(), false);
    }

    public void onPersonalHotspot(View view) {
        Navigator.toPortableHotspot(getActivity());
    }

    public void onAntiRubNetwork(View view) {
        Navigator.toDevices(getActivity());
    }

    public void onDataUsageReport(View view) {
        Navigator.toDataUsageReport(getActivity());
    }

    public void onNetworkSpeed(View view) {
        Navigator.toNetworkSpeed(getActivity());
    }

    public void onMenu(View view) {
        if (callback != null) {
            callback.openSideslip(view);
        }
    }

    /**
     * Bound in initLionAd only when no "HOME_PAGE" ad is available.
     */
    public void onPcAdLayout(View view) {
        AppUtils2.switchPreomoteApp(getActivity(), 1, true);
    }

    /**
     * update all status colors
     */
    void updateStatusColors() {
        // White for Wi-Fi, gray-white with N/A for NONE; for mobile, only the speed value and its
        // label turn white, using the speed stored in preferences.
        int positiveColor = getActivity().getResources().getColor(R.color.white);
        int negativeColor = getActivity().getResources().getColor(R.color.graywhite);
        TextView wifiSafeDivderText = (TextView) homeView.findViewById(R.id.fiv_wifi_safe);
        TextView wifiSignalDivderText = (TextView) homeView.findViewById(R.id.fiv_wifi_signal_tools);
        TextView wifiSpeedDivderText = (TextView) homeView.findViewById(R.id.fiv_wifi_speed);

        // A type that neither equals WIFI or NONE nor carries the MOBILE bit keeps its previous
        // colours and texts.
        switch (networkType) {
        case EventConnectionTypeChanged.WIFI:
            wifiSafeText.setTextColor(positiveColor);
            wifiSpeedText.setTextColor(positiveColor);
            wifiSignalText.setTextColor(positiveColor);
            wifiSafeDivderText.setTextColor(positiveColor);
            wifiSignalDivderText.setTextColor(positiveColor);
            wifiSpeedDivderText.setTextColor(positiveColor);
            break;
        case EventConnectionTypeChanged.NONE:
            wifiSafeText.setTextColor(negativeColor);
            wifiSpeedText.setTextColor(negativeColor);
            wifiSignalText.setTextColor(negativeColor);
            wifiSafeDivderText.setTextColor(negativeColor);
            wifiSignalDivderText.setTextColor(negativeColor);
            wifiSpeedDivderText.setTextColor(negativeColor);
            wifiSafeText.setText("N/A");
            wifiSpeedText.setText("N/A");
            wifiSignalText.setText("N/A");
            break;
        default:

            // leave wifi safe as N/A

            if ((networkType & EventConnectionTypeChanged.MOBILE) != 0) {
                SharedPreferences prefs = getActivity().getSharedPreferences("com.powerwifi_pref", Context.MODE_PRIVATE);
                // Read from the "com.powerwifi_pref" file; an absent value gives 0, which shows
                // N/A.
                long downloadSpeed = prefs.getLong("4gdata_download_speed", 0);

                if (downloadSpeed > 0 && getActivity() != null) {

                    String value = AppUtils.formatDataUseSize(downloadSpeed) + "/s";
                    wifiSpeedText.setText(value);
                } else {
                    wifiSpeedText.setText("N/A");
                }
                wifiSafeText.setText("N/A");
                wifiSignalText.setText("N/A");

                wifiSafeText.setTextColor(negativeColor);
                wifiSpeedText.setTextColor(positiveColor);
                wifiSignalText.setTextColor(negativeColor);
                wifiSafeDivderText.setTextColor(negativeColor);
                wifiSignalDivderText.setTextColor(negativeColor);
                wifiSpeedDivderText.setTextColor(positiveColor);
            }
        }

    }

    /**
     * Runs on the main thread. It stores the type, starts the signal timer on Wi-Fi if none runs,
     * and keeps the label for types 8193, 8194 and 8196, then posts message 2. Other mobile types
     * reuse whichever name was stored last.
     */
    public void onEventMainThread(EventConnectionTypeChanged event) {

        networkType = event.networkType;

        switch (networkType) {

        case EventConnectionTypeChanged.WIFI:
            AppLog.e("EventConnectionTypeChanged", "TYPE_WIFI");

            if (signalTimer == null) {
                getWifiSignal();
            }
            break;

        case 8193:
        case 8194:
        case 8196:
            networkTypeName = event.extra;
            AppLog.e("EventConnectionTypeChanged", "TYPE_GPRS");
            break;
        case EventConnectionTypeChanged.OTHER:
        case EventConnectionTypeChanged.NONE:
            AppLog.e("EventConnectionTypeChanged", "TYPE_NONE");
            break;

        default:
            break;
        }

        uiHandler.sendEmptyMessage(2);

    }

    /**
     * Stores whether Wi-Fi is enabled and posts message 4.
     */
    public void onEventMainThread(EventWifiStateChanged event) {

        wifiEnabling = event.isEnable();
        AppLog.e("EventWifiStateChanged", "mWifiEnabling = " + wifiEnabling);

        uiHandler.sendEmptyMessage(4);

    }

    /**
     * Acts only on Wi-Fi; unlike updateByNetworkType, a count of 0 leaves the device texts
     * unchanged.
     */
    public void onEventMainThread(EventScanWifiDeviceUpdate event) {

        if (networkType == EventConnectionTypeChanged.WIFI) {

            wifiDeviceCount = event.allDevices.size();

            if (wifiDeviceCount > 0) {
                if (wifiDeviceText != null)
                    wifiDeviceText.setText(String.valueOf(wifiDeviceCount));

                timeLeftText.setText(R.string.device_sharing_bandwidth);
                if (wifiDeviceCount > 1) {
                    wifiDeviceText2
                            .setText(Html.fromHtml(getString(R.string.device_sharing_bandwidth_color, wifiDeviceCount)));
                } else {
                    wifiDeviceText2.setText(Html.fromHtml(getString(R.string.device_sharing_bandwidth_color_one)));
                }
            }
        }
    }

    /**
     * onEventAsync runs on a background thread, so it only posts message 2 instead of touching
     * views.
     */
    public void onEventAsync(EventIdle event) {
        uiHandler.sendEmptyMessage(2);
    }

    public void onEventAsync(EventWifiHotspotChanged event) {
        AppLog.e("EventWifiHotspotChanged", "333");
    }

    /**
     * Receives every EventBase on the posting thread and does nothing with it.
     */
    public void onEvent(EventBase event) {
    }

    /**
     * Acts only when flight mode turns on while networkType is already NONE. It moves the pager to
     * page 1 and shows the flight state, leaving keyOptimizeDescribe and the device text as they
     * were.
     */
    public void onEventMainThread(EventFlightmodeChanged event) {
        boolean flightMode = event.flightMode;
        if (flightMode) {
            AppLog.e("EventFlightmodeChanged", "Flymode");
            if (networkType == EventConnectionTypeChanged.NONE) {

                if (getActivity() != null && !getActivity().isFinishing()) {
                    ViewPager viewpager = ((MainActivity) getActivity()).getViewpager();
                    if (viewpager != null) {
                        viewpager.setCurrentItem(1);
                    }
                }

                updateStatusColors();

                homeView.findViewById(R.id.wifi_devices_share).setVisibility(View.GONE);
                wifiView.setVisibility(View.GONE);
                signalView.setVisibility(View.GONE);
                flightView.setVisibility(View.VISIBLE);

                wifiCheckedText.setText(R.string.flighting_mode);
                optimizeText.setText(R.string.shutdown_flight);
                keyOptimizeText.setText(R.string.shutdown_flight);
                optimizeText.setTextColor(getResources().getColor(R.color.white));
                optimizeText.setBackgroundResource(R.drawable.selector_gray_orange);
            }
        }
    }

    /**
     * Called on a background thread; the strength travels in arg1 of message 3 so uiHandler
     * applies it on the main thread.
     */
    public void onEventAsync(EventMobilSignalStrengthsChanged event) {
        AppLog.e("EventMobilSignalStrengthsChanged", "Signal = " + event.signalStrength);
        Message message = new Message();
        message.what = 3;
        message.arg1 = event.signalStrength;
        uiHandler.sendMessage(message);
    }

    /**
     * runOnUiThread runs TrafficTitleTask at once here, because this method is already called on
     * the main thread.
     */
    public void onEventMainThread(EventQueryTrafficRankInfo.EventQueryTrafficRankInfoResult result) {
        if (getActivity() != null) {
            getActivity().runOnUiThread(new TrafficTitleTask(this, result));
        }
    }

    public void initLionAd() {
        // Nothing is built without a live activity.
        if (getActivity() == null || getActivity().isFinishing()) return;

        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Because a root is given, inflate attaches the layout to pcAdLayout and returns
        // pcAdLayout itself. The findViewById calls below therefore search the whole ad container,
        // so the banner of the previous call is removed first.
        pcAdLayout.removeAllViews();
        lionAdLayout = (LinearLayout) inflater.inflate(R.layout.lionmobi_banner_ad_big, pcAdLayout);

        ImageView iconView = (ImageView) lionAdLayout.findViewById(R.id.lion_ad_img);
        TextView titleView = (TextView) lionAdLayout.findViewById(R.id.lion_ad_title);
        TextView contentView = (TextView) lionAdLayout.findViewById(R.id.lion_ad_description);
        // getAd may return null; the fallback below then shows the promo icon and texts instead.
        AdManager adManager = AdManager.getInstance(ApplicationEx.getInstance());
        lionAd = adManager.getAd("HOME_PAGE");

        if (lionAd != null) {
            AdClickHelper.inflateLionAd(getActivity().getApplicationContext(), lionAdLayout, iconView, titleView,
                    contentView, lionAd);
        } else {
            iconView.setImageDrawable(getActivity().getApplicationContext().getResources()
                    .getDrawable(R.drawable.powerclean_icon));
            titleView.setText(getActivity().getApplicationContext().getResources()
                    .getString(R.string.activity_result_pc_title));
            contentView.setText(getActivity().getApplicationContext().getResources()
                    .getString(R.string.activity_result_pc_info));

            // Only the fallback binds onPcAdLayout to the ad container.
            viewFinder.id(R.id.pc_ad_layout).clicked(this, "onPcAdLayout");
        }
    }

    /**
     * Refreshes the ad only while MainActivity.currentPage is 0, and does nothing before
     * onCreateView has created the controller.
     */
    public void updateAD() {
        if (adManager == null) {
            return;
        }
        boolean homeReached = false;

        if (getActivity() != null && !getActivity().isFinishing()) {
            if (((MainActivity) getActivity()).currentPage == 0) {
                homeReached = true;
            }
        }

        if (homeReached) {
            adManager.refreshAd();
        }
    }

    /**
     * Both helpers ignore the fragment passed in and do nothing.
     */
    static void ignoreEvent(HomeFragment fragment) {
    }

    static void ignoreResult(HomeFragment fragment) {
    }
}
