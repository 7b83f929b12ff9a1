/*
 * Opens the app's screens through static helpers that wrap Android Intents. The to* methods start
 * an activity, and most do nothing when given a null Context; the get* methods only build and
 * return the Intent so callers can start it themselves. Values travel as extras under string keys,
 * so each receiving activity must read back the same keys. Most builders add
 * FLAG_ACTIVITY_CLEAR_TOP and an enter_tools_bar boolean. toSaveResult treats -1 as "not supplied"
 * for several numbers and leaves those extras out.
 */
package com.zalvelor.networkbooster.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.zalvelor.networkbooster.beans.HubiiArticle;
import com.zalvelor.networkbooster.domain.TrafficRankInfo;
import com.zalvelor.networkbooster.utils.SpeedTestResultInfo;
import com.zalvelor.networkbooster.weather.WeatherAddress;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Holds only static members and no state, so any caller with a Context can use it directly.
 */
public final class Navigator
{
	
	  /**
	   * Passing -1 as fragmentIndex sends no fragment_index extra at all, so MainActivity falls
	   * back to whatever default it reads.
	   */
	  public static void toMain(Context context, int fragmentIndex) {
		    if (context != null)
		      context.startActivity(getMainIntent(context, fragmentIndex, false));
		  }

		  public static void toMain(Context context, int fragmentIndex, int start) {
		    if (context != null) {
		      Intent intent = getMainIntent(context, fragmentIndex, false);
		      // The start extra is added after getMainIntent returns, on top of the extras that
		      // method already set.
		      intent.putExtra("start", start);
		      context.startActivity(intent);
		    }
		  }

		  /**
		   * enter_tools_bar is always written, but fragment_index is written only when
		   * fragmentIndex is not -1; for example, SplashActivity passes -1 and so sends no index.
		   */
		  public static Intent getMainIntent(Context context, int fragmentIndex, boolean enter_tools_bar)
		  {
		    Intent intent = new Intent(context, MainActivity.class);
		    if (fragmentIndex != -1)
		      intent.putExtra("fragment_index", fragmentIndex);
		    intent.putExtra("enter_tools_bar", enter_tools_bar);
		    // Intent.FLAG_ACTIVITY_CLEAR_TOP: an existing instance already in the task
		    // is reused, and activities above it are closed.
		    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		    return intent;
		  }

		  public static void toAbout(Context context) {
		    if (context != null)
		      context.startActivity(new Intent(context, AboutActivity.class));
		  }

		  /**
		   * Needs an Activity rather than a Context because startActivityForResult delivers
		   * requestCode back to the caller's onActivityResult.
		   */
		  public static void toAppIgnoreList(Activity activity, int requestCode) {
		    if (activity != null)
		      activity.startActivityForResult(new Intent(activity, AppIgnoreListActivity.class), requestCode);
		  }

		  /**
		   * The overloads chain down to the four-argument form, filling start with 0 and checkAll
		   * with false; that form then passes a null NOTIFICATION_FLAG and false for
		   * enter_tools_bar.
		   */
		  public static void toCheckAll(Context context, int checkTag) {
		    toCheckAll(context, 0, checkTag, false);
		  }

		  public static void toCheckAll(Context context, int start, int checkTag) {
		    toCheckAll(context, start, checkTag, false);
		  }

		  public static void toCheckAll(Context context, int start, int checkTag, boolean checkAll)
		  {
		    if (context != null)
		      context.startActivity(getCheckAllIntent(context, start, checkTag, checkAll, null, false));
		  }

		  public static Intent getCheckAllIntent(Context context, int start, int checkTag, boolean checkAll, String NOTIFICATION_FLAG, boolean enter_tools_bar)
		  {
		    Intent intent = new Intent(context, CheckAllActivity.class);
		    intent.putExtra("start", start);
		    intent.putExtra("checkTag", checkTag);
		    intent.putExtra("checkAll", checkAll);
		    // Every argument is written even when null, so the receiver finds the
		    // NOTIFICATION_FLAG key present with a null value.
		    intent.putExtra("NOTIFICATION_FLAG", NOTIFICATION_FLAG);
		    intent.putExtra("enter_tools_bar", enter_tools_bar);
		    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		    return intent;
		  }

		  public static void toDataMonitorSetting(Activity context, int requestCode) {
		    // Also skips the launch when the activity is already finishing, not only when it is
		    // null.
		    if ((context != null) && (!context.isFinishing()))
		      context.startActivityForResult(new Intent(context, DataMonitorSettingActivity.class), requestCode);
		  }

		  public static void toDevices(Context context) {
		    if (context != null)
		      context.startActivity(getDevicesIntent(context, false));
		  }

		  public static void toCleanHistory(Context context) {
		    if (context != null)
		      context.startActivity(new Intent(context, CleanHistoryActivity.class));
		  }

		  public static Intent getDevicesIntent(Context context, boolean enter_tools_bar)
		  {
		    Intent intent = new Intent(context, DevicesNeoActivity.class);
		    intent.putExtra("enter_tools_bar", enter_tools_bar);
		    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		    return intent;
		  }

		  public static void toDataUsageReport(Context context) {
		    if (context != null)
		      context.startActivity(getDataUsageIntent(context, false));
		  }

		  public static Intent getDataUsageIntent(Context context, boolean enter_tools_bar)
		  {
		    Intent intent = new Intent(context, DataUsageActivity.class);
		    intent.putExtra("enter_tools_bar", enter_tools_bar);
		    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		    return intent;
		  }

		  public static void toGoldenballAd(Context context) {
		    if (context != null)
		      context.startActivity(new Intent(context, GoldenballsAdActivity.class));
		  }

		  public static void toJunkClean(Context context, boolean enter_tools_bar) {
		    if (context != null) {
		      // Built inline without FLAG_ACTIVITY_CLEAR_TOP, unlike the get*Intent builders.
		      Intent intent = new Intent(context, JunkCleanActivity.class);
		      intent.putExtra("enter_tools_bar", enter_tools_bar);
		      context.startActivity(intent);
		    }
		  }

		  public static void toPortableHotspot(Context context) {
		    if (context != null)
		      context.startActivity(getPortableHotspotIntent(context, false));
		  }

		  public static Intent getPortableHotspotIntent(Context context, boolean enter_tools_bar)
		  {
		    Intent intent = new Intent(context, PortableHotspotActivity.class);
		    intent.putExtra("enter_tools_bar", enter_tools_bar);
		    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		    return intent;
		  }

		  public static void toSetting(Context context, boolean langchanged) {
		    if (context != null) {
		      Intent intent = new Intent(context, SettingActivity.class);
		      // SettingActivity reads langchanged in onCreate; when it is true, its back press
		      // returns to MainActivity.
		      intent.putExtra("langchanged", langchanged);
		      context.startActivity(intent);
		    }
		  }

		  public static void toSpeedBoost(Context context, boolean enter_tools_bar) {
		    if (context != null)
		      context.startActivity(getSpeedBoostIntent(context, null, null, -1, enter_tools_bar));
		  }

		  public static Intent getSpeedBoostIntent(Context context, String NOTIFICATION_FLAG, HashMap<String, Long> PushToolsBar_data, int PushToolsBar_type, boolean enter_tools_bar)
		  {
		    Intent intent = new Intent(context, SpeedBoostActivity.class);
		    intent.putExtra("NOTIFICATION_FLAG", NOTIFICATION_FLAG);
		    // A HashMap is Serializable, so this resolves to putExtra(String, Serializable); all
		    // four extras are written even when null or -1.
		    intent.putExtra("PushToolsBar_data", PushToolsBar_data);
		    intent.putExtra("PushToolsBar_type", PushToolsBar_type);
		    intent.putExtra("enter_tools_bar", enter_tools_bar);
		    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		    return intent;
		  }

		  /**
		   * Has no null check on context, so callers must pass a non-null one. Keys differ from
		   * parameter names: start becomes start_from, speedboost_tag becomes result_type,
		   * wifipassword_count becomes state, and speedboot_result becomes killed_app_flow.
		   */
		  public static void toSaveResult(Context context, boolean noAnimation, int start, int speedboost_tag, boolean speedtest_result, boolean security_result, int security_count, long dns_time, long http_time, boolean enter_tools_bar, int wifipassword_count, long speedboot_result, Serializable extra)
		  {
		    Intent intent = new Intent(context, SaveResultActivity.class);
		    // setFlags replaces all flags with Intent.FLAG_ACTIVITY_NO_ANIMATION.
		    if (noAnimation)
		      intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		    if (start != -1)
		      intent.putExtra("start_from", start);
		    if (speedboost_tag != -1)
		      intent.putExtra("result_type", speedboost_tag);
		    intent.putExtra("security_test_success", security_result);
		    // security_step is written even when it is -1, so wrappers that pass -1 still send
		    // security_step = -1.
		    intent.putExtra("security_step", security_count);
		    intent.putExtra("speed_test_success", speedtest_result);
		    if (dns_time != -1L)
		      intent.putExtra("dns_speed", dns_time);
		    if (http_time != -1L)
		      intent.putExtra("http_speed", http_time);
		    intent.putExtra("enter_tools_bar", enter_tools_bar);
		    if (wifipassword_count != -1)
		      intent.putExtra("state", wifipassword_count);
		    if (speedboot_result != -1L)
		      intent.putExtra("killed_app_flow", speedboot_result);
		    intent.putExtra("extra", extra);
		    context.startActivity(intent);
		  }

		  public static void toSaveResultCheckSpeedError(Context context, long dns_time, boolean enter_tools_bar, SpeedTestResultInfo mSpeedTestResultInfo) {
		    // Uses start 2 and keeps the animation. Only dns_speed is sent, and only when dns_time
		    // is not -1.
		    toSaveResult(context, false, 2, -1, false, false, -1, dns_time, -1L, enter_tools_bar, -1, -1L, mSpeedTestResultInfo);
		  }

		  public static void toSaveResultCheckAllNormal(Context context, int start, long dns_time, long http_time, boolean enter_tools_bar, SpeedTestResultInfo mSpeedTestResultInfo)
		  {
		    // The animation plays only for start 2 with dns_time 0. For example, start 2 with dns
		    // 150 gives true, and start 1 gives true for any dns value.
		    boolean noAnimation = (dns_time != 0L) || (start != 2);
		    toSaveResult(context, noAnimation, start, -1, true, false, -1, dns_time, http_time, enter_tools_bar, -1, -1L, mSpeedTestResultInfo);
		  }

		  public static void toSaveResultCheckSecurity(Context context, boolean security_result, int security_count, boolean enter_tools_bar, Integer extra) {
		    // Uses start 3 and never animates. The Integer extra is boxed into the Serializable
		    // parameter, so it arrives as an Integer.
		    toSaveResult(context, true, 3, -1, false, security_result, security_count, -1L, -1L, enter_tools_bar, -1, -1L, extra);
		  }

		  public static void toSaveResultCheckWifi(Context context, int state, boolean enter_tools_bar) {
		    // Uses start 4 and result_type 3. If state is -1, no state extra is sent.
		    toSaveResult(context, true, 4, 3, false, false, -1, -1L, -1L, enter_tools_bar, state, -1L, null);
		  }

		  public static void toSaveResultSpeedBoost(Context context, boolean noAnimation, int speedboost_tag, long speedboot_result, boolean enter_tools_bar) {
		    // Uses start 1; killed_app_flow is added only when speedboot_result is not -1.
		    toSaveResult(context, noAnimation, 1, speedboost_tag, false, false, -1, -1L, -1L, enter_tools_bar, -1, speedboot_result, null);
		  }

		  public static void toNetworkSpeed(Context context) {
		    if (context != null)
		      context.startActivity(getNetworkSpeedIntent(context, false));
		  }

		  public static Intent getNetworkSpeedIntent(Context context, boolean enter_tools_bar)
		  {
		    Intent intent = new Intent(context, NetworkSpeedActivity.class);
		    intent.putExtra("enter_tools_bar", enter_tools_bar);
		    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		    return intent;
		  }

		  public static void toDataUsageReportDetail(Context context, List<TrafficRankInfo> trafficInfo, String date) {
		    if ((context != null) && (trafficInfo != null)) {
		      Intent intent = new Intent(context, DataUsageDetailActivity.class);
		      // This cast succeeds only if the runtime list also implements Serializable, as
		      // ArrayList does; any other list type throws ClassCastException here.
		      intent.putExtra("trafficInfo", (Serializable)trafficInfo);
		      intent.putExtra("date", date);
		      context.startActivity(intent);
		    }
		  }

		  public static void toNewsList(Context context, boolean mEnterToolsBar) {
		    if (context != null)
		      context.startActivity(getNewsListIntent(context, null, mEnterToolsBar));
		  }

		  public static Intent getNewsListIntent(Context context, WeatherAddress mWeather, boolean enter_tools_bar)
		  {
		    Intent intent = new Intent(context, NewsActivity.class);
		    intent.putExtra("enter_tools_bar", enter_tools_bar);
		    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		    // mWeather may be null, as toNewsList passes, which leaves the address extra present
		    // but null.
		    intent.putExtra("address", mWeather);
		    return intent;
		  }

		  public static Intent getNewsDetailIntent(Context context, String url, boolean enter_tools_bar) {
		    Intent intent = new Intent(context, NewsDetailActivity.class);
		    // The url is stored under the key id, and no CLEAR_TOP flag is added.
		    intent.putExtra("id", url);
		    intent.putExtra("enter_tools_bar", enter_tools_bar);
		    return intent;
		  }

		  /**
		   * Returns null when context is null, so callers must check the result before using it.
		   */
		  public static Intent getNewsToastIntent(Context context, WeatherAddress mWeather, ArrayList<HubiiArticle> results, String NOTIFICATION_FLAG) {
		    Intent intent = null;
		    if (context != null) {
		      intent = new Intent(context, NewsToastActivity.class);
		      intent.putExtra("address", mWeather);
		      intent.putExtra("NOTIFICATION_FLAG", NOTIFICATION_FLAG);
		      // putParcelableArrayListExtra requires the list elements to be Parcelable, so
		      // HubiiArticle must implement Parcelable for this to compile.
		      intent.putParcelableArrayListExtra("newsList", results);
		    }
		    return intent;
		  }
}
