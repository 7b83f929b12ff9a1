/*
 * Watches device-wide traffic between calls and, when it grows fast enough, finds background apps
 * whose per-uid byte counts keep climbing. It kills those that collect enough strikes and records
 * each kill. One shared instance keeps lastTrafficTotal and the blockedApps candidates from call
 * to call, so doNetworkBlock compares each reading with the previous one and only acts when it is
 * called repeatedly. Kills are stored through CleanedAppInfoDao, and the first killed app's label
 * is posted as a StringEvent. showProtectNotification separately shows a toast, at most once per
 * 30 minutes.
 */
package com.zalvelor.networkbooster.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.TrafficStats;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.widget.Toast;

import com.zalvelor.networkbooster.ApplicationEx;
import com.zalvelor.networkbooster.R;
import com.zalvelor.networkbooster.dao.CleanedAppInfoDao;
import com.zalvelor.networkbooster.dao.DaoSession;
import com.zalvelor.networkbooster.dao.DaoSessionFactory;
import com.zalvelor.networkbooster.database.WhiteListDao;
import com.zalvelor.networkbooster.database.WhiteListItem;
import com.zalvelor.networkbooster.domain.AppCleanInfo;
import com.zalvelor.networkbooster.domain.NetworkItem;
import com.zalvelor.networkbooster.eventbus.message.StringEvent;
import com.zalvelor.networkbooster.utils.AppUtils;
import com.zalvelor.networkbooster.utils.AppUtils2;
import com.zalvelor.networkbooster.utils.NetworkConfig;
import com.zalvelor.networkbooster.utils.NetworkUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

public class NetworkBlocker {
  /**
   * Volatile, so the double-checked locking in getInstance publishes a fully built object.
   */
  private static volatile NetworkBlocker instance = null;
  private Context context;
  /**
   * Sum of total tx and rx bytes at the previous call; it starts at 0, so the first call measures
   * everything TrafficStats has counted.
   */
  private long lastTrafficTotal;
  /**
   * Candidates carried between calls: each keeps the per-uid byte count from when it was added,
   * and its strike count in type.
   */
  private List<NetworkItem> blockedApps;

  private NetworkBlocker(Context context) {
    this.blockedApps = new ArrayList<>();
    this.context = context;
  }

  /**
   * Only the first call's context is stored; later calls that pass another context still get that
   * first instance.
   */
  public static NetworkBlocker getInstance(Context context) {
    if (instance == null) {
      synchronized (NetworkBlocker.class) {
        if (instance == null) {
          instance = new NetworkBlocker(context);
        }
      }
    }
    return instance;
  }

  /**
   * Does nothing unless network protection is on, a network is active and a TelephonyManager is
   * available.
   */
  public void doNetworkBlock() {
    if (AppUtils2.isNetworkProtectEnabled(this.context)) {
      ConnectivityManager cm =
          (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
      if (cm != null && cm.getActiveNetworkInfo() != null) {
        int activeNetworkType = cm.getActiveNetworkInfo().getType();
        TelephonyManager telephonyManager =
            (TelephonyManager) this.context.getSystemService(Context.TELEPHONY_SERVICE);

        if (telephonyManager != null) {
          // True selects the higher limit, 819200 bytes instead of 204800, for both the
          // device-wide and the per-app checks.
          boolean isWifiNetWork =
              NetworkUtils.isConnectionFast(activeNetworkType, telephonyManager.getNetworkType());
          long tx = TrafficStats.getTotalTxBytes();
          long rx = TrafficStats.getTotalRxBytes();
          long currTrafficTotal = tx + rx;
          // Updated on every call that reaches here, even when the threshold then fails, so the
          // next difference covers only the time since this call.
          long diff = currTrafficTotal - lastTrafficTotal;
          lastTrafficTotal = currTrafficTotal;

          // Passes when diff reaches 819200 on a fast connection or 204800 otherwise; e.g. a diff
          // of 500000 stops here when fast but goes on when slow.
          if ((!isWifiNetWork || diff >= 819200L)
              && (isWifiNetWork || diff >= 204800L)) {
            List<NetworkItem> currentTraffic = AppUtils2.getRunningAppList(true);
            if (currentTraffic != null && currentTraffic.size() != 0) {
              String topPackageName =
                  new AppUtils2().getTopPackageName(this.context);

              List<WhiteListItem> whiteListItems = (new WhiteListDao()).findAllItems();
              Iterator clearItr = currentTraffic.iterator();

              // The nested loops exit only through the labeled break once the iterator runs out;
              // an item is dropped if it is a cleaner or excluded package, the foreground app, or
              // on the white list.
              label123:
              while (true) {
                while (true) {
                  while (true) {
                    if (!clearItr.hasNext()) {
                      break label123;
                    }

                    NetworkItem ti = (NetworkItem) clearItr.next();
                    if (NetworkConfig.cleanerAppPackages.contains(ti.pname)) {
                      clearItr.remove();
                    } else if (NetworkConfig.excludedAppPackages.contains(ti.pname)) {
                      clearItr.remove();
                    } else if (ti.pname.equals(topPackageName)) {
                      clearItr.remove();
                    } else {
                      Iterator iterator = whiteListItems.iterator();

                      while (iterator.hasNext()) {
                        WhiteListItem whiteListItem = (WhiteListItem) iterator.next();
                        if (whiteListItem.getPackageinfo().getPackagsname().equals(ti.pname)) {
                          // The break ends the white-list scan, so remove is not called twice on
                          // one item, which would throw IllegalStateException.
                          clearItr.remove();
                          break;
                        }
                      }
                    }
                  }
                }
              }

              PackageManager pm = context.getPackageManager();
              if (pm != null) {
                Iterator cleanedItr = currentTraffic.iterator();

                while (cleanedItr.hasNext()) {
                  NetworkItem item = (NetworkItem) cleanedItr.next();

                  try {
                    PackageInfo pi = pm.getPackageInfo(item.pname, 0);
                    ApplicationInfo ai = pi.applicationInfo;
                    // Cumulative bytes for the app's uid since boot, not a rate; if the lookup
                    // throws, the item keeps its previous bytes value.
                    item.bytes = TrafficStats.getUidRxBytes(ai.uid) + TrafficStats.getUidTxBytes(ai.uid);
                  } catch (Exception e) {
                  }
                }

                List<BlockedApp> cleanedApps = new ArrayList<>();
                Iterator it = blockedApps.iterator();
                Iterator it1;

                // Matches each earlier candidate to its current reading: a rise above the
                // threshold adds a strike, while a smaller rise or a missing app drops the
                // candidate.
                while (it.hasNext()) {
                  NetworkItem besBlocked = (NetworkItem) it.next();
                  boolean find = false;
                  it1 = currentTraffic.iterator();

                  while (it1.hasNext()) {
                    NetworkItem pre = (NetworkItem) it1.next();
                    if (besBlocked.pname.equals(pre.pname)) {
                      find = true;
                      // Growth since the candidate was added; e.g. on a fast connection, stored
                      // 5000000 and now 6000000 gives 1000000, which is above 819200, so type goes
                      // up.
                      long _diff = pre.bytes - besBlocked.bytes;
                      if ((isWifiNetWork && _diff > 819200L)
                          || (!isWifiNetWork && _diff > 204800L)) {
                        ++besBlocked.type;
                        if (besBlocked.type >= 3) {
                          // Once type reaches 3, the app is put in cleanedApps at most once per
                          // call and leaves both lists.
                          if (containsPackage(cleanedApps, besBlocked.pname)) {
                            it1.remove();
                            it.remove();
                          } else {
                            BlockedApp app = new BlockedApp();
                            app.packageName = besBlocked.pname;
                            // The 1000000 example gives 125000.
                            app.speedBytes = _diff / 8L;
                            cleanedApps.add(app);
                            it1.remove();
                            it.remove();
                          }
                        } else {
                          // Only the current reading is removed, so the candidate keeps its
                          // original bytes as the baseline and is not added again below.
                          it1.remove();
                        }
                      } else {
                        it1.remove();
                        it.remove();
                      }
                      break;
                    }
                  }

                  if (!find) {
                    it.remove();
                  }
                }

                // Readings left here are new; any whose cumulative bytes exceed the threshold
                // become candidates, e.g. 300000 on a slow connection is above 204800.
                it1 = currentTraffic.iterator();

                while (it1.hasNext()) {
                  NetworkItem item = (NetworkItem) it1.next();
                  if ((!isWifiNetWork || item.bytes <= 819200L)
                      && (isWifiNetWork || item.bytes <= 204800L)) {
                  } else {
                    blockedApps.add(item);
                  }
                }

                // Without a session nothing is killed or recorded, although blockedApps has
                // already been updated.
                DaoSession session = DaoSessionFactory.createDaoSession(this.context, true);
                if (session != null) {
                  CleanedAppInfoDao infoDao = session.getCleanedAppInfoDao();
                  Iterator iterator = cleanedApps.iterator();

                  String packageName;
                  while (iterator.hasNext()) {
                    BlockedApp app = (BlockedApp) iterator.next();
                    packageName = app.packageName;
                    if (!TextUtils.isEmpty(packageName)) {
                      AppUtils2.killApp(this.context, packageName);
                      // Rows are keyed by package name: a new row starts with a clean count of 1,
                      // and an existing row has its count raised and its speed replaced with this
                      // call's value.
                      AppCleanInfo cacheInfo = infoDao.load(packageName);
                      if (cacheInfo == null) {
                        cacheInfo = new AppCleanInfo(packageName, 1L, app.speedBytes);
                        infoDao.insert(cacheInfo);
                      } else {
                        cacheInfo.setCleanTimes(cacheInfo.getCleanTimes() + 1L);
                        cacheInfo.setMaxDownloadSpeed(app.speedBytes);
                        infoDao.update(cacheInfo);
                      }
                    }
                  }

                  int size = cleanedApps.size();
                  // Only the first cleaned app is announced, and only while this app's process is
                  // not in the foreground; the event carries the display name, since packageName
                  // is reused for it.
                  if (size > 0 && !PushToolsBar.isProcessForeground(this.context)) {
                    String firstPackageName = cleanedApps.get(0).packageName;
                    if (!TextUtils.isEmpty(firstPackageName)) {
                      packageName = AppUtils.getNameByPackage(this.context, firstPackageName);
                      if (!TextUtils.isEmpty(packageName)) {
                        de.greenrobot.event.EventBus.getDefault().post(new StringEvent(packageName));
                      }
                    }
                  }
                }
              }
            }
          }
        }
      }
    }
  }

  /**
   * Linear scan; packageName must not be null, because equals is called on it.
   */
  private static boolean containsPackage(List<BlockedApp> apps, String packageName) {
    for (BlockedApp app : apps) {
      if (packageName.equals(app.packageName)) {
        return true;
      }
    }
    return false;
  }

  /**
   * The argument fills the toast's format string; an empty or null value does nothing.
   */
  public void showProtectNotification(String packageName) {
    if (!TextUtils.isEmpty(packageName)) {
      try {
        SharedPreferences mLastBlockTime =
            ApplicationEx.getInstance().getGlobalSettingPreference();
        long lastNotifyTime = mLastBlockTime.getLong("last_block_notification", 0);
        long nowTimeMillis = new Date().getTime();
        // A stored 0 means no toast has been shown yet; otherwise more than 1800000 ms must have
        // passed. The time is saved with commit before the toast, so the 30-minute wait starts
        // even if the toast then fails; exceptions are swallowed.
        if (lastNotifyTime == 0
            || (lastNotifyTime != 0
            && nowTimeMillis - lastNotifyTime > 30 * 60 * 1000)) {
          long now = (new Date()).getTime();
          ApplicationEx.getInstance().getGlobalSettingPreference()
              .edit()
              .putLong("last_block_notification", now)
              .commit();

          // 阻止app，提示
          Toast.makeText(context,
              String.format(context.getString(R.string.toast_block_app_content), packageName),
              Toast.LENGTH_SHORT).show();
        }
      } catch (Exception e) {
      }
    }
  }
}
