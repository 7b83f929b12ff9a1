/*
 * Runs as a long-lived foreground service that watches Wi-Fi, mobile, hotspot, flight-mode, screen
 * and package changes and republishes each as an EventBus event. RemoteEvent.postRemoteAndLoal
 * posts locally, and onEvent(RemoteEvent) forwards the event to the single RemoteTransport that
 * the bound client supplied in onConnect. Three AlarmManager alarms re-enter onStartCommand with
 * private actions to post ticks, start Wi-Fi scans and refresh articles and weather, and the
 * screen receiver retunes their intervals. A Timer samples TrafficStats every 2 s for speed, and a
 * thread counts hotspot clients while apEnabled is set. onDestroy cancels the alarms, timer,
 * thread, listener and receiver that onCreate starts.
 */
package com.zalvelor.networkbooster.service;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.TrafficStats;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.IBinder;
import android.os.RemoteException;
import android.os.SystemClock;
import android.provider.Settings;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;
import android.util.Log;

import de.greenrobot.event.EventBus;

import com.zalvelor.networkbooster.ApplicationEx;
import com.zalvelor.networkbooster.R;
import com.zalvelor.networkbooster.database.OperatorDatabase;
import com.zalvelor.networkbooster.eventbus.message.EventConnectionTypeChanged;
import com.zalvelor.networkbooster.eventbus.message.EventConnectivityChanged;
import com.zalvelor.networkbooster.eventbus.message.EventFlightmodeChanged;
import com.zalvelor.networkbooster.eventbus.message.EventForeground;
import com.zalvelor.networkbooster.eventbus.message.EventMarker;
import com.zalvelor.networkbooster.eventbus.message.EventMobilSignalStrengthsChanged;
import com.zalvelor.networkbooster.eventbus.message.EventNetworkStateChanged;
import com.zalvelor.networkbooster.eventbus.message.EventPackageAdd;
import com.zalvelor.networkbooster.eventbus.message.EventPackageRemove;
import com.zalvelor.networkbooster.eventbus.message.EventRefreshSpeed;
import com.zalvelor.networkbooster.eventbus.message.EventRefreshWifiList;
import com.zalvelor.networkbooster.eventbus.message.EventTick;
import com.zalvelor.networkbooster.eventbus.message.EventWifiApClientsChanged;
import com.zalvelor.networkbooster.eventbus.message.EventWifiApStateChanged;
import com.zalvelor.networkbooster.eventbus.message.EventWifiScanMode;
import com.zalvelor.networkbooster.eventbus.message.EventWifiStateChanged;
import com.zalvelor.networkbooster.eventbus.message.RemoteEvent;
import com.zalvelor.networkbooster.eventbus.message.StringEvent;
import com.zalvelor.networkbooster.manager.HubiiNewsManager;
import com.zalvelor.networkbooster.manager.NetworkBlocker;
import com.zalvelor.networkbooster.manager.NetworkMonitor;
import com.zalvelor.networkbooster.manager.EventRelay;
import com.zalvelor.networkbooster.manager.PushToolsBar;
import com.zalvelor.networkbooster.manager.ServiceHelper;
import com.zalvelor.networkbooster.manager.WifiConfig;
import com.zalvelor.networkbooster.utils.AppLog;
import com.zalvelor.networkbooster.utils.FileUtils;
import com.zalvelor.networkbooster.utils.StatusBarUtils;
import com.zalvelor.networkbooster.utils.TrafficUtils;
import com.zalvelor.networkbooster.weather.WeatherManager;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.List;
import java.util.Locale;
import java.util.Scanner;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

public class WifiRemoteService extends Service {
    private NetworkMonitor networkMonitor;
    private Timer refreshTimer;
    private AlarmManager refreshNewsAlarm;
    private PendingIntent refreshNewsIntent;
    /**
     * Set in onCreate and not cleared in onDestroy, so getInstance returns the most recently
     * created service, or null before the first onCreate.
     */
    private static WifiRemoteService instance;

    /**
     * Starts or stops the 2-second traffic sampler. Enabling cancels any running timer first, so
     * at most one sampler ever posts speeds. The last* fields survive a restart, so the first tick
     * after re-enabling measures over the whole gap since the previous timer's last tick.
     */
    public void setRefreshTimer(boolean enabled) {
        if (enabled) {
            if (refreshTimer != null) refreshTimer.cancel();
            refreshTimer = new Timer();
            refreshTimer.schedule(new TimerTask() {
                @Override
                public final void run() {
                    long tx = TrafficStats.getTotalTxBytes();
                    long rx = TrafficStats.getTotalRxBytes();
                    // Both speeds are bytes per second over the elapsed wall-clock time. For
                    // example, 500000 new received bytes in 2000 ms gives 500000 * 1000 / 2000 =
                    // 250000 B/s.
                    long time = System.currentTimeMillis() - lastSpeedTime;

                    // Prevents division by zero when two ticks land in the same millisecond.
                    if (time == 0) return;

                    // On the very first tick lastSpeedTime is still 0, so that tick only records
                    // the baseline counters and posts nothing.
                    if (lastSpeedTime > 0) {
                        long rxBps = ((rx - lastRxBytes) * 1000 / time);
                        long txBps = ((tx - lastTxBytes) * 1000 / time);
                        RemoteEvent.postRemoteAndLoal(new EventRefreshSpeed(rxBps, txBps), false);
                    }

                    lastSpeedTime = System.currentTimeMillis();
                    lastRxBytes = rx;
                    lastTxBytes = tx;
                    // Each tick adds one, so the check below runs about every fourth tick.
                    blockCounter ++;
                    if (blockCounter == 4) {//8秒后执行操作，确认是否断流
                        try {
                            NetworkBlocker.getInstance(WifiRemoteService.this).doNetworkBlock();
                        } catch (Exception e) {
                            AppLog.debug(networkBlockTag, "NetworkBlock Exception " + e.getMessage());
                        } finally {
                            // Resetting in finally restarts the 4-tick cycle even when
                            // doNetworkBlock throws.
                            blockCounter = 0;
                        }
                    }
                }
            }, 10, 2000);
        } else {
            if (refreshTimer != null) {
                refreshTimer.cancel();
                refreshTimer = null;

                // A zero speed is posted only when a running timer was actually stopped, so
                // clients stop showing a stale rate.
                RemoteEvent.postRemoteAndLoal(new EventRefreshSpeed(0, 0), false);
            }
        }
    }

    Thread speedThread;
    WifiManager wifiManager;
    AlarmManager repeatingAlarm;
    PendingIntent repeatingIntent;
    /**
     * Holds the current alarm profile: 0 is screen on (30 s ticks), 1 is screen off with 150 s
     * ticks, and 2 is screen off with 50-minute ticks. The screen receiver compares against it to
     * avoid re-arming the tick alarm needlessly.
     */
    int scanMode = 0;
    // 核查wifi
    AlarmManager checkWifiAlarm;
    int blockCounter;
    PendingIntent checkWifiIntent;
    /**
     * The client's callback from onConnect; it is null when no client is bound, and then forwarded
     * events are dropped.
     */
    RemoteTransport remoteService;
    SharedPreferences prefs;
    ConnectivityManager connectivityManager;
    private TelephonyManager telephonyManager;
    private PhoneStateListener signalListener;
    List<ScanResult> scanResults;
    public long createTime;
    /**
     * Written by the receiver thread and read by the client-count thread, hence volatile.
     */
    volatile boolean apEnabled;
    long lastSpeedTime, lastRxBytes, lastTxBytes;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // Exposed through getCreateTime as the start time of this service instance.
        createTime = System.currentTimeMillis();
        // Loop that, while the hotspot is on, counts ARP entries every 5 s and posts that count,
        // until onDestroy interrupts it.
        speedThread = new Thread() {
            @Override
            public final void run() {
                final int PORT = 137;
                final int INTERVAL = 5000;
                DatagramSocket socket = null;
                // Zero-filled 32-byte payload; its content is never changed, so every probe
                // carries the same bytes.
                byte[] message = new byte[32];
                while (true) {
                    // Checked once per pass, not in a loop. Any wake-up lets one scan pass run. The
                    // notifyAll comes from the hotspot-state broadcast; an interrupt comes from
                    // onDestroy and ends the loop.
                    if (!apEnabled) try {
                        synchronized (WifiRemoteService.this) {
                            WifiRemoteService.this.wait();
                        }
                    } catch (InterruptedException e) {
                        break;
                    }
                    try {
                        // The socket is created lazily and reused across passes, and it is closed
                        // only after the loop ends.
                        if (socket == null) socket = new DatagramSocket();
                        byte[] nmbd = FileUtils.readFile(com.zalvelor.networkbooster.manager.WifiConnectionHelper.arpTablePath);
                        Scanner scanner = new Scanner(new String(nmbd));
                        int i = 0;
                        while (scanner.hasNextLine()) {
                            String line = scanner.nextLine();
                            String[] fields = line.split("\\s+");
                            // Only lines with at least three whitespace-separated columns whose
                            // third column is exactly "0x2" are counted and probed; all other
                            // lines are skipped.
                            if (fields.length > 2 && "0x2".equals(fields[2])) {
                                ++i;
                                InetAddress address = InetAddress.getByName(fields[0]);
                                socket.send(new DatagramPacket(message, message.length, address, PORT));
                            }
                        }
                        // The count is posted sticky, so a client that connects later still
                        // receives the last value. An IOException anywhere in the pass skips this
                        // post until the next pass.
                        RemoteEvent.postRemoteAndLoal(new EventWifiApClientsChanged(i), true);
                    } catch (IOException ignored) {
                    }
                    // Runs even when the hotspot has just been switched off; the next pass then
                    // sees apEnabled false and waits.
                    try {
                        Thread.sleep(INTERVAL);
                    } catch (InterruptedException e) {
                        break;
                    }
                }
                // Reached only through an interrupt, which comes from onDestroy.
                if (socket != null) socket.close();
            }
        };
        speedThread.start();
        networkMonitor = new NetworkMonitor();
        networkMonitor.onCreate(getApplicationContext());

        // This private preferences file is shared with WifiConfig and also stores the mobile
        // interface set from the connectivity receiver.
        prefs = getSharedPreferences("remote_service_config", Context.MODE_PRIVATE);
        wifiConfig.onCreate(this, prefs);
        serviceHelper.onCreate(this);

        Intent repeatingIntent = new Intent(ACTION_REPEATING);
        repeatingIntent.setClass(getApplicationContext(), WifiRemoteService.class);
        repeatingIntent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        // All three PendingIntents use request code 0 but carry different actions, so they stay
        // distinct and each alarm can be cancelled or re-armed on its own.
        this.repeatingIntent = PendingIntent.getService(this, 0, repeatingIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        repeatingAlarm = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        // The first trigger is immediate and later ones come every 30 s. The screen receiver
        // re-arms the same PendingIntent to change this interval, which replaces the alarm.
        repeatingAlarm.setRepeating(AlarmManager.ELAPSED_REALTIME,
                SystemClock.elapsedRealtime(),
                30000L,
                this.repeatingIntent);

        Intent checkWifiIntent = new Intent(ACTION_CHECKING_WIFI_LIST);
        checkWifiIntent.setClass(getApplicationContext(), WifiRemoteService.class);
        checkWifiIntent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        this.checkWifiIntent = PendingIntent.getService(this, 0, checkWifiIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        checkWifiAlarm = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        checkWifiAlarm.setRepeating(AlarmManager.ELAPSED_REALTIME,
                SystemClock.elapsedRealtime(),
                30000L,//check wifi list params
                this.checkWifiIntent);

//刷新新闻，2小时触发一次
        Intent refreshNewsIntent = new Intent(ACTION_REPEAING_NEWS);
        refreshNewsIntent.setClass(getApplicationContext(), WifiRemoteService.class);
        refreshNewsIntent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        // Fires every two hours and is handled under ACTION_REPEAING_NEWS in onStartCommand.
        this.refreshNewsIntent = PendingIntent.getService(this, 0, refreshNewsIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        refreshNewsAlarm = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        refreshNewsAlarm.setRepeating(AlarmManager.ELAPSED_REALTIME,
                SystemClock.elapsedRealtime(),
                7200000L,
                this.refreshNewsIntent);

        // Sampling starts unconditionally here; the connectivity receiver later turns it off when
        // there is no active network.
        this.setRefreshTimer(true);
        connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        telephonyManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        wifiManager = (WifiManager) getSystemService(WIFI_SERVICE);
        AppLog.error("ACTION_REPEATING", "mAlarmManager");
        telephonyManager.listen(signalListener = new PhoneStateListener() {
            // Starts at 0, so a first reading of 0 is never posted, and each later change is
            // posted exactly once.
            private int lastSignalStrength = 0;

            @Override
            public void onSignalStrengthsChanged(SignalStrength signalStrength) {
                int strength = signalStrength.getGsmSignalStrength();
                if (lastSignalStrength != strength) {
                    lastSignalStrength = strength;
                    RemoteEvent.postRemoteAndLoal(new EventMobilSignalStrengthsChanged(strength), true);
                }
            }
        }, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
        // Database setup runs off the main thread. If a sticky connection event was posted before
        // the operator name was known (empty extra), it is completed here and re-posted sticky.
        new Thread() {//force to update
            @Override
            public void run() {
                database = OperatorDatabase.getInstance(WifiRemoteService.this);
                database.initDatabase();
                EventConnectionTypeChanged lastConnection = EventBus.getDefault()
                        .getStickyEvent(EventConnectionTypeChanged.class);
                if (lastConnection != null && lastConnection.extra.equals(""))
                {
                    lastConnection.extra = database.getOperator();
                    RemoteEvent.postRemoteAndLoal(lastConnection, true);
                }
            }
        }.start();
        // The check keeps a repeated onCreate from registering the subscriber twice.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
        eventRelay.onCreate(getApplicationContext());
        newsManager.onCreate(this);
        statusManager.onCreate(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        filter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
        filter.addAction(ACTION_SERVICE_STATE_CHANGED);
        filter.addAction(ACTION_WIFI_AP_STATE_CHANGED);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_USER_PRESENT);
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_PACKAGE_ADDED);
        filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        // The screen and connectivity actions are only delivered to receivers registered at
        // runtime like this one; the alarm actions reach the service through onStartCommand
        // instead.
        registerReceiver(receiver, filter);
    }

    @Override
    public void onDestroy() {
        wifiConfig.onDestroy();
        serviceHelper.onDestroy();
        networkMonitor.onDestroy();
        statusManager.onDestroy();
        // An interrupt ends the client-count loop whether it is waiting for the hotspot or
        // sleeping between passes.
        speedThread.interrupt();
        // Stops signal-strength callbacks from the listener registered in onCreate.
        telephonyManager.listen(signalListener, PhoneStateListener.LISTEN_NONE);

        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);
        repeatingAlarm.cancel(repeatingIntent);
        checkWifiAlarm.cancel(checkWifiIntent);
        refreshNewsAlarm.cancel(refreshNewsIntent);
        // Stops the sampler and posts a final zero speed if it was running.
        this.setRefreshTimer(false);
        eventRelay.onDestroy();
        newsManager.onDestroy();
        unregisterReceiver(receiver);
        super.onDestroy();
    }

    public WifiRemoteService() {
    }

    /**
     * Binder handed to clients; keeps the transport the client connects with.
     */
    private final ParcelableTransferStub binder = new ParcelableTransferStub() {
        @Override
        public void onConnect(RemoteTransport remoteService) {
            // Only one client is tracked; a later connection replaces the earlier transport.
            WifiRemoteService.this.remoteService = remoteService;
            // Sends the current sticky events to the new client first, so it starts from the
            // latest known state before live events arrive.
            RemoteEvent.sendStickyEvents(remoteService);
        }
    };
    private boolean foreground = false;
    private WifiConfig wifiConfig = new WifiConfig();
    private ServiceHelper serviceHelper = new ServiceHelper();
    private EventRelay eventRelay = new EventRelay();
    PushToolsBar newsManager = new PushToolsBar();
    private HubiiNewsManager statusManager = new HubiiNewsManager();

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        // Once unbound, onEvent(RemoteEvent) finds null and stops forwarding.
        remoteService = null;
        return super.onUnbind(intent);
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
        // Runs on every start request, so the service re-enters the foreground each time it is
        // started.
        Notification notification = new Notification(
                R.drawable.wifi_icon,
                "Foreground Service Started.",
                System.currentTimeMillis());
        notification.setLatestEventInfo(this,
        "Foreground Service", "Foreground Service Started.", null);
        // Id 0 would leave the service in the background, and ids 1 to 8 are PushToolsBar's and
        // the tools bar's notifications.
        startForeground(9, notification);
    }

    static final String ACTION_REPEATING = "com.zalvelor.powerwifi.action.REPEATING";
    // 核查wifi
    static final String ACTION_CHECKING_WIFI_LIST = "com.zalvelor.powerwifi.action.CHECKINGWIFI";
    // 2小时更新一次新闻
    static final String ACTION_REPEAING_NEWS = "com.zalvelor.powerwifi.action.REFRESHNEWS";
    // hidden framework broadcast actions
    static final String ACTION_SERVICE_STATE_CHANGED = "android.intent.action.SERVICE_STATE";
    static final String ACTION_WIFI_AP_STATE_CHANGED = "android.net.wifi.WIFI_AP_STATE_CHANGED";

    /**
     * Handles both package broadcasts delivered as service intents and the three alarm actions.
     * The synchronized blocks lock on fields that onCreate initializes, so they assume onCreate
     * has already run.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent == null) return super.onStartCommand(null, flags, startId);
        Log.d("WifiRemoteService", String.format(
                "onStartCommand action = %s, flags = %s, startId = %s", intent.getAction(), flags, startId));
        String action = intent.getAction();
        if (action != null) {
            switch (action) {
                case Intent.ACTION_PACKAGE_ADDED: {
                    // substring(8) strips the 8-character "package:" scheme prefix, turning
                    // "package:com.example" into "com.example". The event is posted both locally
                    // and wrapped as a RemoteEvent for the bound client.
                    String packageName = intent.getData().toString().substring(8);
                    EventBus.getDefault().post(new EventPackageAdd(packageName));
                    EventBus.getDefault().post(new RemoteEvent(new EventPackageAdd(packageName)));
                    AppLog.debug("nmlogs", "ACTION_PACKAGE_ADDED receive: " + packageName);
                    break;
                }
                case Intent.ACTION_PACKAGE_REMOVED: {
                    AppLog.debug("nmlogs", "Intent.EXTRA_REPLACING: " + intent.getBooleanExtra(Intent.EXTRA_REPLACING, false));
                    // Removals that are part of an update (EXTRA_REPLACING true) are ignored, so
                    // only real uninstalls are reported.
                    if (!intent.getBooleanExtra(Intent.EXTRA_REPLACING, false)) {
                        String packageName = intent.getData().toString().substring(8);
                        EventBus.getDefault().post(new EventPackageRemove(packageName));
                        EventBus.getDefault().post(new RemoteEvent(new EventPackageRemove(packageName)));
                        AppLog.debug("nmlogs", "ACTION_PACKAGE_REMOVED receive: " + packageName);
                    }
                    break;
                }
                case ACTION_REPEATING:
                    synchronized (repeatingIntent) {
                        long curTime = System.currentTimeMillis();
                        long dt = curTime - lastRepeatTime;
                        // The marker fires once more than 285000 ms have passed since the last
                        // one. For example, dt = 290000 gives |300000 - 290000| = 10000 < 15000,
                        // so it fires, while dt = 280000 gives 20000, so it does not. Because
                        // lastRepeatTime starts at 0, the first tick always fires.
                        if (dt > 300000 || Math.abs(300000 - dt) < 15000) {
                            lastRepeatTime = curTime;
                            EventBus.getDefault().post(new EventMarker());
                        }
                        AppLog.error("ACTION_REPEATING", "EventRepeatingTask");
                        // A tick is posted on every alarm, whatever the marker check decided.
                        EventBus.getDefault().post(new EventTick());
                        break;
                    }
                case ACTION_CHECKING_WIFI_LIST:
                    synchronized (checkWifiIntent) {
                        if (wifiManager != null) {
                            AppLog.debug("GETWIFILIST", "Scan At ACTION_CHECKING_WIFI_LIST");
                            // The results arrive later through SCAN_RESULTS_AVAILABLE_ACTION in
                            // the receiver.
                            wifiManager.startScan();
                        }
                    }
                    break;
                case ACTION_REPEAING_NEWS:
                    synchronized (refreshNewsAlarm) {
                        // Articles and weather are refreshed only while HubiiNewsManager reports
                        // its status as open; otherwise the two-hourly alarm does nothing.
                        if (null != statusManager && HubiiNewsManager.isStatusOpen()) {
                            AppLog.debug("ACTION_REPEAING_NEWS", "Scan At ACTION_REPEAING_NEWS");
                            Locale locale = Locale.getDefault();
                            // country, language
                            statusManager.requestArticleList(locale.getCountry(), locale.getLanguage(), 9999);
                            // 触发刷新天气
                            WeatherManager.initInstance(this).autoRequestWeather();
                        }
                        break;
                    }
            }
        }
        // Flags are passed as 1 rather than the received value, and the restart mode returned
        // comes from the base Service implementation.
        return super.onStartCommand(intent, 1, startId);
    }

    /**
     * Static, so it survives service re-creation within the same process.
     */
    static long lastRepeatTime;

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        // Stays null until the first service-state broadcast, so the first reading is always
        // posted and later identical readings are dropped.
        private Boolean lastFlightMode;

        @Override
        public final void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action == null) return;
            switch (action) {
                case WifiManager.WIFI_STATE_CHANGED_ACTION://wifi连接状态改变
                    RemoteEvent.postRemoteAndLoal(new EventWifiStateChanged(intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, 0)), true);
                    // A scan is started as soon as Wi-Fi reports enabled, so a fresh list arrives
                    // without waiting for the next check alarm.
                    if (intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, 0) == WifiManager.WIFI_STATE_ENABLED) {
                        if (wifiManager != null) {
                            AppLog.debug("GETWIFILIST", "Scan At WIFI_STATE_CHANGED_ACTION");
                            wifiManager.startScan();
                        }
                    }
                    break;
                case WifiManager.NETWORK_STATE_CHANGED_ACTION://wifi连接状态改变
                    EventBus.getDefault().post(new EventNetworkStateChanged(intent));
                    break;
                case ConnectivityManager.CONNECTIVITY_ACTION://各种各样状态发生改变
                    EventBus.getDefault().post(new EventConnectivityChanged(intent));
                    EventConnectionTypeChanged currentConnection = new EventConnectionTypeChanged(connectivityManager.getActiveNetworkInfo());
                    // lastConnectionChange is static, so duplicate broadcasts, even across service
                    // re-creation, neither re-post the event nor toggle the speed timer. The
                    // operator name is attached only after the database finishes initializing.
                    if (!currentConnection.equals(lastConnectionChange)) {
                        lastConnectionChange = currentConnection;
                        database = OperatorDatabase.getInstance(WifiRemoteService.this);
                        if (database.isMbInited()) {
                            String prefix = database.getOperator();
                            currentConnection.extra = prefix;
                        }
                        setRefreshTimer(currentConnection.networkType != EventConnectionTypeChanged.NONE);
                        RemoteEvent.postRemoteAndLoal(currentConnection, true);
                    }
                    // Runs on every connectivity broadcast while on mobile data, including
                    // duplicates. An empty or null interface set never overwrites the stored one.
                    if (currentConnection.isMobile()) {
                        Set<String> ifaces = TrafficUtils.getMobileIfacesNoCache();
                        if (ifaces != null && ifaces.size() != 0) {
                            SharedPreferences.Editor editor = prefs.edit();
                            editor.putStringSet("traffic_utils_mobile_ifaces", ifaces);
                            editor.apply();
                        }
                    }
                    break;
                case WifiManager.SCAN_RESULTS_AVAILABLE_ACTION: {
                    if (wifiManager == null) wifiManager = (WifiManager) getSystemService(WIFI_SERVICE);
                    if (wifiManager != null) {
                        try {
                            scanResults = wifiManager.getScanResults();
                            // Results go only to the bound client (postRemote), not to local
                            // subscribers. Any exception from the scan call is swallowed and the
                            // list is left unposted.
                            if (scanResults != null) RemoteEvent.postRemote(new EventRefreshWifiList(scanResults), true);
                        } catch (Exception ignore) {
                        }
                    }
                    break;
                }
                case ACTION_SERVICE_STATE_CHANGED: {
                    boolean flightMode = Settings.System.getInt(getContentResolver(), Settings.System.AIRPLANE_MODE_ON, 0) != 0;
                    // Returning here skips the post when the flight-mode value has not changed.
                    if (lastFlightMode != null && lastFlightMode == flightMode) return;
                    lastFlightMode = flightMode;
                    RemoteEvent.postRemoteAndLoal(new EventFlightmodeChanged(flightMode), true);
                    break;
                }
                case ACTION_WIFI_AP_STATE_CHANGED: {
                    int state = intent.getIntExtra("wifi_state", -1);
                    // 12 = hotspot enabling, 13 = hotspot enabled
                    apEnabled = state >= 12;
                    // notifyAll uses the same monitor the client-count thread waits on. Disabling
                    // needs no signal, because the thread re-checks apEnabled before each pass.
                    if (apEnabled) synchronized (WifiRemoteService.this) {
                        WifiRemoteService.this.notifyAll();
                    }
                    RemoteEvent.postRemoteAndLoal(new EventWifiApStateChanged(state), true);
                    break;
                }
                case Intent.ACTION_SCREEN_OFF:
                    newsManager.setM_bShowToast(false);
                    setRefreshTimer(false);
                    try {
                        // When this check holds, both alarms drop to 3000000 ms (50 minutes);
                        // otherwise ticks run every 150 s and Wi-Fi checks stay at 30 s. The
                        // scanMode guard re-arms the tick alarm only on a profile change, but the
                        // check alarm is re-armed every time. Because each alarm is armed with an
                        // immediate first trigger, every re-arm also fires once at once.
                        if (StatusBarUtils.isStopHighStat(1, 6)) {
                            if (scanMode != 2) {
                                scanMode = 2;
                                repeatingAlarm.setRepeating(AlarmManager.ELAPSED_REALTIME,
                                        SystemClock.elapsedRealtime(),
                                        3000000L,
                                        repeatingIntent);
                                // ApplicationEx.scanIntervalMillis mirrors the tick interval for
                                // other code to read.
                                ApplicationEx.getInstance().scanIntervalMillis = 3000000L;
                            }
                            checkWifiAlarm.setRepeating(AlarmManager.ELAPSED_REALTIME,
                                    SystemClock.elapsedRealtime(),
                                    3000000L,
                                    checkWifiIntent);
                        }else {
                            if (scanMode != 1) {
                                scanMode = 1;
                                repeatingAlarm.setRepeating(AlarmManager.ELAPSED_REALTIME,
                                        SystemClock.elapsedRealtime(),
                                        150000L,
                                        repeatingIntent);
                                ApplicationEx.getInstance().scanIntervalMillis = 150000L;
                            }
                            checkWifiAlarm.setRepeating(AlarmManager.ELAPSED_REALTIME,
                                    SystemClock.elapsedRealtime(),
                                    30000L,
                                    checkWifiIntent);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;

                case Intent.ACTION_USER_PRESENT:
                // Both actions may arrive for one unlock. The scanMode guard makes the second tick
                // re-arm a no-op, but the timer restart and applyScanMode still run each time.
                case Intent.ACTION_SCREEN_ON:
                    newsManager.setM_bShowToast(true);
                    setRefreshTimer(true);
                    try {
                        if (scanMode != 0) {
                            scanMode = 0;
                            repeatingAlarm.setRepeating(AlarmManager.ELAPSED_REALTIME,
                                    SystemClock.elapsedRealtime(),
                                    30000L,
                                    repeatingIntent);
                            ApplicationEx.getInstance().scanIntervalMillis = 30000L;
                        }
                        // Restores the check-alarm interval from the stored high-frequency
                        // preference, replacing the screen-off interval.
                        applyScanMode(ApplicationEx.getInstance().highFrequencyScan);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                    break;
            }
        }
    };

    /**
     * EventBus delivers this on the posting thread. A RemoteException from a dead or failing
     * client is logged and the event is lost; remoteService itself is kept until onUnbind.
     */
    public void onEvent(RemoteEvent event) {
        if (this.remoteService != null) {
            try {
                this.remoteService.transact(event.sticky, event.event);
            } catch (RemoteException e) {
                Log.w("WifiRemoteService", "EventSendMessage", e);
            }
        }
    }

    public long getCreateTime() {
        return createTime;
    }

    public static WifiRemoteService getInstance() {
        return instance;
    }

    public boolean pingLocalServie() {
        // True only when a client is bound and its binder process still answers a ping.
        return remoteService != null && remoteService.asBinder().pingBinder();
    }

    static EventConnectionTypeChanged lastConnectionChange;
    public boolean getIsForeground() {
        return foreground;
    }

    /**
     * Records the foreground flag carried by the latest EventForeground, which getIsForeground
     * returns.
     */
    public void onEvent(EventForeground foreground) {
        this.foreground = foreground.foreground;
    }

    public void onEvent(EventWifiScanMode event) {
        applyScanMode(event.isHighFrequencyScanWifi());
    }

    String networkBlockTag = "NETWORKBLOCK";

    /**
     * The MainThread suffix makes EventBus deliver this on the main thread, where the notification
     * is shown.
     */
    public void onEventMainThread(StringEvent event) {
        String logInfo = event.value;
        NetworkBlocker.getInstance(this).showProtectNotification(logInfo);
    }

    OperatorDatabase database;

    /**
     * The preference is written to ApplicationEx before the alarm is re-armed, so later screen-on
     * handling reuses it. High frequency checks Wi-Fi every 15 s, otherwise every 30 s; arriving
     * while the screen is off, this replaces the screen-off check interval.
     */
    final void applyScanMode(boolean isHighFrequencyScan) {
        ApplicationEx.getInstance().highFrequencyScan = isHighFrequencyScan;
        if (ApplicationEx.getInstance().highFrequencyScan) {
            checkWifiAlarm.setRepeating(AlarmManager.ELAPSED_REALTIME,
                    SystemClock.elapsedRealtime(),
                    15000L,//check wifi list params
                    checkWifiIntent);
        } else {
            checkWifiAlarm.setRepeating(AlarmManager.ELAPSED_REALTIME,
                    SystemClock.elapsedRealtime(),
                    30000L,//check wifi list params
                    checkWifiIntent);
        }
    }
}
