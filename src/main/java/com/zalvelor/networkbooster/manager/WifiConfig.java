package com.zalvelor.networkbooster.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.TrafficStats;
import android.os.Build;
import android.os.PowerManager;
import android.text.TextUtils;

import com.zalvelor.networkbooster.dao.DaoSession;
import com.zalvelor.networkbooster.dao.DaoSessionFactory;
import com.zalvelor.networkbooster.domain.DataUsageRecord;
import com.zalvelor.networkbooster.domain.TrafficInfo;
import com.zalvelor.networkbooster.eventbus.message.EventAppInfo;
import com.zalvelor.networkbooster.eventbus.message.EventMarker;
import com.zalvelor.networkbooster.eventbus.message.EventPackageAdd;
import com.zalvelor.networkbooster.eventbus.message.EventPackageRemove;
import com.zalvelor.networkbooster.eventbus.message.EventTick;
import com.zalvelor.networkbooster.utils.AppLog;
import com.zalvelor.networkbooster.utils.AppUtils2;
import com.zalvelor.networkbooster.utils.TrafficSnapshot;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Traffic collector of the remote service. On every EventTick it reads each app's byte counter
 * from TrafficStats, adds what is new to the app's cumulative counters (mobile or Wi-Fi by the
 * active network, background when the app is not on top or the screen is off) and writes one
 * TRAFFIC_INFO row per dimension (key = package + the suffix of TotalDimension, MobileDimension or
 * BackgroundDimension):
 * PRE_TIME / PRE_VALUE = time and counter value of the last write, DOTS = 120 slots of 30 s for
 * the hour of PRE_TIME, HOURS = 24 hourly totals of that day (without the current hour), DAYS =
 * daily totals of the days before it, oldest first, one entry per day. Today's mobile bytes of an
 * app also go to RANK_PRE_INFO (data type 1, pre type 1), which TrafficManager reads. On
 * EventMarker it reports the apps that used a lot of mobile data or background data since the
 * previous marker (EventAppInfo type 1 and 2, for PushToolsBar).
 */
public final class WifiConfig {
    /** Dimensions of a traffic row: "" mobile + Wi-Fi, "/mobile", "/total/background". */
    static final KeyedValueProvider[] DIMENSIONS = {new TotalDimension(), new MobileDimension(), new BackgroundDimension()};
    static final int DOTS_PER_HOUR = 120;
    static final int MAX_DAYS = 32;
    /** Mobile bytes one app must use between two markers to be reported (type 1). */
    static final long HEAVY_MOBILE_BYTES = 5L * 1024 * 1024;
    /** Background bytes one app must use between two markers to be reported (type 2). */
    static final long HEAVY_BACKGROUND_BYTES = 1024L * 1024;

    private Context context;
    private SharedPreferences prefs;
    private DaoSession session;
    /** Last since-boot byte count (rx + tx) read per uid. */
    private final Map<Integer, Long> lastUidBytes = new HashMap<Integer, Long>();
    /** Cumulative {mobile, Wi-Fi, background} bytes per package. */
    private final Map<String, long[]> counters = new HashMap<String, long[]>();
    /** Counters at the previous marker. */
    private final Map<String, long[]> markerCounters = new HashMap<String, long[]>();

    public WifiConfig() {
    }

    public final void onCreate(Context service, SharedPreferences prefs) {
        this.context = service.getApplicationContext() != null ? service.getApplicationContext() : service;
        this.prefs = prefs;
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    public final void onDestroy() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    public final void onEventBackgroundThread(EventTick event) {
        collect(System.currentTimeMillis());
    }

    public final void onEventBackgroundThread(EventMarker event) {
        reportHeavyApps();
    }

    public final void onEventBackgroundThread(EventPackageAdd event) {
        DaoSession ds = session();
        if (ds != null) {
            ds.getRankPreInfoDao().updateInstallStatus(event.packageName, 0);
        }
    }

    public final void onEventBackgroundThread(EventPackageRemove event) {
        DaoSession ds = session();
        if (ds != null) {
            ds.getRankPreInfoDao().updateInstallStatus(event.packageName, 1);
        }
    }

    private DaoSession session() {
        if (session == null) {
            session = DaoSessionFactory.createDaoSession(context, true);
        }
        return session;
    }

    /**
     * One sample: what each app used since the previous sample goes into its counters and rows.
     * The first sample after a start only records the baseline.
     */
    final synchronized void collect(long now) {
        DaoSession ds = session();
        if (ds == null) {
            return;
        }
        boolean mobile = isMobileConnected();
        String top = topPackage();
        PackageManager pm = context.getPackageManager();
        List<ApplicationInfo> apps;
        try {
            apps = pm.getInstalledApplications(0);
        } catch (Exception e) {
            return;
        }
        Map<Integer, ApplicationInfo> byUid = new HashMap<Integer, ApplicationInfo>();
        for (ApplicationInfo app : apps) {
            // Apps sharing a uid share its counter; it is booked on the first of them.
            if (!byUid.containsKey(app.uid)) {
                byUid.put(app.uid, app);
            }
        }
        for (Map.Entry<Integer, ApplicationInfo> entry : byUid.entrySet()) {
            long rx = TrafficStats.getUidRxBytes(entry.getKey());
            long tx = TrafficStats.getUidTxBytes(entry.getKey());
            if (rx < 0 && tx < 0) {
                continue;
            }
            long bytes = Math.max(rx, 0) + Math.max(tx, 0);
            Long last = lastUidBytes.put(entry.getKey(), bytes);
            // No baseline yet, or the counter restarted (reboot): nothing to book.
            if (last == null || bytes <= last) {
                continue;
            }
            String pkg = entry.getValue().packageName;
            long delta = bytes - last;
            long[] counter = counterOf(ds, pkg);
            counter[mobile ? 0 : 1] += delta;
            if (top == null || (top.length() > 0 && !pkg.equals(top))) {
                counter[2] += delta;
            }
            write(ds, pkg, new TrafficSnapshot(counter[0], counter[1], counter[2]), now,
                    (entry.getValue().flags & ApplicationInfo.FLAG_SYSTEM) == 0);
        }
    }

    /** Counters of a package, on first use taken back from the PRE_VALUE of its rows. */
    private long[] counterOf(DaoSession ds, String pkg) {
        long[] counter = counters.get(pkg);
        if (counter == null) {
            long total = preValue(ds, DIMENSIONS[0].getKey(pkg));
            long mobile = preValue(ds, DIMENSIONS[1].getKey(pkg));
            counter = new long[]{mobile, Math.max(total - mobile, 0), preValue(ds, DIMENSIONS[2].getKey(pkg))};
            counters.put(pkg, counter);
        }
        return counter;
    }

    private static long preValue(DaoSession ds, String key) {
        TrafficInfo info = ds.getTrafficInfoDao().load(key);
        return info == null ? 0 : info.getPreValue();
    }

    private void write(DaoSession ds, String pkg, TrafficSnapshot snapshot, long now, boolean userApp) {
        for (KeyedValueProvider dimension : DIMENSIONS) {
            String key = dimension.getKey(pkg);
            long value = dimension.getValue(snapshot);
            TrafficInfo info = ds.getTrafficInfoDao().load(key);
            if (info == null) {
                info = new TrafficInfo(key, 0, 0, 0, "", "", "");
            }
            long delta = value - info.getPreValue();
            if (delta < 0) {
                delta = value;
            }
            roll(info, now);
            List<Long> dots = TrafficInfo.dataAsList(info.getDots(), DOTS_PER_HOUR);
            int slot = slotOf(now);
            dots.set(slot, dots.get(slot) + delta);
            info.setDots(TrafficInfo.listAsData(dots));
            info.setDotNum(slot + 1);
            info.setPreTime(now);
            info.setPreValue(value);
            ds.getTrafficInfoDao().insertOrReplace(info);
            if (dimension instanceof MobileDimension) {
                ds.getRankPreInfoDao().insertOrReplace(new DataUsageRecord(null, pkg, todayValue(info, now), 1, 1, null, 0, userApp ? 1 : 0));
            }
        }
    }

    /**
     * Moves a row's buckets from the time of PRE_TIME to now: the dots of an ended hour go into
     * its hour, the hours of an ended day into a new day entry (plus a 0 entry per skipped day).
     */
    static void roll(TrafficInfo info, long now) {
        long pre = info.getPreTime();
        if (pre <= 0 || pre > now) {
            info.setDots(TrafficInfo.listAsData(TrafficInfo.dataAsList("", DOTS_PER_HOUR)));
            info.setHours(TrafficInfo.listAsData(TrafficInfo.dataAsList("", 24)));
            return;
        }
        int days = daysBetween(pre, now);
        if (days == 0 && hourOf(pre) == hourOf(now)) {
            return;
        }
        List<Long> hours = TrafficInfo.dataAsList(info.getHours(), 24);
        long dotSum = 0;
        for (Long b : TrafficInfo.dataAsList(info.getDots(), DOTS_PER_HOUR)) {
            dotSum += b;
        }
        hours.set(hourOf(pre), hours.get(hourOf(pre)) + dotSum);
        info.setDots(TrafficInfo.listAsData(TrafficInfo.dataAsList("", DOTS_PER_HOUR)));
        if (days == 0) {
            info.setHours(TrafficInfo.listAsData(hours));
            return;
        }
        long dayTotal = 0;
        for (Long b : hours) {
            dayTotal += b;
        }
        List<Long> dayList = new ArrayList<Long>();
        if (!TextUtils.isEmpty(info.getDays())) {
            String[] t = info.getDays().split("\\|");
            dayList.addAll(TrafficInfo.dataAsList(info.getDays(), t.length));
        }
        dayList.add(dayTotal);
        for (int i = 1; i < days && i < MAX_DAYS; i++) {
            dayList.add(0L);
        }
        while (dayList.size() > MAX_DAYS) {
            dayList.remove(0);
        }
        info.setDays(TrafficInfo.listAsData(dayList));
        info.setHours(TrafficInfo.listAsData(TrafficInfo.dataAsList("", 24)));
    }

    /** Bytes of the row's day when that day is today (hours + current-hour dots), else 0. */
    static long todayValue(TrafficInfo info, long now) {
        if (info == null || info.getPreTime() <= 0 || daysBetween(info.getPreTime(), now) != 0) {
            return 0;
        }
        return TrafficInfo.dataForDeleteApp(info);
    }

    static int daysBetween(long from, long to) {
        return (int) Math.round((startOfDay(to) - startOfDay(from)) / 86400000.0);
    }

    private static long startOfDay(long time) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(time);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    static int hourOf(long time) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(time);
        return c.get(Calendar.HOUR_OF_DAY);
    }

    static int slotOf(long time) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(time);
        return (c.get(Calendar.MINUTE) * 60 + c.get(Calendar.SECOND)) / 30;
    }

    private boolean isMobileConnected() {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm.getActiveNetworkInfo();
            return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_MOBILE;
        } catch (Exception e) {
            return false;
        }
    }

    /** The app on top, or null when the screen is off (then every app counts as background). */
    private String topPackage() {
        try {
            PowerManager power = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            if (power != null && !(Build.VERSION.SDK_INT >= 20 ? power.isInteractive() : power.isScreenOn())) {
                return null;
            }
            String top = new AppUtils2().getTopPackageName(context);
            // Unknown (no usage access): nobody is counted as background.
            return TextUtils.isEmpty(top) ? "" : top;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Compares the counters with those of the previous marker: apps over HEAVY_MOBILE_BYTES of
     * mobile data go out as type 1 (largest first), apps over HEAVY_BACKGROUND_BYTES of background
     * data as type 2. Our own package is left out.
     */
    final synchronized void reportHeavyApps() {
        final Map<String, Long> mobile = new HashMap<String, Long>();
        HashMap<String, Long> background = new HashMap<String, Long>();
        String own = context.getPackageName();
        for (Map.Entry<String, long[]> entry : counters.entrySet()) {
            long[] now = entry.getValue();
            long[] before = markerCounters.get(entry.getKey());
            markerCounters.put(entry.getKey(), now.clone());
            if (before == null || entry.getKey().equals(own)) {
                continue;
            }
            if (now[0] - before[0] >= HEAVY_MOBILE_BYTES) {
                mobile.put(entry.getKey(), now[0] - before[0]);
            }
            if (now[2] - before[2] >= HEAVY_BACKGROUND_BYTES) {
                background.put(entry.getKey(), now[2] - before[2]);
            }
        }
        if (!mobile.isEmpty()) {
            List<String> order = new ArrayList<String>(mobile.keySet());
            Collections.sort(order, new MobileOrder(mobile));
            LinkedHashMap<String, Long> sorted = new LinkedHashMap<String, Long>();
            for (String pkg : order) {
                sorted.put(pkg, mobile.get(pkg));
            }
            AppLog.debug("WifiConfig(remote)", "heavy mobile apps " + sorted);
            EventBus.getDefault().post(new EventAppInfo().setType(1).setAppInfo(sorted));
        }
        if (!background.isEmpty()) {
            EventBus.getDefault().post(new EventAppInfo().setType(2).setAppInfo(background));
        }
    }

    /** Largest value first. */
    static final class MobileOrder implements Comparator<String> {
        private final Map<String, Long> values;

        MobileOrder(Map<String, Long> values) {
            this.values = values;
        }

        @Override
        public int compare(String a, String b) {
            return Long.compare(values.get(b), values.get(a));
        }
    }

    /**
     * Empty suffix; the value is the snapshot's mobile plus Wi-Fi totals.
     */
    static final class TotalDimension extends KeyedValueProvider
    {

        @Override
        public final String getDimensionality()
        {
            return "";
        }

        @Override
        public final long getValue(TrafficSnapshot trafficsnapshot)
        {
            return trafficsnapshot.getTotalMobile() + trafficsnapshot.getTotalWifi();
        }

        TotalDimension()
        {
        }
    }

    /**
     * Suffix "/mobile"; the value is only the snapshot's mobile total.
     */
    static final class MobileDimension extends KeyedValueProvider
    {

        @Override
        public final String getDimensionality()
        {
            return "/mobile";
        }

        @Override
        public final long getValue(TrafficSnapshot trafficsnapshot)
        {
            return trafficsnapshot.getTotalMobile();
        }

        MobileDimension()
        {
        }
    }

    /**
     * Suffix "/total/background"; the value is the snapshot's background total.
     */
    static final class BackgroundDimension extends KeyedValueProvider
    {

        @Override
        public final String getDimensionality()
        {
            return "/total/background";
        }

        @Override
        public final long getValue(TrafficSnapshot trafficsnapshot)
        {
            return trafficsnapshot.getTotalBackground();
        }

        BackgroundDimension()
        {
        }
    }
}
