/*
 * Drives the WiFi tab: it lists nearby networks grouped into saved, open and password-needed
 * sections, connects to them, shows the current connection state and live speeds, and runs a
 * staged safety check after a connection. Scans, saved configurations and history records are
 * loaded on a private HandlerThread through WifiScanLoader and buildWifiItems, and the finished
 * groups are handed to the main thread by WifiListUpdater, the only code that rewrites wifiItems
 * for the list adapter. System WiFi broadcasts go to WifiConnectionHelper, which has this fragment
 * as its listener, so the on* callbacks update the flags connecting, connected, manualConnect and
 * safeCheckRunning that gate the toolbar text and buttons. EventBus events bring network type
 * changes, speeds, traffic totals and refresh requests. onCreateView must run first, since it
 * builds the helper, handlers and maps that the other methods use.
 */
package com.zalvelor.networkbooster.home;

import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.zalvelor.networkbooster.R;
import com.zalvelor.networkbooster.activity.DevicesNeoActivity;
import com.zalvelor.networkbooster.activity.MainActivity;
import com.zalvelor.networkbooster.activity.Navigator;
import com.zalvelor.networkbooster.adapter.WifiListAdapter;
import com.zalvelor.networkbooster.adapter.WifiOffAdapter;
import com.zalvelor.networkbooster.beans.WifiInfo2;
import com.zalvelor.networkbooster.dao.SelectionBuilder;
import com.zalvelor.networkbooster.dao.WifiConfigurationBeanReader;
import com.zalvelor.networkbooster.devicedialogs.WifiPasswordDialog;
import com.zalvelor.networkbooster.devicedialogs.OperateClickListener;
import com.zalvelor.networkbooster.devicedialogs.WifiOperationDialog;
import com.zalvelor.networkbooster.devicedialogs.WifiDetailDialog;
import com.zalvelor.networkbooster.domain.WifiRecord;
import com.zalvelor.networkbooster.eventbus.message.EventConnectionTypeChanged;
import com.zalvelor.networkbooster.eventbus.message.EventEmpty;
import com.zalvelor.networkbooster.eventbus.message.EventIdle;
import com.zalvelor.networkbooster.eventbus.message.EventQueryTrafficRankInfo;
import com.zalvelor.networkbooster.eventbus.message.EventRefreshSpeed;
import com.zalvelor.networkbooster.eventbus.message.EventRefreshWifiList;
import com.zalvelor.networkbooster.eventbus.message.EventWifiScanMode;
import com.zalvelor.networkbooster.eventbus.message.RemoteEvent;
import com.zalvelor.networkbooster.manager.AdCallback;
import com.zalvelor.networkbooster.manager.AdController;
import com.zalvelor.networkbooster.manager.NetworkMonitor;
import com.zalvelor.networkbooster.manager.WifiApController;
import com.zalvelor.networkbooster.manager.WifiConnectionHelper;
import com.zalvelor.networkbooster.manager.WifiStateListener;
import com.zalvelor.networkbooster.utils.AppLog;
import com.zalvelor.networkbooster.utils.AppUtils;
import com.zalvelor.networkbooster.view.DisableSwipeRefreshLayout;
import com.zalvelor.networkbooster.view.SizeChangeLinearLayout;
import com.zalvelor.networkbooster.view.SizeChangeListener;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Acts as both the item-operation click target for WifiOperationDialog and the WifiStateListener
 * of its own WifiConnectionHelper, so dialog buttons and connection events both land in methods of
 * this class.
 */
public final class WifiConnectFragment extends Fragment implements OperateClickListener, WifiStateListener {

    // WiFi广播接收器，用于监听WiFi状态变化
    private BroadcastReceiver wifiReceiver = new WifiStateReceiver(this);
    /**
     * Built once in onCreateView and kept afterwards, so a later onCreateView returns the same
     * view tree with its adapters and listeners already attached.
     */
    View rootView; // 根视图
    /**
     * Bound to the thread that runs onCreateView; background work posts every UI change through
     * it, and onDestroy drops its pending callbacks.
     */
    Handler mainHandler; // 主线程Handler

    // 连接状态显示View
    private TextView startCheckView; // 一键提速按钮
    private LinearLayout stateLayout; // 状态布局

    // WiFi相关
    WifiConnectionHelper wifiHelper; // WiFi连接助手
    /**
     * Receives connection state, passwords and safety results keyed by SSID or BSSID, so that
     * later scans can show them again.
     */
    NetworkMonitor wifiStateStore; // WiFi状态存储
    /**
     * The list item whose connection is in progress or current; onConnected only finishes a
     * connection when the connected SSID matches this item.
     */
    WifiInfo2 connectingItem; // 正在连接的项

    // 网络状态
    int networkType; // 网络类型

    // 广告相关
    private View titleView; // 广告标题View

    // 连接状态标志
    private Handler workHandler; // 工作线程Handler
    /**
     * True from the start of a connection attempt until onConnected, onDisconnected,
     * onPasswordError or a WiFi shutdown clears it; while true the action buttons stay disabled.
     */
    boolean connecting = false; // 是否正在连接
    /**
     * True only after a connection attempt has reached the completed supplicant state;
     * fillWifiItem needs it to mark an item as connected (status 3 or 4).
     */
    boolean connected = false; // 是否已连接
    /**
     * Written on the main thread and polled by SafeCheckThread between steps; clearing it from a
     * disconnect or WiFi shutdown makes the check stop at its next poll and clear the status text.
     */
    boolean safeCheckRunning = false; // 安全检测是否运行中
    private String networkNamePrefix = ""; // 网络名称前缀
    private boolean rubnetRequested = false;
    /**
     * Set when the user connects by typing a password; while set, buildWifiItems does not replace
     * connectingItem, and onDisconnected leaves the toolbar label alone.
     */
    boolean manualConnect = false; // 是否手动连接
    private boolean resumed = false;
    /**
     * Lets onDisabled skip the teardown when onDisabling has already run it, since onDisabling
     * sets this to false.
     */
    private boolean wifiEnabled = true; // WiFi是否启用
    private float screenDensity; // 屏幕密度
    int screenWidth; // 屏幕宽度
    DisableSwipeRefreshLayout refreshLayout; // 可禁用的刷新布局
    ListView listView; // WiFi列表
    private BaseAdapter overviewAdapter; // 概览适配器
    WifiListAdapter itemListAdapter; // WiFi列表适配器
    /**
     * Shared with itemListAdapter; it holds label rows and network rows mixed together and is only
     * changed on the main thread by WifiListUpdater.
     */
    List<WifiInfo2> wifiItems; // WiFi项列表
    /**
     * Rebuilt from the database by each WifiScanLoader run and keyed by the record's SSID, which
     * is matched against the raw ScanResult SSID.
     */
    HashMap<String, WifiRecord> historyRecords; // 历史记录
    /**
     * Filled and deduplicated on the work thread; if a new scan comes back empty the previous
     * contents are kept.
     */
    List<ScanResult> scanResults; // 扫描结果
    List<WifiConfiguration> savedConfigurations; // 保存的配置
    /**
     * Keyed by SSID without quotes so scan SSIDs and configuration SSIDs (which may be quoted)
     * look up the same entry; the work thread and the password dialog on the main thread both
     * write it.
     */
    ConcurrentHashMap<String, WifiConfiguration> configurationsBySsid; // 按SSID存储的配置

    // 设备操作相关
    WifiOperationDialog operationDialog; // WiFi操作对话框
    private SharedPreferences prefs; // 共享偏好设置

    // UI相关
    ProgressBar progressBar; // 进度条
    private LinearLayout speedLayout; // 速度布局
    private TextView connectNameView; // 连接名称View
    TextView stateView; // 状态View
    private long usedDataSize; // 已用数据大小
    private TextView downloadSpeedNum; // 下载速度数值
    private TextView uploadSpeedNum; // 上传速度数值
    private TextView uploadSpeedCompany; // 上传速度单位
    private TextView downloadSpeedCompany; // 下载速度单位
    private long flowToday; // 今日流量
    private long flowWeek; // 本周流量
    private SizeChangeLinearLayout sizeChangeLayout; // 尺寸变化布局
    private AdController adManager; // 广告管理器
    View backView; // 背景View
    View backView2; // 背景View2
    LinearLayout adContainer; // 广告容器
    private WifiApController connectionMonitor; // WiFi AP控制器

    // 对话框
    WifiDetailDialog passwordDialog; // WiFi密码对话框
    private com.zalvelor.networkbooster.home.WifiStateListener wifiStateChangeListener; // WiFi状态变化监听器
    /**
     * Kept so onConnected can refuse to start a second check while an earlier SafeCheckThread is
     * still alive.
     */
    private Thread scanThread; // 安全检测线程

    /**
     * 广播接收器，用于接收WiFi状态变化通知
     */
    private static class WifiStateReceiver extends BroadcastReceiver {
        private final WifiConnectFragment fragment;

        WifiStateReceiver(WifiConnectFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public final void onReceive(Context context, Intent intent) {
            // Hands every registered WiFi broadcast to the helper, whose listener is this
            // fragment, so the fragment's on* callbacks follow from these intents.
            fragment.wifiHelper.handleEvent(intent);
        }
    }

    /**
     * 尺寸变化处理器，用于处理背景颜色变化
     */
    private static class SizeChangeHandler implements SizeChangeListener {
        private final WifiConnectFragment fragment;

        SizeChangeHandler(WifiConnectFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public final void onSizeChange(float offset, float distance) {
            // A non-zero distance stretches backView to that height and paints backView2 opaque
            // white (-1 is 0xFFFFFFFF); zero makes backView2 transparent again.
            if (distance != 0.0F) {
                fragment.backView.setMinimumHeight((int) distance);
                fragment.backView2.setBackgroundColor(-1);
            } else {
                fragment.backView2.setBackgroundColor(0);
            }
        }
    }

    /**
     * WiFi项点击监听器，处理WiFi项点击事件
     */
    private static class WifiItemClickListener implements AdapterView.OnItemClickListener {
        private final WifiConnectFragment fragment;

        WifiItemClickListener(WifiConnectFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // 检查Activity状态
            if (fragment.getActivity() == null) {
                return;
            }

            // 获取实际位置（考虑header偏移）
            position -= fragment.listView.getHeaderViewsCount();
            // The position counts header views, so the header count is taken off first; label rows
            // and headers outside the item range are ignored here.
            if (position < 0 || position >= fragment.wifiItems.size()) {
                return;
            }

            // 获取WiFi信息
            WifiInfo2 wifiInfo = fragment.wifiItems.get(position);
            // Status 3 and 4 are the connected states set by fillWifiItem, so tapping the current
            // network opens the operation menu instead of connecting again.
            if (wifiInfo.getStatus() == 3 || wifiInfo.getStatus() == 4) {
                // 已连接的WiFi显示操作列表
                if (fragment.operationDialog == null) {
                    // One operation dialog is reused: an existing one is dismissed, given the new
                    // item and shown again rather than stacking a second dialog.
                    fragment.operationDialog = new WifiOperationDialog(fragment.getActivity(), wifiInfo, fragment);
                    fragment.operationDialog.show();
                } else {
                    fragment.operationDialog.dismiss();
                    fragment.operationDialog.setData(fragment.getActivity(), wifiInfo);
                    fragment.operationDialog.show();
                }
                return;
            }

            // 根据WiFi类型处理
            switch (wifiInfo.getType()) {
                // Type 1 is a saved encrypted network, so it connects with the stored
                // configuration and asks for no password.
                case 1:
                    // 已保存的WiFi
                    WifiConfiguration config = fragment.configurationsBySsid.get(
                            WifiConnectionHelper.removeQuotedString(wifiInfo.getSsid()));
                    // If the configuration is gone from the map (for example after its password
                    // was removed) the tap does nothing.
                    if (config != null) {
                        // 禁用按钮，防止重复点击
                        fragment.setActionButtonsEnabled(false);

                        // 显示连接状态
                        String ssid = fragment.wifiHelper.getConnectionInfo().getSSID();
                        String getIp = fragment.getString(R.string.tools_bar_wifi_connecting);
                        fragment.connecting = true;
                        fragment.connected = false;
                        // connecting is set before this call, so showConnectionState keeps the
                        // buttons disabled and may skip the text while the current SSID is
                        // invalid.
                        fragment.showConnectionState(ssid, getIp);

                        // 连接WiFi
                        fragment.connectWifi(config, 2, false);
                    }
                    break;

                // Open (2) and password-needed (3) networks both go through the dialog; only a
                // previous dialog that is still showing is dismissed.
                case 2:
                case 3:
                    // 无密码或需要密码的WiFi，弹出连接对话框
                    if (fragment.getActivity() != null && !fragment.getActivity().isFinishing()) {
                        // 处理上一个对话框
                        if (fragment.passwordDialog != null && fragment.passwordDialog.isShowing()) {
                            fragment.passwordDialog.dismiss();
                        }

                        // 创建并显示密码输入对话框
                        fragment.passwordDialog = new ConnectWifiDialog(this, fragment.getActivity(), wifiInfo);
                        fragment.passwordDialog.show();

                        // 设置对话框宽度
                        WindowManager.LayoutParams dialogParams = fragment.passwordDialog.getWindow().getAttributes();
                        // Sets the dialog to the full screen width measured in onCreateView; this
                        // has to come after show(), when the window attributes exist.
                        dialogParams.width = fragment.screenWidth;
                        fragment.passwordDialog.getWindow().setAttributes(dialogParams);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 输入密码后连接WiFi的对话框
     */
    private static final class ConnectWifiDialog extends WifiDetailDialog {
        final WifiItemClickListener itemListener;

        ConnectWifiDialog(WifiItemClickListener itemListener, Context context, WifiInfo2 wifiInfo) {
            super(context, wifiInfo);
            this.itemListener = itemListener;
        }

        @Override
        public final void onclick(WifiInfo2 wifiInfo, String password, int code) {
            // Ignores confirmations that arrive after the fragment is no longer visible.
            if (itemListener.fragment.isVisible()) {
                WifiConfiguration configuration = this.itemListener.fragment.wifiHelper.createWifiInfo(wifiInfo
                        .getSsid(), password, wifiInfo.getEncryptionMode());
                // Marks the attempt as user-driven so a rebuild of the list does not swap
                // connectingItem for whatever network the system reports.
                itemListener.fragment.manualConnect = true;
                itemListener.fragment.connecting = true;
                itemListener.fragment.connected = false;
                String ssid = this.itemListener.fragment.wifiHelper.getConnectionInfo().getSSID();
                String string = this.itemListener.fragment.getString(R.string.tools_bar_wifi_connecting);
                itemListener.fragment.showConnectionState(ssid, string);
                // Old configurations are deleted first unless the history says the last connect
                // state was 1 or the last encryption mode was 1; for example lastConnectState 1
                // gives false and a plain connect, while two nulls give true.
                itemListener.fragment.connectWifi(
                        configuration,
                        1,
                        ((wifiInfo == null) || (wifiInfo.getLastConnectState() == null)
                                || (wifiInfo.getLastConnectState() != 1))
                        && ((wifiInfo == null) || (wifiInfo.getLastEncryptionMode() == null)
                                || (wifiInfo.getLastEncryptionMode() != 1)));
                // Stored after connectWifi so onConnected and onPasswordError can match and update
                // this item.
                this.itemListener.fragment.connectingItem = wifiInfo;
                this.itemListener.fragment.setActionButtonsEnabled(false);
                // A fresh scan leads on to the list rebuild that shows the item in its connecting
                // state.
                this.itemListener.fragment.wifiHelper.startScan();
                wifiInfo.setPassWord(password);
                // Adds the new configuration straight away so later taps and operation buttons
                // find it before the next scan reloads the saved configurations.
                itemListener.fragment.configurationsBySsid.put(
                        WifiConnectionHelper.removeQuotedString(configuration.SSID), configuration);
                // Saves the typed password against the access point's BSSID.
                itemListener.fragment.wifiStateStore.updatePassword(wifiInfo.getBssid(), wifiInfo.getPassWord());
                itemListener.fragment.refreshListView();
            }
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 初始化WiFi AP控制器
        connectionMonitor = new WifiApController(this.getActivity());
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // All setup runs only on the first call; a view re-created for the same fragment reuses
        // everything below.
        if (rootView == null) {
            // 加载布局
            rootView = inflater.inflate(R.layout.fragment_wifi_connect, null);

            // 初始化数据结构
            historyRecords = new HashMap<>();

            // 初始化线程
            HandlerThread wifiConnectThread = new HandlerThread("WifiConnectDevice");
            // The work thread runs WifiScanLoader and buildWifiItems, keeping database queries and
            // scan handling off the main thread; onDestroy quits its looper.
            wifiConnectThread.start();
            workHandler = new Handler(wifiConnectThread.getLooper());
            mainHandler = new Handler();

            // 初始化UI组件
            titleView = findViewInRoot(R.id.wifi_connect_ad_title);
            progressBar = (ProgressBar) titleView.findViewById(R.id.title_progressBar);
            sizeChangeLayout = (SizeChangeLinearLayout) titleView.findViewById(R.id.sizeChangeLinearLayout);

            // 初始化背景View
            backView = findViewInRoot(R.id.back_view);
            backView2 = findViewInRoot(R.id.back_view2);

            // 初始化状态View
            startCheckView = (TextView) titleView.findViewById(R.id.start_check2);
            connectNameView = (TextView) titleView.findViewById(R.id.connect_name);
            stateView = (TextView) titleView.findViewById(R.id.connect_state);

            // 初始化SharedPreferences
            if (getActivity() != null && !getActivity().isFinishing()) {
                // The preferences are read by fillWifiItem for the stored KEY_BSSID when it rates
                // a connected network.
                prefs = getActivity().getSharedPreferences("wifiAcceleration", Context.MODE_PRIVATE);
            }

            // 初始化状态布局
            stateLayout = (LinearLayout) titleView.findViewById(R.id.state_layout);
            speedLayout = (LinearLayout) titleView.findViewById(R.id.speed_layout);
            downloadSpeedNum = (TextView) titleView.findViewById(R.id.network_speed_num);
            uploadSpeedNum = (TextView) titleView.findViewById(R.id.network_upload_speed_num);
            downloadSpeedCompany = (TextView) titleView.findViewById(R.id.wifi_connect_now_speed_company);
            uploadSpeedCompany = (TextView) titleView.findViewById(R.id.network_upload_speed_company);

            // 初始化SharedPreferences
            prefs = getActivity().getSharedPreferences("wifiAcceleration", Context.MODE_PRIVATE);

            // 初始化刷新布局
            refreshLayout = (DisableSwipeRefreshLayout) rootView.findViewById(R.id.swipeRefreshLayout);

            // 初始化WiFi助手和状态存储
            wifiHelper = new WifiConnectionHelper(getActivity());
            wifiStateStore = new NetworkMonitor();
            wifiStateStore.onCreate(getActivity().getApplicationContext());

            // 初始化广告容器
            adContainer = (LinearLayout) titleView.findViewById(R.id.nativeAdContainer);

            // 初始化WiFi列表
            listView = (ListView) findViewInRoot(R.id.wifi_connect_listview);
            scanResults = new ArrayList<>();
            configurationsBySsid = new ConcurrentHashMap<>();
            wifiItems = new ArrayList<>();
            // The list starts on the network-list adapter; WiFi shutdown swaps in overviewAdapter
            // and WifiScanLoader swaps this one back.
            itemListAdapter = new WifiListAdapter(wifiItems, getActivity(), WifiConnectFragment.this);
            listView.setAdapter(itemListAdapter);

            // 设置刷新布局
            refreshLayout.setRefreshAble(true);

            // 初始化概览适配器
            overviewAdapter = new WifiOffAdapter(getActivity(), WifiConnectFragment.this);

            // 设置UI文本
            startCheckView.setText(R.string.network_boost_title);

            // 设置点击事件
            startCheckView.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    if (getActivity() != null && !getActivity().isFinishing()) {
                        Navigator.toSpeedBoost(getActivity(), false);
                    }
                }
            });

            // 设置刷新监听器
            refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public final void onRefresh() {
                    // A pull-to-refresh only starts a scan; the spinner is stopped by
                    // WifiListUpdater when the rebuilt list is published.
                    wifiHelper.startScan();
                }
            });

            // 设置尺寸变化监听器
            sizeChangeLayout.setOnsizeChangeListener(new SizeChangeHandler(WifiConnectFragment.this));

            // 设置刷新颜色
            refreshLayout.setColorSchemeColors(-5780430, -346829, -4934476);

            // 设置列表项点击监听器
            listView.setOnItemClickListener(new WifiItemClickListener(WifiConnectFragment.this));

            // 设置WiFi状态监听器
            wifiHelper.setWifiStateListener(this);

            // 获取屏幕密度和宽度
            DisplayMetrics metric = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(metric);
            screenWidth = metric.widthPixels;
            screenDensity = metric.density;

            // 注册WiFi广播接收器
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
            intentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
            intentFilter.addAction(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION);
            intentFilter.addAction(WifiManager.NETWORK_IDS_CHANGED_ACTION);
            intentFilter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
            // Registered once here and unregistered in onDestroy; these five actions cover radio
            // state, supplicant state, network changes, saved network IDs and finished scans.
            getActivity().registerReceiver(wifiReceiver, intentFilter);

            // 初始化广告管理器
            adManager = new AdController();
            adManager.activity = getActivity();
            adManager.context = getActivity();
            adManager.fbEnabled = true;
            adManager.admobEnabled = true;
            adManager.isCache = false;
            adManager.admobUnitId = "ca-app-pub-0000000000000000/0000000000"; // AdMob广告ID
            adManager.fbPlacementId = "YOUR_FACEBOOK_PLACEMENT_ID"; // Facebook广告位置ID
            adManager.admobHeight = 64;
            // Intervals in milliseconds: refresh every 120000 ms (two minutes) with at least 60000
            // ms (one minute) between refreshes.
            adManager.refreshInterval = 120000;
            adManager.minRefreshInterval = 60000;
            adManager.adLayout = R.layout.facebook_listview_ad; // 广告布局
            adManager.adView = titleView; // 广告容器

            // 设置广告回调
            adManager.setCallback(new AdCallback() {
                @Override
                public void onAdmobLoaded() {
                    AppLog.e("WifiConnectFragment3", "onAdmobLoaded");
                }

                @Override
                public void onAdmobFailed(int errorCode) {
                    AppLog.e("WifiConnectFragment3", "onAdmobFailed = " + errorCode);
                }

                @Override
                public void onFbLoaded() {
                    AppLog.e("WifiConnectFragment3", "onFbLoaded");
                    // Only this load callback makes the ad container visible; the other callbacks
                    // only log.
                    adContainer.setVisibility(View.VISIBLE);
                }

                @Override
                public void onFbInflate(int code) {
                }

                @Override
                public void onFbFailed(int errorCode) {
                    AppLog.e("WifiConnectFragment3", "onFbFailed = " + errorCode);
                }
            });

            // 初始化广告
            adManager.initAd();

            // 注册EventBus
            if (!EventBus.getDefault().isRegistered(this)) {
                // Sticky registration delivers the last posted sticky events at once, so the label
                // can start from the latest network type; the isRegistered check keeps a second
                // registration from happening.
                EventBus.getDefault().registerSticky(this);
            }

            // 初始化网络状态
            ConnectivityManager cm = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
            // The starting network type comes from ConnectivityManager, and later changes come
            // from EventConnectionTypeChanged.
            networkType = WifiConnectionHelper.getType(cm.getActiveNetworkInfo());
            setNetworkState(networkType);

            // 检查WiFi连接状态
            WifiInfo connectionInfo = wifiHelper.getConnectionInfo();
            // Starts as connected when the supplicant has already completed, so an existing
            // connection shows as connected without waiting for a callback.
            connected = connectionInfo.getSupplicantState() == SupplicantState.COMPLETED;
        }

        // 通知状态变化
        if (wifiStateChangeListener != null) {
            // Runs on every call, even when the view is reused, so the listener always gets the
            // current radio state.
            wifiStateChangeListener.onWifiStateChange(wifiHelper.getWifiState());
        }

        return rootView;
    }

    /**
     * 连接wifi，isResetPwd为true时先删除旧配置再连接，并更新保存的连接状态
     */
    private void connectWifi(WifiConfiguration config, int rememberPwd, boolean isResetPwd) {
        // With isResetPwd the helper removes the old configuration before connecting, so a newly
        // typed password replaces a stale saved one.
        if (isResetPwd) {
            wifiHelper.connectNetworkAndDeleteOldConfi(config);
        } else {
            wifiHelper.connectNetwork(config);
        }
        // rememberPwd is stored against the SSID: the password dialog passes 1 and saved-network
        // connects pass 2.
        wifiStateStore.updateState(config.SSID, rememberPwd);
    }


    /**
     * 获取操作列表弹窗
     */
    public final WifiOperationDialog getOperationListDialog() {
        return operationDialog;
    }

    /**
     * 更新wifi连接状态文字
     */
    final void showConnectionState(String name, String state) {
        // 如果要设置的SSID为空, 不更新状态
        if (TextUtils.isEmpty(WifiConnectionHelper.convertValidString(name))) {
            return;
        }
        // While connecting, an invalid current SSID means the supplicant has no network name yet,
        // so the text is left unchanged instead of showing a blank name.
        if (connecting && WifiConnectionHelper.isInvalidSSID(wifiHelper.getConnectionInfo())) {
            return;
        }
        if (!TextUtils.isEmpty(name)) {
            connectNameView.setText(WifiConnectionHelper.removeQuotedString(name));
        }
        if (state != null) {
            stateView.setText(state);
        }
        // Buttons come back only when no safety check or connection is running and some network
        // exists; for example, during a connection this passes false.
        setActionButtonsEnabled(!safeCheckRunning && !connecting && networkType != EventConnectionTypeChanged.NONE);
    }

    private void setActionButtonsEnabled(boolean enable) {
        // Enabled shows the speed row and hides the status row; disabled does the reverse, so the
        // two rows never show together.
        if (enable) {
            speedLayout.setVisibility(View.VISIBLE);
            stateLayout.setVisibility(View.GONE);
            startCheckView.setTextColor(0xffffffff);
            startCheckView.setBackgroundResource(R.drawable.shape_check_button);
        } else {
            speedLayout.setVisibility(View.GONE);
            stateLayout.setVisibility(View.VISIBLE);
            // 0x40ffffff is white at 64/255 (about 25%) alpha, the dimmed look of the disabled
            // button.
            startCheckView.setTextColor(0x40ffffff);
            startCheckView.setBackgroundResource(R.drawable.shape_check_button_gray);
        }
        startCheckView.setClickable(enable);
    }

    /**
     * 根据网络类型更新WIFI toolbar状态文字
     */
    public final void setNetworkState(int networkType) {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        String name = "";
        // Buttons are enabled first; only the no-network case below disables them again, and
        // showConnectionState may still turn them off.
        setActionButtonsEnabled(true);
        switch (networkType) {
            // On WiFi the label is the SSID reported by the helper, and the status text is
            // cleared.
            case EventConnectionTypeChanged.WIFI:
                WifiInfo connectionc = wifiHelper.getConnectionInfo();
                showConnectionState(connectionc.getSSID(), "");
                return;
            // The mobile cases build the same shape of label: with a prefix from the last
            // type-change event it reads "prefix generation", otherwise "generation
            // mobile-network" from string resources.
            case 8193:
                if (!TextUtils.isEmpty(networkNamePrefix)) {
                    name = networkNamePrefix + " " + getString(R.string.network_2g);
                } else {
                    name = getString(R.string.network_2g) + " " + getString(R.string.tools_bar_mobile_network);
                }
                break;
            // With no network the flight-mode text is shown and the boost button is disabled.
            case EventConnectionTypeChanged.NONE:
                name = getString(R.string.flighting_mode);
                setActionButtonsEnabled(false);
                break;
            case 8194:
                if (!TextUtils.isEmpty(networkNamePrefix)) {
                    name = networkNamePrefix + " " + getString(R.string.network_3g2);
                } else {
                    name = getString(R.string.network_3g2) + " " + getString(R.string.tools_bar_mobile_network);
                }
                break;
            case 8196:
                if (!TextUtils.isEmpty(networkNamePrefix)) {
                    name = networkNamePrefix + " " + getString(R.string.network_4g);
                } else {
                    name = getString(R.string.network_4g) + " " + getString(R.string.tools_bar_mobile_network);
                }
                break;
            default:
                break;
        }
        showConnectionState(name, "");
    }

    /**
     * fragment销毁
     */
    @Override
    public final void onDestroy() {
        // Pending main-thread work is dropped first so no posted runnable touches views during
        // teardown.
        mainHandler.removeCallbacksAndMessages(null);
        // Quitting the looper drops any WifiScanLoader or list rebuild still queued on the work
        // thread.
        workHandler.getLooper().quit();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (getActivity() != null) {
            getActivity().unregisterReceiver(wifiReceiver);
        }
        super.onDestroy();
    }

    /**
     * fragment可见
     */
    @Override
    public final void onResume() {
        super.onResume();
        resumed = true;
        // The overview is redrawn and a refresh is requested on every resume, so data changed
        // while paused shows up.
        this.overviewAdapter.notifyDataSetChanged();
        depthRefreshListView(false);
        updateAD();
        // The scan-mode event carries true here and false in onPause, so other listeners hear when
        // this fragment is in front.
        RemoteEvent.postRemote(new EventWifiScanMode(true), true);
    }

    /**
     * fragment不可见
     */
    @Override
    public final void onPause() {
        // The operation menu is closed on pause so it does not stay open while the fragment is
        // hidden.
        if (operationDialog != null && operationDialog.isShowing()) {
            operationDialog.dismiss();
        }
        resumed = false;
        RemoteEvent.postRemote(new EventWifiScanMode(false), true);
        super.onPause();
    }

    /**
     * 显示"安全测试"的状态文本
     */
    private void showStateText(final int stringId) {
        // runSafeCheck calls this from SafeCheckThread, so the text is set on the main thread and
        // skipped when the activity is gone or finishing.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                stateView.setText(stringId);
            }
        });
    }

    /**
     * 清除"安全测试"的状态文本
     */
    final void clearStateText() {
        // Also hides the progress bar, ending the spinner that SafeCheckThread turned on.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                progressBar.setVisibility(View.GONE);
                stateView.setText("");
            }
        });
    }

    /**
     * run safe check
     *
     * @return error type if has problem (0 - 5)
     */
    final int runSafeCheck() {
        // Runs on SafeCheckThread and blocks it: each stage shows its text, runs one helper check,
        // and returns at the first problem. Results are 1 weak encryption, 2 DNS, 3 ARP, 4 HTTPS,
        // 5 no problem, and 0 whenever safeCheckRunning was cleared between stages.
        int safeState = 0;
        showStateText(R.string.get_wifi_info);
        if (!safeCheckRunning) {
            clearStateText();
            return 0;
        }
        try {
            // Math.round(500.0F) is 500, so the first stage waits 1000 ms.
            Thread.sleep(Math.round(500.0F) + 500);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        if (!safeCheckRunning) {
            clearStateText();
            return 0;
        }
        showStateText(R.string.check_encryption);
        // 获取WIFI加密信息
        int encryptionType = wifiHelper.getEncryptionType();
        // An encryption type of 1 or -1 from the helper counts as weak and ends the check with
        // result 1.
        if (encryptionType == 1 || encryptionType == -1) {
            safeState = 1;
            showStateText(R.string.wifi_weak_encryption);
            return safeState;
        }
        if (!safeCheckRunning) {
            clearStateText();
            return 0;
        }
        showStateText(R.string.check_dns);
        // 检测DNS异常
        if (!wifiHelper.checkDns()) {
            // The DNS check returning false is the failing case, while the ARP and HTTPS checks
            // below fail when they return true.
            safeState = 2;
            // A cancel that arrives during the network check still wins, giving 0 instead of the
            // failure result.
            if (!safeCheckRunning) {
                clearStateText();
                return 0;
            }
            showStateText(R.string.dns_hijacking);
            return safeState;
        }
        if (!safeCheckRunning) {
            clearStateText();
            return 0;
        }
        showStateText(R.string.check_arp);
        // 检测ARP异常
        if (wifiHelper.checkArp()) {
            // Result 3 marks an ARP problem found by the helper.
            safeState = 3;
            if (!safeCheckRunning) {
                clearStateText();
                return 0;
            }
            showStateText(R.string.arp_attack);
            return safeState;
        }
        if (!safeCheckRunning) {
            clearStateText();
            return 0;
        }
        showStateText(R.string.check_ssl);
        // 检测SSL劫持
        if (wifiHelper.checkHttpsHook()) {
            // Result 4 marks an intercepted HTTPS connection found by the helper.
            safeState = 4;
            if (!safeCheckRunning) {
                clearStateText();
                return 0;
            }
            showStateText(R.string.ssl_hijacking);
            return safeState;
        }
        if (!safeCheckRunning) {
            clearStateText();
            return 0;
        }
        // Reaching here means every stage passed, so 5 is returned and SafeCheckThread then posts
        // EventIdle.
        showStateText(R.string.wifi_safe);
        return 5;
    }

    /**
     * 网络监测线程，检测WIFI安全状况单独放一个后台线程做
     */
    private class SafeCheckThread extends Thread {
        /**
         * Set to true by the only constructor, so the list refresh in run happens every time the
         * thread starts.
         */
        final boolean running;

        private SafeCheckThread() {
            running = true;
        }

        @Override
        public final void run() {
            // 暂停500ms，防止一下读取太多网络操作导致连接状态显示错误
            try {
                // The first 500 ms wait comes before any network work, as the comment above it
                // says.
                Thread.sleep(500);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            // The list is rebuilt first so the new connection's row shows before the check starts.
            if (running) {
                refreshListView();
            }
            // onConnected sets safeCheckRunning before starting the thread; if a disconnect
            // cleared it during the wait, only the status text is cleared.
            if (safeCheckRunning) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (getActivity() == null || getActivity().isFinishing()) {
                            return;
                        }
                        stateView.setText(R.string.safe_checking);
                        progressBar.setVisibility(View.VISIBLE);
                    }
                });
                if (!safeCheckRunning) {
                    clearStateText();
                    return;
                }
                // 随机延迟一个时间后，开始进行测试
                try {
                    // Math.random() gives 0 to under 1, so this wait lies between 200 ms and just
                    // under 700 ms.
                    Thread.sleep((long) (Math.random() * 500.0 + 200.0));
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                if (!safeCheckRunning) {
                    clearStateText();
                    return;
                }
                // runSafeCheck blocks this background thread for at least one second because of
                // its own sleep.
                final int safeType = runSafeCheck();
                // 根据安全测试结果更新是否安全信息
                if (safeType >= 0 && safeType <= 5) {
                    // Every value runSafeCheck returns falls in 0 to 5, so the result, even a
                    // cancelled 0, is stored as the network's safety result.
                    wifiStateStore.updateSafe(safeType);
                }
                if (!safeCheckRunning) {
                    clearStateText();
                    return;
                }
                // 安全测试结束后过0.5秒再发消息
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // The flag is cleared on this thread before the UI post, so the button check in
                // the posted runnable sees the check as finished.
                safeCheckRunning = false;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (getActivity() == null || getActivity().isFinishing()) {
                            return;
                        }
                        progressBar.setVisibility(View.GONE);
                        // Only a clean result posts EventIdle; a problem result leaves its warning
                        // text in the status view.
                        if (safeType == 5) {
                            // 安全测试,没有问题，结束小圆点
                            EventBus.getDefault().post(new EventIdle());
                        }
                        // Same button rule as in showConnectionState, checked again now that the
                        // safety check has ended.
                        setActionButtonsEnabled(!safeCheckRunning && !connecting
                                && networkType != EventConnectionTypeChanged.NONE);
                        depthRefreshListView(false);
                    }
                });
            } else {
                clearStateText();
            }
        }
    }


    private View findViewInRoot(int id) {
        return rootView.findViewById(id);
    }

    /**
     * 手动刷新Wifi列表
     */
    public final void refreshListView() {
        // Builds the list from the scan results already held, without reloading history or
        // configurations; use depthRefreshListView to reload those.
        workHandler.post(new Runnable() {
            @Override
            public void run() {
                buildWifiItems();
            }
        });
    }

    /**
     * 创建wifi项
     */
    private void buildWifiItems() {
        // Posted on the work thread for each rebuild; WifiConnectFragment's own copy of this event
        // only comes from SafeCheckThread after a clean check.
        EventBus.getDefault().post(new EventIdle());
        // 已保存密码的加密wifi
        List<WifiInfo2> FreeWiFiItems = new ArrayList<>();
        // 无密码wifi
        List<WifiInfo2> PublicWiFiItems = new ArrayList<>();
        // 需要密码wifi
        List<WifiInfo2> PasswordNeededWiFiItems = new ArrayList<>();
        // Read once so every row compares against the same current connection.
        WifiInfo wifiInfoConnected = wifiHelper.getConnectionInfo();
        // Each scan result lands in at most one of the three groups; the branches are checked in
        // order.
        for (ScanResult wifi : scanResults) {
            // History is looked up by the raw scan SSID, matching the record SSIDs used as keys in
            // WifiScanLoader.
            WifiRecord oldRecord = historyRecords.get(wifi.SSID);
            // 已保存配置但没有历史记录的加密wifi
            if (configurationsBySsid.get(WifiConnectionHelper.removeQuotedString(wifi.SSID)) != null && oldRecord == null
                    && (wifi.capabilities.contains("WEP") || wifi.capabilities.contains("WPA"))) {
                // Type 1 needs a saved configuration and WEP or WPA in the capabilities; with no
                // history record that is enough.
                WifiInfo2 wifiInfo = new WifiInfo2();
                wifiInfo.setType(1);
                fillWifiItem(wifiInfo, wifi, true);
                if (wifiInfoConnected != null
                        && WifiConnectionHelper.isSameSSID(wifiInfo.getSsid(), wifiInfoConnected.getSSID())) {
                    // Unless the user started a connection by password, the row of the currently
                    // connected network becomes connectingItem so onConnected can match it.
                    if (!manualConnect) {
                        connectingItem = wifiInfo;
                    }
                    wifiInfo.setTitle(true);
                }
                FreeWiFiItems.add(wifiInfo);
            } else if (configurationsBySsid.get(WifiConnectionHelper.removeQuotedString(wifi.SSID)) != null && oldRecord != null
                    && (wifi.capabilities.contains("WEP") || wifi.capabilities.contains("WPA"))
                    && (oldRecord.getLastConnectState() == null || oldRecord.getLastConnectState() != 1)
                    && (oldRecord.getLastEncryptionMode() == null || oldRecord.getLastEncryptionMode() != 1)) {
                // A saved network with history is only type 1 when neither lastConnectState nor
                // lastEncryptionMode is 1; for example a saved WPA network with lastConnectState 1
                // fails here and falls to the password-needed group.
                WifiInfo2 wifiInfo = new WifiInfo2();
                wifiInfo.setType(1);
                fillWifiItem(wifiInfo, wifi, true);
                if (wifiInfoConnected != null
                        && WifiConnectionHelper.isSameSSID(wifiInfo.getSsid(), wifiInfoConnected.getSSID())) {
                    if (!manualConnect) {
                        connectingItem = wifiInfo;
                    }
                    wifiInfo.setTitle(true);
                }
                FreeWiFiItems.add(wifiInfo);
            }
            // 无密码wifi
            else if (!wifi.capabilities.contains("WEP") && !wifi.capabilities.contains("WPA")) {
                // Open networks (neither WEP nor WPA) become type 2, even when a configuration for
                // them is saved.
                WifiInfo2 wifiInfo = new WifiInfo2();
                wifiInfo.setType(2);
                fillWifiItem(wifiInfo, wifi, false);
                if (wifiInfoConnected != null
                        && WifiConnectionHelper.isSameSSID(wifiInfo.getSsid(), wifiInfoConnected.getSSID())) {
                    if (!manualConnect) {
                        connectingItem = wifiInfo;
                    }
                    wifiInfo.setTitle(true);
                }
                PublicWiFiItems.add(wifiInfo);
            }
            // 需要密码wifi
            else if (wifi.capabilities.contains("WEP") || wifi.capabilities.contains("WPA")) {
                // Password-needed rows are never given the title flag or made connectingItem,
                // unlike the other two groups.
                WifiInfo2 wifiInfo = new WifiInfo2();
                wifiInfo.setType(3);
                fillWifiItem(wifiInfo, wifi, false);
                PasswordNeededWiFiItems.add(wifiInfo);
            }
        }
        // Each group is ordered by WifiInfo2's natural ordering, which is its compareTo method.
        Collections.sort(FreeWiFiItems);
        Collections.sort(PublicWiFiItems);
        Collections.sort(PasswordNeededWiFiItems);
        // The groups are handed to the main thread, where WifiListUpdater replaces wifiItems; the
        // adapter's list is never touched from this thread.
        mainHandler.post(new WifiListUpdater(this, FreeWiFiItems, PublicWiFiItems, PasswordNeededWiFiItems));
    }

    /**
     * 填充Wifi信息wifiInfo
     *
     * @param wifiInfo        Wifi信息
     * @param wifiScanResult  搜索到的Wifi信息
     * @param isSavedPassword 是否记住密码
     */
    private void fillWifiItem(WifiInfo2 wifiInfo, ScanResult wifiScanResult, boolean isSavedPassword) {
        // Looks up the same history record as the caller, so type 1 rows keep their stored speed,
        // safety result, password and counters.
        WifiRecord oldRecord = historyRecords.get(wifiScanResult.SSID);
        wifiInfo.setSsid(wifiScanResult.SSID);
        wifiInfo.setBssid(wifiScanResult.BSSID);
        wifiInfo.setSavePassword(isSavedPassword);
        wifiInfo.setIsLabel(false);
        wifiInfo.setLevel(wifiScanResult.level);
        // WPA is checked before WEP, so capabilities naming both give mode 3; neither gives mode
        // 1.
        if (wifiScanResult.capabilities.contains("WPA")) {
            wifiInfo.setEncryptionMode(3);
        } else if (wifiScanResult.capabilities.contains("WEP")) {
            wifiInfo.setEncryptionMode(2);
        } else {
            wifiInfo.setEncryptionMode(1);
        }
        // Integer division sorts bands by the MHz value: 2412 / 2000 is 1, so "2.4GHZ"; 5180 /
        // 2000 is 2, so "5.0GHZ".
        if (wifiScanResult.frequency / 2000 == 1) {
            wifiInfo.setFrequency("2.4GHZ");
        } else {
            wifiInfo.setFrequency("5.0GHZ");
        }
        // Without a history record these fields keep WifiInfo2's defaults.
        if (oldRecord != null) {
            wifiInfo.setHistorySpeed(oldRecord.getHistorySpeed());
            wifiInfo.setHistorySpeedTime(oldRecord.getHistorySpeedTime());
            wifiInfo.setSafeTestTime(oldRecord.getSafeTestTime());
            wifiInfo.setSafeTestResult(oldRecord.getSafeTestResult());
            wifiInfo.setPassWord(oldRecord.getPassWord());
            wifiInfo.setLongitude(oldRecord.getLongitude());
            wifiInfo.setLatitude(oldRecord.getLatitude());
            wifiInfo.setLastConnectTime(oldRecord.getLastConnectTime());
            wifiInfo.setConnectTimes(oldRecord.getConnectTimes());
            // The last connect state and encryption mode are copied only when present, so
            // ConnectWifiDialog can read null as no history.
            if (oldRecord.getLastConnectState() != null) {
                wifiInfo.setLastConnectState(oldRecord.getLastConnectState());
            }
            if (oldRecord.getLastEncryptionMode() != null) {
                wifiInfo.setLastEncryptionMode(oldRecord.getLastEncryptionMode());
            }
        }
        // Status -1 is used when the helper gives no connection information at all.
        WifiInfo connectionInfo = wifiHelper.getConnectionInfo();
        if (connectionInfo == null) {
            wifiInfo.setStatus(-1);
        } else {
            boolean isConnected = WifiConnectionHelper.isSameSSID(connectionInfo.getSSID(), wifiInfo.getSsid());
            // A matching SSID while connecting gives status 5, which comes before the connected
            // checks.
            if (isConnected && connecting) {
                wifiInfo.setStatus(5);
            }
            // Wifi已经连接
            else if (isConnected && connected) {
                // KEY_BSSID is the stored access point; an empty value never counts as a match.
                String lastBssid = prefs.getString("KEY_BSSID", "");
                boolean sameEssid = lastBssid.equals(wifiInfo.getBssid()) && !TextUtils.isEmpty(lastBssid);
                // A signal below -60 dBm counts as weak only when the BSSID differs from the
                // stored one; for example -70 from another BSSID is weak, while -70 from the
                // stored BSSID is not.
                boolean isWeak = wifiInfo.getLevel() < -60 && !sameEssid;
                long lastUpdateTime = DevicesNeoActivity.getLastUpdateTime(getActivity());
                // Long.MAX_VALUE is treated as no recorded update; any other time that is not
                // today sets this flag.
                boolean isNetFree = lastUpdateTime != Long.MAX_VALUE && !AppUtils.thisTimeIsToday(lastUpdateTime);
                boolean isSpeedNull = wifiInfo.getHistorySpeed() == 0;
                // Any one of the three conditions gives status 3; status 4 needs an update today,
                // a strong or known access point and a non-zero history speed.
                if (isNetFree || isWeak || isSpeedNull) {
                    wifiInfo.setStatus(3);
                } else {
                    wifiInfo.setStatus(4);
                }
            }
            // 已保存密码
            else if (wifiInfo.getType() == 1) {
                // Rows that are not connected get 2 if saved (type 1) and 1 otherwise.
                wifiInfo.setStatus(2);
            } else {
                wifiInfo.setStatus(1);
            }
        }
    }

    /**
     * 刷新Wifi列表信息，包括扫描结果，保存的配置、历史记录等
     */
    public final void depthRefreshListView(boolean force) {
        // force lets openWifi reload before the radio reports
        // enabled; otherwise only the WiFi-off overview is refreshed.
        if (wifiHelper.getWifiState() == WifiManager.WIFI_STATE_ENABLED || force) {
            // The loader runs on the work thread and ends by calling buildWifiItems there, so a
            // full reload and rebuild happen in one task.
            workHandler.post(new WifiScanLoader(this));
        } else {
            // With WiFi off, only the overview rows are redrawn.
            overviewAdapter.notifyDataSetChanged();
        }
    }

    /**
     * WiFi处于关闭状态时打开WiFi
     */
    public final void onEventMainThread(EventEmpty event) {
        // The empty event only turns WiFi on when the radio is fully disabled; other states are
        // left alone.
        if (wifiHelper.getWifiState() == WifiManager.WIFI_STATE_DISABLED) {
            wifiHelper.openWifi();
        }
    }

    /**
     * 网络类型改变
     */
    public final void onEventMainThread(EventConnectionTypeChanged eventConnectionTypeChanged) {
        // The prefix from the event feeds the mobile labels in setNetworkState.
        networkType = eventConnectionTypeChanged.networkType;
        networkNamePrefix = eventConnectionTypeChanged.extra;
        int wifiState = wifiHelper.getWifiState();
        // While connecting, the "connecting" text is kept unless WiFi is going off, since the
        // label would otherwise show the old network.
        if (!connecting || wifiState == WifiManager.WIFI_STATE_DISABLING || wifiState == WifiManager.WIFI_STATE_DISABLED) {
            setNetworkState(networkType);
        }
    }

    /**
     * 刷新网络速度
     * update network speed
     */
    public final void onEventMainThread(EventRefreshSpeed eventRefreshSpeed) {
        // Appending "/s" gives each string a final 's', which is always outside the range below,
        // so a split point is always found.
        String download = AppUtils.formatDataUseSize(eventRefreshSpeed.downloadSpeed) + "/s";
        String upload = AppUtils.formatDataUseSize(eventRefreshSpeed.uploadSpeed) + "/s";
        for (int i = 0; i < download.length(); i++) {
            char c = download.charAt(i);
            // The range '.' to '9' covers '.', '/' and the digits; for example "12.5KB/s" splits
            // at 'K' into "12.5" and "KB/s".
            if (c < '.' || c > '9') {
                downloadSpeedNum.setText(download.substring(0, i));
                downloadSpeedCompany.setText(download.substring(i));
                break;
            }
        }
        for (int i = 0; i < upload.length(); i++) {
            char c = upload.charAt(i);
            if (c < '.' || c > '9') {
                uploadSpeedNum.setText(upload.substring(0, i));
                uploadSpeedCompany.setText(upload.substring(i));
                break;
            }
        }
    }

    /**
     * 刷新wifi列表
     */
    public final void onEventMainThread(EventRefreshWifiList eventRefreshWifiList) {
        depthRefreshListView(false);
    }

    /**
     * 接收EventBus消息，更新流量使用信息
     */
    public final void onEventMainThread(EventQueryTrafficRankInfo.EventQueryTrafficRankInfoResult eventQueryTrafficResult) {
        // Only positive totals replace the stored ones, so a zero or negative value keeps the
        // previous figure.
        if (eventQueryTrafficResult.todayFlow > 0) {
            usedDataSize = eventQueryTrafficResult.todayFlow;
            flowToday = eventQueryTrafficResult.todayFlow;
        }
        if (eventQueryTrafficResult.weekFlow > 0) {
            flowWeek = eventQueryTrafficResult.weekFlow;
        }
        // The overview adapter reads these totals through the getters below.
        overviewAdapter.notifyDataSetChanged();
    }

    public final long getUsedDataSize() {
        return usedDataSize;
    }

    public final long getFlowToday() {
        return flowToday;
    }

    public final long getFlowWeek() {
        return flowWeek;
    }

    /**
     * 检查当前标签是否已激活
     *
     * @return 当前标签是否已激活
     */
    private boolean isWifiTabActive() {
        // Requires the host to be MainActivity; page index 1 is checked as the WiFi tab's page.
        return getActivity() != null &&
                !getActivity().isFinishing() &&
                ((MainActivity) getActivity()).currentPage == 1;
    }

    /**
     * WifiConnectFragment是否正在显示
     * 控制广告是否显示
     */
    public final void updateAD() {
        // Ads refresh only while this tab is the current page.
        if (adManager != null && isWifiTabActive()) {
            adManager.refreshAd();
        }
    }

    /**
     * 添加WIFI状态监听器
     */
    public final void setOnWifiStateChangeListener(com.zalvelor.networkbooster.home.WifiStateListener wiFiStateListener) {
        wifiStateChangeListener = wiFiStateListener;
    }

    /**
     * 打开WIFI
     */
    public final void openWifi() {
        // The label is set first so the user sees the opening text before any radio callback
        // arrives.
        showConnectionState(getString(R.string.opening_wifi), "");
        if (wifiHelper != null) {
            // Forcing the reload lets WifiScanLoader run even though the radio is not yet enabled.
            depthRefreshListView(true);
        }
        // The hotspot is closed before WiFi is enabled, as turning on the radio comes after that.
        connectionMonitor.closeWifiAp();
        wifiHelper.openWifi();
    }

    /**
     * 关闭WIFI
     */
    public final void closeWifi() {
        // The spinner is hidden because closing WiFi ends any running check's display.
        showConnectionState(getString(R.string.closeing_wifi), "");
        progressBar.setVisibility(View.GONE);
        if (wifiHelper != null) {
            wifiHelper.closeWifi();
        }
    }

    /**
     * 获取wifi的state
     */
    public final int getWifiState() {
        // Returns 0 when the helper has not been created yet, before onCreateView.
        int wifiState = 0;
        if (wifiHelper != null) {
            wifiState = wifiHelper.getWifiState();
        }
        return wifiState;
    }

    /**
     * 关闭个人热点
     */
    public final void closePersonHotSpot() {
        if (connectionMonitor.isWifiApEnabled()) {
            connectionMonitor.closeWifiAp();
        }
    }

    /**
     * 获取dip
     */
    public final float getDensity() {
        return screenDensity;
    }

    @Override
    public final void onScanResultAvailable() {
        // Each scan result triggers a full reload of history, configurations and the list.
        depthRefreshListView(false);
    }

    @Override
    public final void onScanning() {
    }

    @Override
    public final void onObtainAddress() {
        // Shows the IP-fetching stage against the SSID currently reported.
        WifiInfo connectionInfo = wifiHelper.getConnectionInfo();
        String ssid = connectionInfo.getSSID();
        String getIpAddress = getString(R.string.geting_ip);
        showConnectionState(ssid, getIpAddress);
    }

    @Override
    public final void onConnected(NetworkInfo netWorkInfo) {
        // Only WiFi connections count; other network types are ignored.
        if (netWorkInfo != null && netWorkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
            if (getActivity() == null) {
                return;
            }
            WifiManager wifiManager = (WifiManager) getActivity().getSystemService(Context.WIFI_SERVICE);
            if (wifiManager == null) {
                return;
            }
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            // Without a pending connectingItem there is nothing to finish, so a connection the
            // fragment did not track is ignored.
            if (wifiInfo == null || connectingItem == null) {
                return;
            }
            SupplicantState suplstat = wifiInfo.getSupplicantState();
            // Both SSIDs are compared in quoted form, and the supplicant must be completed;
            // anything else waits for a later callback.
            if (!WifiConnectionHelper.convertToQuotedString(wifiInfo.getSSID())
                    .equals(WifiConnectionHelper.convertToQuotedString(connectingItem.getSsid()))
                    || suplstat != SupplicantState.COMPLETED) {
                return;
            }
            // The attempt ends here, clearing manualConnect so later rebuilds may pick
            // connectingItem again.
            connecting = false;
            manualConnect = false;
            connected = true;
            String ssid = wifiHelper.getConnectionInfo().getSSID();
            String getIpFailed = getString(R.string.connected);
            // Records the connection against the SSID with code 2, the same code used for
            // saved-network connects.
            wifiStateStore.updateState(ssid, 2);
            showConnectionState(ssid, getIpFailed);
            // 今天尚未做过安全测试时，启动安全测试
            boolean isSafeTestTimeExpired = !AppUtils.thisTimeIsToday(connectingItem.getSafeTestTime());
            // A safety check starts only when the item's last test was not today, the WiFi tab is
            // showing and the fragment is resumed.
            if (isSafeTestTimeExpired && isWifiTabActive() && resumed) {
                // safeCheckRunning is set before start() so the new thread sees it true at its
                // first poll.
                if (!safeCheckRunning && (scanThread == null || !scanThread.isAlive())) {
                    scanThread = new SafeCheckThread();
                    safeCheckRunning = true;
                    scanThread.start();
                }
            } else {
                // Without a check, the status switches after one second from "connected" to the
                // speed boost text.
                mainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        WifiInfo connectionInfo = wifiHelper.getConnectionInfo();
                        String ssid = connectionInfo.getSSID();
                        String getIpCancelled = getString(R.string.speed_boost_describe);
                        showConnectionState(ssid, getIpCancelled);
                    }
                }, 1000);
            }
            // The list is rebuilt so the row moves from connecting to a connected status.
            refreshListView();
        }
    }

    @Override
    public final void onDisconnected() {
        // Clearing safeCheckRunning cancels a running SafeCheckThread at its next poll.
        connecting = false;
        safeCheckRunning = false;
        connected = false;
        // 断开wifi连接后,恢复获取ip地址时之前状态
        if (!manualConnect) {
            // For a disconnect not started by a password connect, the label goes back to whatever
            // network is active now.
            ConnectivityManager cm = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
            setNetworkState(WifiConnectionHelper.getType(cm.getActiveNetworkInfo()));
        }
        // Rebuilding drops the connected status from the old row.
        refreshListView();
    }

    @Override
    public final void onConnecting() {
        // Marks the attempt so fillWifiItem gives the matching row status 5.
        connecting = true;
        connected = false;
        WifiInfo connectionInfo = wifiHelper.getConnectionInfo();
        String ssid = connectionInfo.getSSID();
        String getIp = getString(R.string.tools_bar_wifi_connecting);
        showConnectionState(ssid, getIp);
        refreshListView();
    }

    /**
     * 密码错误
     */
    @Override
    public final void onPasswordError() {
        // The flags are cleared even when no item is tracked, so the buttons can come back.
        connecting = false;
        connected = false;
        // The rest needs connectingItem for its SSID and status.
        if (connectingItem == null) {
            return;
        }
        // If the toast throws, the method returns early and the configuration cleanup below is
        // skipped.
        try {
            if (getActivity() != null && !getActivity().isFinishing()) {
                Toast.makeText(getActivity(),
                        connectingItem.getSsid() + " " + getResources().getString(R.string.worng_password), Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            return;
        }
        // The configuration is deleted by both the raw and the quoted SSID, so whichever form the
        // helper uses is covered.
        WifiInfo wifiInfo = wifiHelper.getConnectionInfo();
        if (wifiInfo != null) {
            wifiHelper.deleteNetWork(wifiInfo.getSSID());
            wifiHelper.deleteNetWork(WifiConnectionHelper.convertToQuotedString(wifiInfo.getSSID()));
        }
        // Setting status 1 returns the row to the plain not-saved state.
        connectingItem.setStatus(1);
        manualConnect = false;
        String getIpFailed = getString(R.string.connection_failure);
        showConnectionState(getIpFailed, "");
        // The failure text shows for one second before the label returns to the current network
        // type.
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                setNetworkState(networkType);
            }
        }, 1000);
        depthRefreshListView(false);
    }

    @Override
    public final void onEnabling() {
        // The listener receives 3 for enabling and enabled, 0 for disabling, 1 for disabled and 4
        // for unknown.
        if (wifiStateChangeListener != null) {
            wifiStateChangeListener.onWifiStateChange(3);
        }
        // Only the label changes while enabling; the list reload waits for onEnabled.
        showConnectionState(getString(R.string.opening_wifi), "");
        wifiEnabled = true;
    }

    @Override
    public final void onEnabled() {
        if (wifiStateChangeListener != null) {
            wifiStateChangeListener.onWifiStateChange(3);
        }
        // Once enabled, the label follows the active network, a scan starts and the list is
        // refreshed.
        ConnectivityManager cm = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        setNetworkState(WifiConnectionHelper.getType(cm.getActiveNetworkInfo()));
        // The scan is requested before the refresh; the refresh uses the scan results held so far.
        wifiHelper.startScan();
        depthRefreshListView(false);
        wifiEnabled = true;
    }

    @Override
    public final void onDisabling() {
        // The teardown needs the activity; without it nothing changes, the listener included.
        if (getActivity() == null) {
            return;
        }
        if (wifiStateChangeListener != null) {
            wifiStateChangeListener.onWifiStateChange(0);
        }
        safeCheckRunning = false;
        connecting = false;
        // The list switches to the overview adapter and pull-to-refresh is turned off while WiFi
        // is off.
        listView.setAdapter(overviewAdapter);
        showConnectionState(getString(R.string.closeing_wifi), "");
        refreshLayout.setRefreshAble(false);
        refreshLayout.setRefreshing(false);
        // Clearing connectingItem keeps a later onConnected from finishing an attempt made before
        // the shutdown.
        connectingItem = null;
        manualConnect = false;
        // This marks the teardown as done, so the following onDisabled skips it.
        wifiEnabled = false;
    }

    @Override
    public final void onDisabled() {
        if (wifiStateChangeListener != null) {
            wifiStateChangeListener.onWifiStateChange(1);
        }
        ConnectivityManager cm = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        setNetworkState(WifiConnectionHelper.getType(cm.getActiveNetworkInfo()));
        safeCheckRunning = false;
        connecting = false;
        // When onDisabling already ran, only the label update and flag clearing above are done.
        if (!wifiEnabled) {
            return;
        }
        // Reached when no disabling callback came first, so the same teardown as onDisabling is
        // done here.
        listView.setAdapter(overviewAdapter);
        refreshLayout.setRefreshAble(false);
        refreshLayout.setRefreshing(false);
        // Posting defers the label update until after the current callback, and it is skipped if
        // the activity has gone.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                setNetworkState(networkType);
            }
        });
        connectingItem = null;
        manualConnect = false;
        wifiEnabled = false;
    }

    @Override
    public final void onUnknown() {
        if (wifiStateChangeListener != null) {
            wifiStateChangeListener.onWifiStateChange(4);
        }
    }

    /**
     * 连接按键
     */
    @Override
    public final void onOperateClick(View view, WifiInfo2 wifiInfo2) {
        // Every operation needs a saved configuration for the item; without one no scan is started
        // either.
        if (wifiInfo2 == null) {
            return;
        }
        // The lookup uses the unquoted SSID, matching how the map is filled.
        WifiConfiguration config = configurationsBySsid.get(WifiConnectionHelper.removeQuotedString(wifiInfo2.getSsid()));
        if (config == null) {
            return;
        }
        int id = view.getId();
        switch (id) {
            case R.id.wifi_todo_disconnect:
                // Disconnecting goes through the helper; onDisconnected follows from its
                // broadcast.
                wifiHelper.disConnectionWifi(config);
                break;
            case R.id.wifi_todo_connect:
                connectWifi(config, 2, false);
                break;
            case R.id.wifi_todo_remove_password:
            case R.id.wifi_todo_remove_password2:
                if (getActivity() == null || getActivity().isFinishing()) {
                    break;
                }
                // A failed delete is reported only on Android M and above; on older versions the
                // entry is removed from the map anyway.
                if (!wifiHelper.deleteNetWork(config) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    Toast.makeText(getActivity(), getString(R.string.operation_failed_delete_password),
                            Toast.LENGTH_LONG).show();
                    break;
                }
                // The local map is updated at once so the rebuild shows the network as not saved.
                configurationsBySsid.remove(WifiConnectionHelper.removeQuotedString(config.SSID));
                refreshListView();
                break;
            case R.id.wifi_todo_modify_password:
                if (getActivity() == null || getActivity().isFinishing()) {
                    break;
                }
                // On Android M and above only a failure toast is shown; older versions open the
                // password dialog.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                    Toast.makeText(getActivity(), getString(R.string.operation_failed_reset_password),
                            Toast.LENGTH_LONG).show();
                else
                    new WifiPasswordDialog(getActivity(), wifiInfo2, wifiHelper, this).show();
                break;
            case R.id.wifi_todo_safe_check:
                if (getActivity() == null || getActivity().isFinishing()) {
                    break;
                }
                // The safety check, speed test and single-improve buttons all open the same screen
                // with a different second argument.
                Navigator.toCheckAll(getActivity(), 1, 2);
                break;
            case R.id.wifi_todo_speed_test:
                if (getActivity() == null || getActivity().isFinishing()) {
                    break;
                }
                Navigator.toCheckAll(getActivity(), 1, 1);
                break;
            case R.id.wifi_todo_single_improve:
                if (getActivity() == null || getActivity().isFinishing()) {
                    break;
                }
                Navigator.toCheckAll(getActivity(), 1, 3);
                break;
            case R.id.wifi_todo_rubnet_check:
                if (getActivity() == null || getActivity().isFinishing()) {
                    break;
                }
                // This flag is set before the devices screen opens.
                rubnetRequested = true;
                Navigator.toDevices(getActivity());
                break;
            default:
                break;
        }
        // Every operation that gets past the configuration check ends with a fresh scan.
        wifiHelper.startScan();
    }

    /**
     * 更新列表数据：按分组加入标签项和WiFi项
     */
    private static class WifiListUpdater implements Runnable {
        final WifiConnectFragment fragment;
        final List freeList;
        final List publicList;
        final List passwordList;

        WifiListUpdater(WifiConnectFragment fragment, List freeList, List publicList, List passwordList) {
            this.fragment = fragment;
            this.freeList = freeList;
            this.publicList = publicList;
            this.passwordList = passwordList;
        }

        @Override
        public final void run() {
            // The list is cleared before the activity check, so if the activity has gone the
            // adapter's list stays empty.
            fragment.wifiItems.clear();
            // Label texts need getString, which needs an attached activity.
            if ((this.fragment.getActivity() == null) || (this.fragment.getActivity().isFinishing())) {
                return;
            }
            // Each non-empty group gets a label row first, then its rows, in the order saved,
            // open, password-needed; empty groups add no label.
            if (freeList.size() > 0) {
                WifiInfo2 wifiInfo = new WifiInfo2();
                wifiInfo.setIsLabel(true);
                wifiInfo.setLabelText(fragment.getString(R.string.free_wifi));
                fragment.wifiItems.add(wifiInfo);
                fragment.wifiItems.addAll(freeList);
            }
            if (publicList.size() > 0) {
                WifiInfo2 publicLabel = new WifiInfo2();
                publicLabel.setIsLabel(true);
                publicLabel.setLabelText(fragment.getString(R.string.public_wifi));
                fragment.wifiItems.add(publicLabel);
                fragment.wifiItems.addAll(publicList);
            }
            if (passwordList.size() > 0) {
                WifiInfo2 passwordLabel = new WifiInfo2();
                passwordLabel.setIsLabel(true);
                passwordLabel.setLabelText(fragment.getString(R.string.password_needed));
                fragment.wifiItems.add(passwordLabel);
                fragment.wifiItems.addAll(passwordList);
            }
            // Publishing the list ends a pull-to-refresh spinner.
            fragment.refreshLayout.setRefreshing(false);
            fragment.itemListAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 更新scanResults
     */
    private static class WifiScanLoader implements Runnable {
        private final WifiConnectFragment fragment;

        WifiScanLoader(WifiConnectFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public final void run() {
            try {
                // The database query below needs the activity as its context.
                if ((fragment.getActivity() == null) || (fragment.getActivity().isFinishing())) {
                    return;
                }

                // History is rebuilt from the database on each run, so records deleted there leave
                // the map too.
                fragment.historyRecords.clear();
                // A new SelectionBuilder is passed with no conditions added here.
                List records = WifiConfigurationBeanReader.queryWifiConfigurationBean(this.fragment.getActivity(),
                        new SelectionBuilder());
                Iterator iterator = records.iterator();
                while (iterator.hasNext()) {
                    WifiRecord wifiRecord = (WifiRecord) iterator.next();
                    fragment.historyRecords.put(wifiRecord.getSsid(), wifiRecord);
                }
                // The helper's scan list replaces the held results only when it is non-empty.
                List scanResults = fragment.wifiHelper.getWifiList();
                //通过wifiManager.有概率返回为空的结果. 所以先检查当前是否有结果, 搜索不到就先保持扫描结果不变
                if ((scanResults != null) && (scanResults.size() != 0)) {
                    fragment.scanResults.clear();
                    fragment.scanResults.addAll(scanResults);
                }
                // With no results, old or new, the task ends before touching the adapter or
                // building rows.
                if ((fragment.scanResults == null) || (fragment.scanResults.size() == 0)) {
                    return;
                }
                //在每次结果回调前调用,保持ListView是Adapter
                fragment.mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if ((fragment.getActivity() == null) || (fragment.getActivity().isFinishing())) {
                            return;
                        }
                        if ((fragment.wifiHelper.getWifiState() == WifiManager.WIFI_STATE_ENABLING)
                                || (fragment.wifiHelper.getWifiState() == WifiManager.WIFI_STATE_ENABLED)) {
                            // The network-list adapter goes back only while WiFi is enabling or
                            // enabled, undoing the swap to the overview done on shutdown.
                            fragment.listView.setAdapter(fragment.itemListAdapter);
                            fragment.refreshLayout.setRefreshAble(true);
                        }
                    }
                });
                // 同一SSID只保留信号最强的结果
                HashMap<String, ScanResult> strongestBySsid = new HashMap<>();
                // One row per SSID: for example two results for one SSID at -70 and -55 dBm keep
                // -55; on equal levels the first seen stays.
                Iterator<ScanResult> resultIterator = fragment.scanResults.iterator();
                while (resultIterator.hasNext()) {
                    ScanResult result = resultIterator.next();
                    ScanResult strongest = strongestBySsid.get(result.SSID);
                    if (strongest == null) {
                        strongestBySsid.put(result.SSID, result);
                        continue;
                    }
                    // Levels are negative dBm, so a greater value is a stronger signal.
                    if (result.level > strongest.level) {
                        strongestBySsid.put(result.SSID, result);
                    }
                }
                this.fragment.scanResults.clear();
                Iterator<String> ssidIterator = strongestBySsid.keySet().iterator();
                while (ssidIterator.hasNext()) {
                    String ssid = ssidIterator.next();
                    // Hidden networks with an empty SSID are dropped.
                    if (TextUtils.isEmpty(ssid)) {
                        continue;
                    }
                    this.fragment.scanResults.add(strongestBySsid.get(ssid));
                }
                //获取[以连接过的wifi]搜索结果
                fragment.savedConfigurations = fragment.wifiHelper.getConfiguration();
                fragment.configurationsBySsid.clear();
                Iterator<WifiConfiguration> configIterator = fragment.savedConfigurations.iterator();
                while (configIterator.hasNext()) {
                    WifiConfiguration configuration = configIterator.next();
                    // Keys are unquoted so they match scan SSIDs passed through
                    // removeQuotedString.
                    fragment.configurationsBySsid.put(
                            WifiConnectionHelper.removeQuotedString(configuration.SSID), configuration);
                }
                // Called directly on this work thread, after history, scan results and
                // configurations are all current.
                fragment.buildWifiItems();
            } catch (Exception e) {
                // Any failure in the reload is printed and dropped; the list keeps its previous
                // contents.
                e.printStackTrace();
            }
        }
    }

}
