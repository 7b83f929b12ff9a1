/*
 * Turns monitoring events from the event bus into rate-limited status-bar notifications and a
 * Wi-Fi news window. Each onEvent handler first asks stopPushTools or stopNewsToast whether a push
 * is allowed. It then builds a RemoteViews notification, directly or through showPushToolsBar, and
 * stores timestamps in the "remote_service_config" preferences, which the next gate check reads.
 * stopPushTools both checks the gates and advances the per-type daily counter, so a false result
 * already counts as one push. The news path runs in sequence: connectWifiNewsToast, an optional
 * article-list fetch, requestNewsAd, then showNewsToast. The handler joins these steps, and
 * newsToastPending keeps two runs from overlapping.
 */
package com.zalvelor.networkbooster.manager;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.NotificationCompat;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.widget.RemoteViews;

import com.flurry.android.FlurryAgent;
import com.zalvelor.networkbooster.R;
import com.zalvelor.networkbooster.activity.Navigator;
import com.zalvelor.networkbooster.beans.HubiiArticle;
import com.zalvelor.networkbooster.database.HubiiDb;
import com.zalvelor.networkbooster.domain.TrafficStatus;
import com.zalvelor.networkbooster.eventbus.message.EventAppInfo;
import com.zalvelor.networkbooster.eventbus.message.EventConnectionTypeChanged;
import com.zalvelor.networkbooster.eventbus.message.EventHubiiListResponse;
import com.zalvelor.networkbooster.eventbus.message.EventScanWifiDeviceUpdateNew;
import com.zalvelor.networkbooster.eventbus.message.EventTaskStats;
import com.zalvelor.networkbooster.eventbus.message.EventToosBarIsShow;
import com.zalvelor.networkbooster.eventbus.message.EventTrafficStats;
import com.zalvelor.networkbooster.eventbus.message.EventWeakerSignal;
import com.zalvelor.networkbooster.service.WifiRemoteService;
import com.zalvelor.networkbooster.utils.AppLog;
import com.zalvelor.networkbooster.utils.AppUtils;
import com.zalvelor.networkbooster.utils.AppUtils2;
import com.zalvelor.networkbooster.utils.DateUtils;
import com.zalvelor.networkbooster.utils.NotifyReporter;
import com.zalvelor.networkbooster.weather.WeatherAddress;
import com.zalvelor.networkbooster.weather.WeatherManager;

import de.greenrobot.event.EventBus;
import me.dozen.dpreference.DPreference;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

/**
 * onCreate must run before any other method, because it sets context, packageManager and
 * notificationManager, which every other method reads.
 */
public final class PushToolsBar
{
  /**
   * Set only in onCreate; used for resources, preferences and starting the news activity.
   */
  Context context;
  private NotificationManager notificationManager;
  private PackageManager packageManager;
  private boolean showToast = true;
  /**
   * True from the moment connectWifiNewsToast starts a news run until that run ends on any path.
   * Every early exit in the news chain resets it; otherwise later Wi-Fi connections would never
   * show news again.
   */
  boolean newsToastPending = false;

  public final void cancelNotification(int type)
  {
    // The id matches the one used in notify, which for showPushToolsBar is its type argument.
    this.notificationManager.cancel(type);
  }

  public final void onCreate(Context context)
  {
    this.context = context;
    this.packageManager = context.getPackageManager();

    // The check avoids registering twice when onCreate is called again. registerSticky also
    // delivers any sticky events already posted to the matching onEvent methods at once.
    if (!EventBus.getDefault().isRegistered(this))
      EventBus.getDefault().registerSticky(this);

    // "notification" is the value of Context.NOTIFICATION_SERVICE.
    this.notificationManager = ((NotificationManager)this.context.getSystemService("notification"));
  }

  public final void onDestroy()
  {
    EventBus.getDefault().unregister(this);
  }

  public final void showPushToolsBar(int type, TrafficStatus trafficStatus, HashMap<String, Long> pushData)
  {
    // Only types 2, 3, 5 and 7 build a notification; any other type falls to default and nothing
    // is posted.
    this.notificationManager = ((NotificationManager)this.context.getSystemService("notification"));
    NotificationCompat.Builder aNotificationBuilder = new NotificationCompat.Builder(this.context);

    boolean shouldNotify = false;
    String strTitle = "";
    RemoteViews remoteViews = null;
    // API 21 and later get the white layout and older versions get the dark one. Both must define
    // tv_push_title, tv_push_content and btn_function, since every case writes those three ids.
    if (Build.VERSION.SDK_INT >= 21)
      remoteViews = new RemoteViews(this.context.getPackageName(), R.layout.push_tools_bar_white);
    else
      remoteViews = new RemoteViews(this.context.getPackageName(), R.layout.push_tools_bar_back);

    CharSequence strContent = "";
    PendingIntent pendingIntent = null;

    switch (type)
    {
      // 信号弱
      case 2:
      {
        shouldNotify = true;
        strTitle = this.context.getResources().getString(R.string.push_wifi_conn_weak_signals_title);
        strContent = this.context.getResources().getString(R.string.push_wifi_conn_weak_signalst_content);
        remoteViews.setTextViewText(R.id.tv_push_title, strTitle);
        remoteViews.setTextViewText(R.id.tv_push_content, strContent);
        remoteViews.setTextViewText(R.id.btn_function, this.context.getText(R.string.push_btn_strengthen));

        Intent intent = Navigator.getCheckAllIntent(this.context, 1, 3, true, "click_notification_weak_signals", true);
        NotifyReporter.postShowNotifyCation(this.context, "show_notification_weak_signals");
        // FLAG_CANCEL_CURRENT drops the pending intent under a reused request code, so the new
        // intent's extras are used instead of stale ones.
        pendingIntent = PendingIntent.getActivity(this.context, 2, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        break;
      }

      // 3g4g流量通知条
      case 3:
      {
        shouldNotify = true;
        // The title is the app name that onEvent(EventAppInfo) loaded from the package label. It
        // is put into the HTML content string, while the view title uses the fixed heading.
        strTitle = trafficStatus.getTrafficTopAppName();
        String strWarnMessageHead = this.context.getResources().getString(R.string.push_3g_4g_traffic_title);
        strContent = Html.fromHtml(this.context.getResources().getString(R.string.push_3g_4g_traffic_content, strTitle));
        remoteViews.setTextViewText(R.id.tv_push_title, strWarnMessageHead);
        remoteViews.setTextViewText(R.id.tv_push_content, strContent);
        remoteViews.setTextViewText(R.id.btn_function, this.context.getText(R.string.push_btn_repair));

        Intent intent = Navigator.getSpeedBoostIntent(this.context, "click_notification_3g_4g_traffic", pushData, 3,false);
        NotifyReporter.postShowNotifyCation(this.context, "show_notification_3g_4g_traffic");
        // Request code 3 matches the notification id, so each type keeps its own PendingIntent
        // slot. FLAG_CANCEL_CURRENT then replaces only that type's earlier extras.
        pendingIntent = PendingIntent.getActivity(this.context, 3, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        break;
      }

      // 后台耗流量通知条
      case 5:
      {
        shouldNotify = true;
        // The number of background apps is the size of the map passed from onEvent(EventAppInfo)
        // type 2. It picks the plural string for more than one app, the singular for exactly one,
        // and a fixed text for zero.
        int apps = trafficStatus.getBackTrafficTop();
        strTitle = this.context.getResources().getString(R.string.push_back_traffic_title);
        if (apps > 1)
          strContent = Html.fromHtml(this.context.getResources().getString(R.string.push_back_traffic_contents, apps));
        else if (apps == 1)
          strContent = Html.fromHtml(this.context.getResources().getString(R.string.push_back_traffic_content, apps));
        else
          strContent = this.context.getResources().getString(R.string.push_back_traffic_zero_content);
        remoteViews.setTextViewText(R.id.tv_push_title, strTitle);
        remoteViews.setTextViewText(R.id.tv_push_content, strContent);
        remoteViews.setTextViewText(R.id.btn_function, this.context.getText(R.string.push_btn_repair));

        Intent intent = Navigator.getSpeedBoostIntent(this.context, "click_notification_back_traffic", pushData, 5, false);
        NotifyReporter.postShowNotifyCation(this.context, "show_notification_back_traffic");
        pendingIntent = PendingIntent.getActivity(this.context, 5, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        break;
      }

      // 流量套餐通知条(未设置/用完)
      case 7:
      {
        // Case 7 starts with shouldNotify false, so a data-plan status other than 1 or 2 leaves
        // pendingIntent null and posts nothing.
        shouldNotify = false;
        CharSequence strReason = "";
        CharSequence strErrorTitle = "";
        // Only push types 1 and 2 produce a notification. For any other value shouldNotify stays false,
        // and nothing is shown or reported.
        switch (trafficStatus.getPushType())
        {
          case 1: // 未设置
            shouldNotify = true;
            strErrorTitle = this.context.getResources().getString(R.string.data_plan_noneset_title);
            strReason = Html.fromHtml(this.context.getResources().getString(R.string.data_plan_noneset_content, AppUtils.formatDataUseSize(trafficStatus.getlTodayFlow())));
            strContent = this.context.getResources().getString(R.string.data_plan_noneset_btn);
            break;
          case 2: // 用完了
            shouldNotify = true;
            strErrorTitle = Html.fromHtml(this.context.getResources().getString(R.string.data_plan_overused_title, trafficStatus.getfUsedPercent()));

            // lSubplus holds EventTaskStats.startTime (see onEvent(EventTaskStats)), formatted as
            // a data size for the over-plan message.
            long money = trafficStatus.getlSubplus();
            String overPlanWarning = this.context.getResources().getString(R.string.data_plan_overused_content, AppUtils.formatDataUseSize(money));

            strReason = Html.fromHtml(overPlanWarning);
            strContent = this.context.getResources().getString(R.string.data_plan_overused_btn);
            break;
        }
        if (shouldNotify)
        {
          remoteViews.setTextViewText(R.id.tv_push_title, strErrorTitle);
          remoteViews.setTextViewText(R.id.tv_push_content, strReason);
          remoteViews.setTextViewText(R.id.btn_function, strContent);

          Intent intent = Navigator.getMainIntent(this.context, 2, false);
          intent.putExtra("NOTIFICATION_FLAG", "click_notification_data_plan");
          NotifyReporter.postShowNotifyCation(this.context, "show_notification_data_plan");
          pendingIntent = PendingIntent.getActivity(this.context, 7, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        }
        break;
      }
      default:
        shouldNotify = false;
        break;
    }
    if (shouldNotify)
    {
      // Auto-cancel removes the notification when tapped. The custom RemoteViews supplies all
      // visible text, so no title or text is set on the builder.
      aNotificationBuilder.setContent(remoteViews)
          .setAutoCancel(true).setSmallIcon(R.drawable.notification_icon)
          .setWhen(System.currentTimeMillis()).setPriority(NotificationCompat.PRIORITY_DEFAULT).
          setContentIntent(pendingIntent);

      Notification notification = aNotificationBuilder.build();
      // The small icon is also set on the built Notification's icon field directly, besides the
      // builder's setSmallIcon.
      notification.icon = R.drawable.notification_icon;
      // Using type as the id means a new push of the same type replaces the older one instead of
      // stacking.
      this.notificationManager.notify(type, notification);
    }
  }

  /**
   * Returns true to block a push, and false to allow it after recording it. Gates are checked in
   * this order: service startup or app in foreground; less than 30 minutes since any push
   * (last_all_push_time); less than 2 hours since this type's last push (lastTimeKey); time
   * outside hours 8 to 22; and, on the same day, reaching the daily limit `times` under timesKey.
   * Callers must show the notification after a false return, because the counter has already been
   * advanced.
   */
  public final boolean stopPushTools(String lastTimeKey, String timesKey, int times)
  {
    long now = System.currentTimeMillis();

    if (shouldSuppressPush(now)) { return true; }

    // A missing key reads as 0, so with no earlier push the difference is the whole epoch time and
    // this gate passes.
    long lastTimeStamp = this.context.getSharedPreferences("remote_service_config", Context.MODE_PRIVATE).getLong("last_all_push_time", 0L);
    long diff = now - lastTimeStamp;
    long minuts = 30 * 60 * 1000;
    // Example: a push at 10:00 and a check at 10:20 give a difference of 1,200,000 ms, below
    // 1,800,000, so the push is blocked.
    if (diff < minuts)
    {
      AppLog.e("PushTools", "半小时限制推送，当前时间：" + now + "上次时间：" + lastTimeStamp);
      return true;
    }
    Calendar calendar = Calendar.getInstance();
    int today = calendar.get(Calendar.DAY_OF_YEAR);
    // The default is exactly two hours before now. A type never pushed before therefore gives a
    // difference of 7,200,000, which is not below the limit, and passes.
    long last_traffic_back = this.context.getSharedPreferences("remote_service_config", Context.MODE_PRIVATE).getLong(lastTimeKey, now - 7200000L);
    // The stored day defaults to 1, so on day-of-year 1 a type with no record is handled as "same
    // day" with count 0 and still passes.
    int push_day = this.context.getSharedPreferences("remote_service_config", Context.MODE_PRIVATE).getInt("push_day_" + timesKey, 1);
    int mobile_back = this.context.getSharedPreferences("remote_service_config", Context.MODE_PRIVATE).getInt(timesKey, 0);
    AppLog.e("PushTools", "lastTime:" + last_traffic_back + "=========timesBack:" + mobile_back + "========curreanTime" + now + "System.currentTimeMillis() - lastTime==" + (now - last_traffic_back));
    if (now - last_traffic_back < 2 * 60 * 60 * 1000)
    {
      // 两个小时以内推过，不推
      return true;
    }
    int status = calendar.get(Calendar.HOUR_OF_DAY);
    // Allows hours 8 through 22; at 7:59 or 23:00 the push is blocked.
    if (status > 7 && 23 > status)
    {
      // 不为同一天
      if (today != push_day)
      {
        // Each type keeps its own day next to its own counter under timesKey, so one type's new
        // day does not leave another type's old count in force.
        this.context.getSharedPreferences("remote_service_config", Context.MODE_PRIVATE).edit().putInt("push_day_" + timesKey, today).commit();
        // 次数置为1
        this.context.getSharedPreferences("remote_service_config", Context.MODE_PRIVATE).edit().putInt(timesKey, 1).commit();

        // The first push on a new day counts as 1. With times = 4, three more pass that day:
        // counts 1 → 2 → 3 → 4, and then 4 >= 4 blocks.
        return false;
      }
      else
      {
        // 为同一天
        // 判断是否已达上限
        // 达到上限，不推
        if (mobile_back >= times)
        {
          AppLog.e("PushTools", "次数" + mobile_back);
          return true;
        }
        else
        {
          // 未超上限，推
          this.context.getSharedPreferences("remote_service_config", Context.MODE_PRIVATE).edit().putInt(timesKey, mobile_back + 1).commit();

          return false;
        }
      }
    }
    else
    {
      // 不在时段期间，不推
      AppLog.e("PushTools", "时段" + status);
      return true;
    }
  }

  /**
   * Gates the news window: returns true to block during service startup or app in foreground,
   * outside hours 8–9, 12–13 and 19–20 (inclusive by hour, so 9:59 passes and 10:00 does not), or
   * within 2 hours of the last news window. Unlike stopPushTools it writes nothing;
   * writeLastNewsTime is called only once the window is really started.
   */
  public final boolean stopNewsToast()
  {
    long now = System.currentTimeMillis();
    if (shouldSuppressPush(now)) { return true; }

    Calendar calendar = Calendar.getInstance();
    int time = calendar.get(Calendar.HOUR_OF_DAY);
    if (!((time >= 8) && (time <= 9) || (time >= 12) && (time <= 13) || (time >= 19) && (time <= 20)))
    {
      return true;
    }

    long last = this.context.getSharedPreferences("remote_service_config", Context.MODE_PRIVATE).getLong("last_all_news_time", 0L);
    if (now - last < 2 * 60 * 60 * 1000) { return true; }

    return false;
  }

  /**
   * Shared first gate for both push checks: blocks within 60 seconds after WifiRemoteService was
   * created, and while this app is in the foreground.
   */
  private boolean shouldSuppressPush(long now)
  {
    // 检测WifiRemoteService的启动时间，如果是60秒内，不推送
    if (now - WifiRemoteService.getInstance().getCreateTime() < 60000L)
    {
      return true; }

    // 检测是否在UI上，UI上自动不推送
    return isProcessForeground(this.context);
  }

  // 该进程是否是前台进程
  public static boolean isProcessForeground(Context context)
  {
    // On API 21 and later, compares the package at the top of the screen with this app's own
    // package name; any failure in that lookup counts as not foreground. When no top package can
    // be found, it relies instead on WifiRemoteService reporting foreground and answering
    // pingLocalServie. Older versions compare the current package directly.
    boolean isFore = false;

    if (Build.VERSION.SDK_INT >= 21)
    {
      AppUtils2 service = new AppUtils2();

      String topPkgName = service.getTopPackageName(context);
      if (!TextUtils.isEmpty(topPkgName))
      {
        try
        {
          String packageName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).packageName;

          if ((packageName != null) && (packageName.equals(topPkgName)))
          {
            isFore = true;
          }
        }
        catch (Exception e)
        {
          return false;
        }
      }
      else
      {
        if (WifiRemoteService.getInstance().getIsForeground() && WifiRemoteService.getInstance().pingLocalServie())
        {
          isFore = true;
        }
      }
    }
    else
    {
      String topPkgName = AppUtils2.getCurrentPkg(context);

      isFore = topPkgName.equals(context.getPackageName());
    }

    return isFore;
  }

  public final void onEvent(final EventAppInfo event)
  {
    // Type 1 is mobile-data use by one app, type 2 is background traffic, and type 3 is a Wi-Fi
    // connection that may trigger the news window. Other types do nothing.
    int type = event.type;
    Map appInfo = event.appInfo;

    switch (type)
    {
      case 1:
        AppLog.e("PUSHTOOLS", "数据流量消息通知");
        // Up to four pushes a day, with this type's own 2-hour spacing under
        // last_time_mobile_traffic.
        if (stopPushTools("last_time_mobile_traffic", "times_mobile", 4))
          return;
        if (appInfo != null)
        {
          TrafficStatus trafficStatus = new TrafficStatus();
          Iterator iterator = appInfo.entrySet().iterator();
          // Only the first map entry is used; its key is treated as a package name whose label
          // becomes the notification title. Which entry comes first depends on the map's iteration
          // order.
          Map.Entry entry = (Map.Entry)iterator.next();

          try
          {
            // Flag 128 is PackageManager.GET_META_DATA. If the package is not installed, the
            // exception skips the notification and both timestamp writes.
            ApplicationInfo applicationInfo = this.packageManager.getApplicationInfo(entry.getKey().toString(), 128);
            trafficStatus.setTrafficTopAppName(applicationInfo.loadLabel(this.packageManager).toString());

            showPushToolsBar(3, trafficStatus, event.appInfo);

            // The per-type time and the global time (writeLastPushTime) are written only after the
            // notification is posted. These are the values the next stopPushTools call checks.
            this.context.getSharedPreferences("remote_service_config", Context.MODE_PRIVATE).edit().putLong("last_time_mobile_traffic", System.currentTimeMillis()).commit();

            writeLastPushTime();

          }
          catch (PackageManager.NameNotFoundException e)
          {
            e.printStackTrace();
          }
        }
        break;
      case 2:
        if (stopPushTools("last_time_back_traffic", "times_back", 4))
          return;
        if (appInfo != null)
        {
          TrafficStatus trafficStatus = new TrafficStatus();
          // Only the number of entries matters here; it selects the singular, plural or zero text
          // in showPushToolsBar case 5.
          trafficStatus.setBackTrafficTop(appInfo.size());
          showPushToolsBar(5, trafficStatus, event.appInfo);

          this.context.getSharedPreferences("remote_service_config", Context.MODE_PRIVATE).edit().putLong("last_time_back_traffic", System.currentTimeMillis()).commit();

          writeLastPushTime();
        }
        break;

      // 连接Wifi时新闻提示，connectWifiNewsToast
      case 3:
        String KEY_WIFI_NOTIFY = "is_show_wifi_check";
        DPreference prefs = new DPreference(this.context, "com.powerwifi_dpref");
        // The Wi-Fi check setting defaults to true, so news is allowed until the user turns it
        // off.
        boolean isShowWifiTips = prefs.getPrefBoolean(KEY_WIFI_NOTIFY, true);

        AppLog.e("Network_Master", "TYPE_NOT_SAFE");
        if (isShowWifiTips)
        {
          if (stopNewsToast())
          {
            return;
          }
          else
          {
            connectWifiNewsToast();
          }
        }
        break;
      default:
    }
  }

  public final void onEvent(EventTaskStats eventTaskStats)
  {
    // Type 1 means no data plan is set and type 2 means the plan is used up. Other types leave
    // isShow false and push nothing.
    boolean isShow = false;
    TrafficStatus trafficStatus = new TrafficStatus();
    switch (eventTaskStats.type)
    {
      case 1:
        isShow = true;
        trafficStatus.setPushType(1); // 未设置
        // Both types share the time key "data_plan_warnning" but keep separate daily counters with
        // a limit of 1. So each may push once a day, at least 2 hours after either of them.
        if (stopPushTools("data_plan_warnning", "times_dataplan_noneset", 1))
          return;
        break;
      case 2:
        isShow = true;
        trafficStatus.setPushType(2); // 用完了
        if (stopPushTools("data_plan_warnning", "times_dataplan_overused", 1))
          return; // 一天最多推一次，同套餐

        break;
    }
    if (isShow)
    {
      // The event's fields are reused: count becomes the used percentage, startTime the amount
      // shown as over plan, and endTime today's traffic, for showPushToolsBar case 7.
      trafficStatus.setfUsedPercent(eventTaskStats.count);
      trafficStatus.setlSubplus(eventTaskStats.startTime);
      trafficStatus.setlTodayFlow(eventTaskStats.endTime);

      showPushToolsBar(7, trafficStatus, null);
      this.context.getSharedPreferences("remote_service_config", Context.MODE_PRIVATE).edit().putLong("data_plan_warnning", System.currentTimeMillis()).commit();

      writeLastPushTime();
    }
  }

  /**
   * A once-a-day data-usage summary shown between 20:00 and 21:59. It bypasses stopPushTools and
   * the global 30-minute gate, and its own day is tracked under push_datausage_day.
   */
  public final void onEvent(EventTrafficStats event)
  {
    if (event != null)
    {
      Calendar calendar = Calendar.getInstance();
      int hour = calendar.get(Calendar.HOUR_OF_DAY);
      AppLog.e("Network_Master", "monitor hour =" + hour);
      if ((hour >= 20) && (hour <= 21))
      {
        CharSequence title = "";

        // Saturdays show receivedBytes with the weekly title; other days show sentBytes with the
        // daily title. A value of 0 leaves the title empty, and nothing is shown.
        if (DateUtils.isSaturday())
        {
          if (event.receivedBytes > 0L)
          {
            long value = event.receivedBytes;

            String titleHtml = this.context.getString(R.string.data_usage_week_title, new Object[]{AppUtils.formatDataUseSize(value)});
            title = Html.fromHtml(titleHtml);
          }
        }
        else if (event.sentBytes > 0L)
        {
          long value = event.sentBytes;

          String titleHtml = this.context.getString(R.string.data_usage_today_title, new Object[]{AppUtils.formatDataUseSize(value)});
          title = Html.fromHtml(titleHtml);
        }

        AppLog.e("Network_Master", "monitor strTitle =" + title);
        int day = calendar.get(Calendar.DAY_OF_YEAR);
        int push_day = this.context.getSharedPreferences("remote_service_config", Context.MODE_PRIVATE).getInt("push_datausage_day", 1);
        AppLog.e("Network_Master", "monitor day =" + day + " push_day = " + push_day);
        // Both conditions are needed: a non-empty title, and a day different from the last summary
        // day. The default stored day of 1 means that on day-of-year 1 no summary is shown before
        // one has been recorded.
        if ((!title.equals("")) && (day != push_day))
        {
          this.notificationManager = ((NotificationManager)this.context.getSystemService("notification"));
          NotificationCompat.Builder aNotificationBuilder = new NotificationCompat.Builder(this.context);

          RemoteViews remoteViews = null;
          if (Build.VERSION.SDK_INT >= 21)
            remoteViews = new RemoteViews(this.context.getPackageName(), R.layout.push_tools_bar_white);
          else
            remoteViews = new RemoteViews(this.context.getPackageName(), R.layout.push_tools_bar_back);

          CharSequence content = this.context.getString(R.string.data_usage_today_content);
          remoteViews.setTextViewText(R.id.tv_push_title, title);
          remoteViews.setTextViewText(R.id.tv_push_content, content);
          remoteViews.setTextViewText(R.id.btn_function, this.context.getText(R.string.data_usage_today_btn));

          Intent intent = Navigator.getDataUsageIntent(this.context, true);
          intent.putExtra("NOTIFICATION_FLAG", "click_notification_data_usage");
          NotifyReporter.postShowNotifyCation(this.context, "show_notification_data_usage");
          // Request code and notification id 6 keep this summary apart from the typed
          // notifications and from the new-device one (8).
          PendingIntent pendingIntent = PendingIntent.getActivity(this.context, 6, intent, PendingIntent.FLAG_CANCEL_CURRENT);
          AppLog.e("Network_Master", "monitor show =");

          aNotificationBuilder.setContent(remoteViews)
              .setAutoCancel(true).setSmallIcon(R.drawable.notification_icon)
              .setWhen(System.currentTimeMillis()).setPriority(NotificationCompat.PRIORITY_DEFAULT).
              setContentIntent(pendingIntent);

          Notification notification = aNotificationBuilder.build();
          notification.icon = R.drawable.notification_icon;
          this.notificationManager.notify(6, notification);
          // The day is written only after notify, so a skipped evening tries again the next
          // evening and not later the same day.
          this.context.getSharedPreferences("remote_service_config", Context.MODE_PRIVATE).edit().putInt("push_datausage_day", day).commit();

          HashMap<String, String> eventParams = new HashMap<String, String>();

          // Buckets sentBytes by byte count with 1024-based units: 5242880 is 5 × 1024 × 1024 (5M)
          // and 20971520 is 20M. For example, 30 MB sent falls in "20M-50M".
          long mobile = event.sentBytes;
          String strDevNum = "";
          if (mobile < 5242880L)
          {
            strDevNum = "小于5M";
          }
          else if ((mobile >= 5242880L) && (mobile < 20971520L))
          {
            strDevNum = "5M-20M";
          }
          else if ((mobile >= 20971520L) && (mobile < 52428800L))
          {
            strDevNum = "20M-50M";
          }
          else if ((mobile >= 52428800L) && (mobile < 104857600L))
          {
            strDevNum = "50M-100M";
          }
          else if ((mobile >= 104857600L) && (mobile < 314572800L))
          {
            strDevNum = "100-300M";
          }
          else if ((mobile >= 314572800L) && (mobile < 629145600L))
          {
            strDevNum = "300-600M";
          }
          else if ((mobile >= 629145600L) && (mobile < 1048576000L))
          {
            strDevNum = "600M-1G";
          }
          else if ((mobile >= 1048576000L) && (mobile < 2097152000L))
          {
            strDevNum = "1G-2G";
          }
          else
          {
            strDevNum = "大于2G";
          }
          eventParams.put("新设备数", strDevNum);
        }
      }
    }
  }

  public final void onEvent(EventWeakerSignal event)
  {
    // Controlled by its own setting, separate from the news setting read in onEvent(EventAppInfo).
    // It defaults to true.
    String KEY_WIFI_NOTIFY = "is_show_wifi_signal";
    DPreference prefs = new DPreference(this.context, "com.powerwifi_dpref");
    boolean isShowWifiTips = prefs.getPrefBoolean(KEY_WIFI_NOTIFY, true);
    if (isShowWifiTips)
    {
      if (stopPushTools("last_time_signal", "times_signal", 4))
        return;
      TrafficStatus trafficStatus = new TrafficStatus();

      // The weak-signal case needs no traffic data, so an empty TrafficStatus is passed.
      showPushToolsBar(2, trafficStatus, null);
      this.context.getSharedPreferences("remote_service_config", Context.MODE_PRIVATE).edit().putLong("last_time_signal", System.currentTimeMillis()).commit();

      writeLastPushTime();
    }
  }

  public final void onEvent(EventToosBarIsShow eventToosBarIsShow)
  {
    // Types 1 and 2 cancel the notification with the same id; 2 is the weak-signal notification
    // posted by showPushToolsBar. Other types are ignored.
    switch (eventToosBarIsShow.getType())
    {
      case 1:
        cancelNotification(1);
        break;
      case 2:
        cancelNotification(2);
        break;

    }
  }

  public final void writeLastPushTime()
  {
    // This timestamp drives the 30-minute gate shared by all types in stopPushTools, so one push
    // delays every other type.
    long lastTimestamps = System.currentTimeMillis();
    SharedPreferences sp = this.context.getSharedPreferences("remote_service_config", Context.MODE_PRIVATE);
    sp.edit().putLong("last_all_push_time", lastTimestamps).commit();
  }

  public final void writeLastNewsTime()
  {
    // Read by stopNewsToast for its 2-hour spacing between news windows.
    long lastTimestamps = System.currentTimeMillis();
    SharedPreferences sp = this.context.getSharedPreferences("remote_service_config", Context.MODE_PRIVATE);
    sp.edit().putLong("last_all_news_time", lastTimestamps).commit();
  }

  public final void onEvent(EventScanWifiDeviceUpdateNew eventScanWifiDeviceUpdateNew)
  {
    if (eventScanWifiDeviceUpdateNew == null)
      return;
    // Zero or a negative count returns before the gate, so no daily counter is spent.
    if (eventScanWifiDeviceUpdateNew.newDevCount <= 0)
    {
      return;
    }

    if (stopPushTools("last_spoof_time", "spoof_network", 4))
    {
      return;
    }

    this.notificationManager = ((NotificationManager)this.context.getSystemService("notification"));
    NotificationCompat.Builder aNotificationBuilder = new NotificationCompat.Builder(this.context);

    RemoteViews remoteViews = null;
    if (Build.VERSION.SDK_INT >= 21)
      remoteViews = new RemoteViews(this.context.getPackageName(), R.layout.push_tools_bar_white);
    else
      remoteViews = new RemoteViews(this.context.getPackageName(), R.layout.push_tools_bar_back);

    String text = "";
    Spanned title = null;
    // More than one device uses the title with the count filled in; exactly one uses the singular
    // title.
    if (eventScanWifiDeviceUpdateNew.newDevCount > 1)
    {
      text = this.context.getString(R.string.push_wifi_scan_newdev_title, eventScanWifiDeviceUpdateNew.newDevCount);
      title = Html.fromHtml(text);
    }
    else
    {
      title = Html.fromHtml(this.context.getString(R.string.push_wifi_scan_newdev_title_single));
    }

    text = this.context.getString(R.string.push_wifi_scan_newdev_content);
    remoteViews.setTextViewText(R.id.tv_push_title, title);
    remoteViews.setTextViewText(R.id.tv_push_content, text);
    remoteViews.setTextViewText(R.id.btn_function, this.context.getText(R.string.data_usage_today_btn));

    Intent intent = Navigator.getDevicesIntent(this.context, true);
    intent.putExtra("NOTIFICATION_FLAG", "click_notification_wifi_scan_newdev");
    NotifyReporter.postShowNotifyCation(this.context, "show_notification_wifi_scan_newdev");
    // Request code and notification id 8 are reserved for new-device alerts.
    PendingIntent pendingIntent = PendingIntent.getActivity(this.context, 8, intent, PendingIntent.FLAG_CANCEL_CURRENT);

    aNotificationBuilder.setContent(remoteViews)
        .setAutoCancel(true).setSmallIcon(R.drawable.notification_icon)
        .setWhen(System.currentTimeMillis()).setPriority(NotificationCompat.PRIORITY_DEFAULT).
        setContentIntent(pendingIntent);

    Notification notification = aNotificationBuilder.build();
    notification.icon = R.drawable.notification_icon;
    this.notificationManager.notify(8, notification);
    // Recorded under last_spoof_time, the same key passed to stopPushTools above, so the 2-hour
    // spacing applies to this alert.
    this.context.getSharedPreferences("remote_service_config", Context.MODE_PRIVATE).edit().putLong("last_spoof_time", System.currentTimeMillis()).commit();

    writeLastPushTime();

    // Analytics bucket for the device count, with each upper bound exclusive: for example, 5 maps
    // to "3-5" and 30 to "大于30".
    int newDevCount = eventScanWifiDeviceUpdateNew.newDevCount;
    String strDevNum = "";
    Map map = new HashMap();
    if (newDevCount < 3)
    {
      strDevNum = "小于3";
    }
    else if (newDevCount < 6)
    {
      strDevNum = "3-5";
    }
    else if (newDevCount < 10)
    {
      strDevNum = "6-9";
    }
    else if (newDevCount < 15)
    {
      strDevNum = "10-14";
    }
    else if (newDevCount < 20)
    {
      strDevNum = "15-19";
    }
    else if (newDevCount < 30)
    {
      strDevNum = "20-29";
    }
    else
    {
      strDevNum = "大于30";
    }
    map.put("新设备数", strDevNum);
    FlurryAgent.logEvent("消息通知--新设备数", map);
  }

  // Wifi连接时的新闻提示
  public final void connectWifiNewsToast()
  {
    // Starts the news run. It stops unless the news feature is open and no run is pending. With
    // cached articles for the current country and language it goes straight to requestNewsAd;
    // otherwise it first fetches the article list and continues through the handler on success.
    AppLog.e("Network_Master", "PushToolsBar-connectWifiNewsToast 1");
    if (!HubiiNewsManager.isStatusOpen())
    {
      AppLog.e("Network_Master", "PushToolsBar-connectWifiNewsToast（skip - openFlag false）");
      return;
    }
    if (this.newsToastPending)
    {
      AppLog.e("Network_Master", "PushToolsBar-connectWifiNewsToast（skip - preparing）");
      return;
    }
    // Set before any asynchronous work, so a second Wi-Fi event during the fetch or ad load
    // returns at the pending check.
    this.newsToastPending = true;

    // 获取国家/语言
    Locale lang = Locale.getDefault();
    final String countryLanguage = HubiiNewsManager.getCountryLanguage(lang.getCountry(), lang.getLanguage());
    AppLog.e("Network_Master", "PushToolsBar-connectWifiNewsToast countryLanguage =" + countryLanguage);
    // 获取新闻缓存情况
    HubiiDb hubiiDb = HubiiDb.getInstance(context);

    if (hubiiDb.hasArticles(countryLanguage))
    {
      requestNewsAd(countryLanguage);
    }
    else
    {
      AppLog.e("Network_Master", "PushToolsBar-connectWifiNewsToast（have no 12HourNews - requestNewsList）");
      // The raw country and language are passed here, while the cache check above used the
      // combined countryLanguage value.
      HubiiNewsManager.callArticleList(context, lang.getCountry(), lang.getLanguage(), new ArticleListListener()
      {
        // requestNewsList总结果的回调
        @Override
        public void onArticleListEnd(EventHubiiListResponse event)
        {
          AppLog.e("Network_Master", "PushToolsBar-connectWifiNewsToast（onArticleListEnd）");
          if (event == null)
          { // 没有结果
            // Each failure branch clears the pending flag; only the success branch leaves it set,
            // because the run continues in requestNewsAd.
            newsToastPending = false;
            AppLog.e("Network_Master", "PushToolsBar-connectWifiNewsToast（failed - requestNewsList event is null）");
          }
          else if (event.success)
          { // 有结果，并且成功了
            if ((event.articles != null) && (event.articles.size() > 0))
            { // articleList不为空
              // Sends what = 1 through the handler instead of calling requestNewsAd directly, so
              // the next step runs on the handler's thread rather than the callback's.
              Message message = new Message();
              message.what = 1;
              message.obj = countryLanguage;

              handler.sendMessage(message);
            }
            else
            { // articleList 为空,不成功
              newsToastPending = false;
              AppLog.e("Network_Master", "PushToolsBar-connectWifiNewsToast（failed - requestNewsList success,but list is null）");
            }
          }
          else
          { // 有结果，不成功
            newsToastPending = false;
            AppLog.e("Network_Master", "PushToolsBar-connectWifiNewsToast（failed - requestNewsList failed）");
          }

        }
      });
    }
  }

  // 1: 准备广告数据；2: 弹出新闻窗口
  Handler handler = new Handler()
  {

    @Override
    public void handleMessage(Message msg)
    {
      // what = 1 carries countryLanguage in obj and starts the ad step. what = 2 carries
      // countryLanguage and the address in its Bundle; obj is not relied on, because the
      // ad-failure path sets it to null. The no-argument Handler constructor binds to the looper
      // of the thread that constructed this object.
      if (msg.what == 1)
      {
        requestNewsAd((String)msg.obj);
      }
      else if (msg.what == 2)
      {

        String countryLanguage = (String)msg.obj;
        Bundle bundle = msg.getData();
        countryLanguage = bundle.getString("countryLanguage");
        WeatherAddress weatherAddress = (WeatherAddress)bundle.getSerializable("address");
        showNewsToast(context, countryLanguage, weatherAddress, "show_toast_news_weather");
      }

      super.handleMessage(msg);
    }

  };

  // 先获取广告，然后弹出新闻窗口
  void requestNewsAd(final String countryLanguage)
  {
    // Uses the last weather location only if it was updated within the last 2 hours (7,200,000
    // ms); otherwise the address is null and the news window gets no location.
    WeatherAddress weatherAddress = null;
    long updateTime = WeatherManager.getLastLocationUpdateTime();
    if (System.currentTimeMillis() - updateTime < 1000 * 60 * 60 * 2)
    { // 判断有效性
      weatherAddress = WeatherManager.getLastLocation();
      // 有效
    }
    AppLog.e("Network_Master", "PushToolsBar-connectWifiNewsToast（onNewsRequestEnd, prepare LocationAddress is " + (weatherAddress != null ? weatherAddress.getLog() : "null") + "）");

    AppLog.e("Network_Master", "PushToolsBar-connectWifiNewsToast（onNewsRequestEnd, prepare AD）");
    /**
     * 开始加载广告
     * */

    final Message message = new Message();
    message.what = 2;
    Bundle bundle = new Bundle();
    bundle.putString("countryLanguage", countryLanguage);
    bundle.putSerializable("address", weatherAddress);
    message.setData(bundle);

    AdRequester requester = new AdRequester(context, new AdLoadListener()
    {
      @Override
      public void onAdLoadFailed()
      {
        AppLog.e("Network_Master", "PushToolsBar-connectWifiNewsToast（loadAD-failed）");
        // On ad load failure the prepared what = 2 message is still sent, so the news window step
        // runs anyway.
        message.obj = null;
        handler.sendMessage(message);
      }
    });
    requester.requestAD();
  }

  // 显示新闻弹窗
  private void showNewsToast(Context context, String countryLanguage, WeatherAddress address, String NOTIFICATION_FLAG)
  {
    // Re-checks conditions at display time, since the article and ad steps may take a while: it
    // skips if the app is in the foreground, or if the sticky connection event reports a network
    // type other than 4096. With no sticky event it continues.
    if (isProcessForeground(context))
    {
      AppLog.e("Network_Master", "PushToolsBar-connectWifiNewsToast（showNewsToast - networkMaster is foreground）");
      this.newsToastPending = false;
      return;
    }

    final EventConnectionTypeChanged mEvent = EventBus.getDefault().getStickyEvent(EventConnectionTypeChanged.class);
    if (mEvent != null)
    {
      if (mEvent.networkType != 4096)
      {
        AppLog.e("Network_Master", "PushToolsBar-connectWifiNewsToast（showNewsToast - wifi is disconnected）");
        this.newsToastPending = false;
        return;
      }
    }

    HubiiDb hubiiDb = HubiiDb.getInstance(context);

    // The activity is started only when cached toast articles exist for this country and language.
    ArrayList<HubiiArticle> newsList = hubiiDb.getToastArticleList(countryLanguage);
    if ((newsList != null) && (newsList.size() > 0))
    {
      Intent intent = Navigator.getNewsToastIntent(context, address, newsList, NOTIFICATION_FLAG);
      // NEW_TASK is required because the context here may not be an Activity.
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      context.startActivity(intent);

      AppLog.e("Network_Master", "PushToolsBar-connectWifiNewsToast（showNewsToast - Success）");
      // Written only on success, so failed runs do not delay the next attempt by 2 hours.
      writeLastNewsTime();
      // The pending flag is cleared one second after the activity starts rather than at once,
      // which keeps a quick second Wi-Fi event from opening a second window.
      new Handler().postDelayed(new Runnable()
      {
        @Override
        public void run()
        {
          AppLog.e("Network_Master", "PushToolsBar-connectWifiNewsToast（showNewsToast - end）");
          newsToastPending = false;
        }
      }, 1000);

    }
    else
    {
      AppLog.e("Network_Master", "PushToolsBar-connectWifiNewsToast（showNewsToast - newsList is empty）");
      newsToastPending = false;
    }

  }

  public final void setM_bShowToast(boolean isShow)
  {
    this.showToast = isShow;
  }

}
