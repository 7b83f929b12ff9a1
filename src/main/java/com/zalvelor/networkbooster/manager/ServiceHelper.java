package com.zalvelor.networkbooster.manager;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.zalvelor.networkbooster.R;
import com.zalvelor.networkbooster.activity.Navigator;
import com.zalvelor.networkbooster.dao.DaoSession;
import com.zalvelor.networkbooster.dao.DaoSessionFactory;
import com.zalvelor.networkbooster.domain.TrafficInfo;
import com.zalvelor.networkbooster.domain.TrafficRankInfo;
import com.zalvelor.networkbooster.eventbus.message.EventMarker;
import com.zalvelor.networkbooster.eventbus.message.EventNetworkProtectingChanged;
import com.zalvelor.networkbooster.eventbus.message.EventQueryTrafficRankInfo;
import com.zalvelor.networkbooster.eventbus.message.EventRefreshToolsBar;
import com.zalvelor.networkbooster.eventbus.message.EventTaskStats;
import com.zalvelor.networkbooster.eventbus.message.EventToosBarIsShow;
import com.zalvelor.networkbooster.eventbus.message.EventTrafficHisReports;
import com.zalvelor.networkbooster.eventbus.message.EventTrafficStats;
import com.zalvelor.networkbooster.eventbus.message.RemoteEvent;
import com.zalvelor.networkbooster.utils.AppUtils2;

import de.greenrobot.event.EventBus;
import me.dozen.dpreference.DPreference;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Remote-side answers to what the screens ask, from the figures WifiConfig collects: the per-app
 * ranking with today / week / month mobile totals, the per-day history report; on every
 * EventMarker the usage figures (EventTrafficStats) and the data-plan state (EventTaskStats) for
 * PushToolsBar; and the ongoing tools-bar notification the settings screen switches.
 */
public final class ServiceHelper {
    /** Notification id of the tools bar (PushToolsBar uses 2, 3, 5, 6, 7, 8). */
    static final int TOOLS_BAR_ID = 4;

    private Context context;

    public ServiceHelper() {
    }

    public final void onCreate(Context service) {
        this.context = service.getApplicationContext() != null ? service.getApplicationContext() : service;
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        if (new DPreference(context, "com.powerwifi_dpref").getPrefBoolean("is_show_tools", true)) {
            showToolsBar(context);
        }
    }

    public final void onDestroy() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Today's ranking: one row per app with traffic today (Wi-Fi part in wifiForegroundRx, mobile
     * part in mobiForegroundRx, both in totalTraffic); with needTotal also the mobile totals of
     * today, the last 7 days and this month.
     */
    public final void onEventBackgroundThread(EventQueryTrafficRankInfo event) {
        List<TrafficRankInfo> list = new ArrayList<TrafficRankInfo>();
        DaoSession ds = DaoSessionFactory.createDaoSession(context, false);
        if (ds != null) {
            long now = System.currentTimeMillis();
            Map<String, long[]> today = new HashMap<String, long[]>();
            for (TrafficInfo info : ds.getTrafficInfoDao().loadAll()) {
                String key = info.getPname();
                if (key == null) {
                    continue;
                }
                int cut = key.indexOf('/');
                String pkg = cut < 0 ? key : key.substring(0, cut);
                long[] values = today.get(pkg);
                if (values == null) {
                    values = new long[2];
                    today.put(pkg, values);
                }
                if (cut < 0) {
                    values[0] = WifiConfig.todayValue(info, now);
                } else if (key.endsWith("/mobile")) {
                    values[1] = WifiConfig.todayValue(info, now);
                }
            }
            for (Map.Entry<String, long[]> entry : today.entrySet()) {
                long total = entry.getValue()[0];
                long mobile = entry.getValue()[1];
                if (total <= 0) {
                    continue;
                }
                TrafficRankInfo info = new TrafficRankInfo(entry.getKey(), Math.max(total - mobile, 0), 0, 0, 0, mobile, 0, 0, 0);
                info.setTotalTraffic(total);
                list.add(info);
            }
            Collections.sort(list, TrafficRankInfo.TOTAL_TRAFFIC_ORDER);
        }
        EventQueryTrafficRankInfo.EventQueryTrafficRankInfoResult result = new EventQueryTrafficRankInfo.EventQueryTrafficRankInfoResult(list);
        if (event.needTotal) {
            TrafficManager manager = TrafficManager.getInstance(context);
            result.todayFlow = manager.getTotalValue(lastDays(1));
            result.weekFlow = manager.getTotalValue(lastDays(7));
            result.monthFlow = manager.getTotalValue(lastDays(Calendar.getInstance().get(Calendar.DAY_OF_MONTH)));
        }
        RemoteEvent.postRemote(result, false);
    }

    /**
     * The history report: "resultList" holds one map (package -> mobile bytes) per requested day.
     */
    public final void onEventBackgroundThread(EventTrafficHisReports event) {
        Bundle extras = new Bundle();
        extras.putSerializable("resultList", TrafficManager.getInstance(context).getDayValues(event.days));
        RemoteEvent.postRemote(new EventTrafficHisReports.EventTrafficHisReportsResult(extras), false);
    }

    /**
     * Usage figures and the data-plan state for PushToolsBar, which decides when to show them:
     * EventTrafficStats with today's (sentBytes), this week's (receivedBytes) and this month's
     * (totalBytes) mobile bytes; EventTaskStats type 1 when no plan is set and mobile data was used
     * today, type 2 when the plan is used up (count = percent used, startTime = bytes over the plan,
     * endTime = today's bytes).
     */
    public final void onEventBackgroundThread(EventMarker event) {
        TrafficManager manager = TrafficManager.getInstance(context);
        long today = manager.getTotalValue(lastDays(1));
        long month = manager.getTotalValue(lastDays(Calendar.getInstance().get(Calendar.DAY_OF_MONTH)));
        EventTrafficStats stats = new EventTrafficStats();
        stats.sentBytes = today;
        stats.receivedBytes = manager.getTotalValue(lastDays(Calendar.getInstance().get(Calendar.DAY_OF_WEEK)));
        stats.totalBytes = month;
        EventBus.getDefault().post(stats);

        DPreference plan = new DPreference(context, "com.powerwifi_dpref");
        long total = plan.getPrefLong("total_data_flow", -1L);
        if (total <= 0) {
            if (today > 0) {
                EventTaskStats task = new EventTaskStats().setType(1);
                task.endTime = today;
                EventBus.getDefault().post(task);
            }
            return;
        }
        // Same bookkeeping as the data-usage page: stored use plus the month's growth since then.
        long used = Math.max(plan.getPrefLong("use_data_flow", 0L), 0L)
                + Math.max(month - plan.getPrefLong("last_total_data_flow", month), 0L);
        if (used >= total) {
            EventTaskStats task = new EventTaskStats().setType(2);
            task.count = (int) (used * 100 / total);
            task.startTime = used - total;
            task.endTime = today;
            EventBus.getDefault().post(task);
        }
    }

    /** The network-protect switch is set in the UI process; NetworkBlocker reads it here. */
    public final void onEvent(EventNetworkProtectingChanged event) {
        AppUtils2.setNetworkProtectStatus(context, event.isProtect);
    }

    /** Type 0 switches the tools bar; 1 and 2 are PushToolsBar's. */
    public final void onEventMainThread(EventToosBarIsShow event) {
        if (event.getType() != 0) {
            return;
        }
        if (event.isShow()) {
            showToolsBar(context);
        } else {
            ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(TOOLS_BAR_ID);
        }
    }

    /** The app language changed: the tools bar is redrawn in it, if shown. */
    public final void onEventMainThread(EventRefreshToolsBar event) {
        if (!new DPreference(context, "com.powerwifi_dpref").getPrefBoolean("is_show_tools", true)) {
            return;
        }
        Context texts = context;
        if (!TextUtils.isEmpty(event.language) && Build.VERSION.SDK_INT >= 17) {
            Configuration configuration = new Configuration(context.getResources().getConfiguration());
            configuration.setLocale(new Locale(event.language));
            texts = context.createConfigurationContext(configuration);
        }
        showToolsBar(texts);
    }

    /** The ongoing notification that opens the main screen from the tools bar. */
    private void showToolsBar(Context texts) {
        PendingIntent open = PendingIntent.getActivity(context, TOOLS_BAR_ID,
                Navigator.getMainIntent(context, 0, true), PendingIntent.FLAG_UPDATE_CURRENT);
        Notification notification = new NotificationCompat.Builder(context)
                .setSmallIcon(R.drawable.notification_icon)
                .setContentTitle(texts.getString(R.string.app_name))
                .setContentText(texts.getString(R.string.tools_bar_content))
                .setOngoing(true)
                .setContentIntent(open)
                .build();
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).notify(TOOLS_BAR_ID, notification);
    }

    /** Day indexes 0 .. count-1 (today and the days before). */
    static List<Integer> lastDays(int count) {
        List<Integer> days = new ArrayList<Integer>();
        for (int i = 0; i < count; i++) {
            days.add(i);
        }
        return days;
    }
}
