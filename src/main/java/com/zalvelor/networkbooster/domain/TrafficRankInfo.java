/*
 * Holds one package's traffic split by network, by foreground or background, and by direction,
 * plus the label, size and install data shown beside it. fillAppInfo and fillSystemTrafficInfo
 * both run mergeAppTraffic, which keeps rows for packages that pass its checks and folds the rest
 * into two aggregate rows. createOsAAndRemoveList puts those aggregate rows in osList, which must
 * be prepared first for the folding to count anything. The comparators give descending orders by
 * different totals, and the Parcel constructor reads fields in the order writeToParcel writes
 * them.
 */
package com.zalvelor.networkbooster.domain;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;

import com.zalvelor.networkbooster.R;
import com.zalvelor.networkbooster.utils.AppLog;
import com.zalvelor.networkbooster.utils.TypedArrayList;

import java.lang.reflect.Method;
import java.util.Comparator;
import java.util.List;

public class TrafficRankInfo implements Parcelable {

    private String pname;

    // 前台
    private long wifiForegroundRx = 0;
    private long wifiForegroundTx = 0;
    // 后台
    private long wifiBackgroundRx = 0;
    private long wifiBackgroundTx = 0;
    // 前台
    private long mobiForegroundRx = 0;
    private long mobiForegroundTx = 0;
    // 后台
    private long mobiBackgroundRx = 0;
    private long mobiBackgroundTx = 0;
    /**
     * Stored on its own rather than summed from the eight counters. Only setTotalTraffic and the
     * Parcel constructor set it, and mergeAppTraffic and TOTAL_TRAFFIC_ORDER read it.
     */
    private long totalTraffic = 0;

    public String label;
    /**
     * mergeAppTraffic sets this to true when the package's first signature differs from the
     * platform package's, or, when there is no platform signature, when FLAG_SYSTEM is clear. Rows
     * with true are the only ones it can keep as separate entries.
     */
    public boolean system;
    public Drawable icon;
    public boolean selected = true;
    public int uid;
    /**
     * Filled in later by PackageSizeObserver after setPacakgeSize, so it reads 0 until that
     * callback arrives.
     */
    public long appSize;
    public long firstInstallTime;
    public String versionName;
    /**
     * 0 for an ordinary package; createOsAAndRemoveList sets 1 on the system aggregate and 2 on
     * the unresolved aggregate.
     */
    public int category = 0;
    /**
     * mergeAppTraffic sums sysTraffic in system mode, in the same way it sums totalTraffic in
     * total mode.
     */
    public long sysTraffic = 0;
    public long selfTraffic = 0;

    public TrafficRankInfo() {
    }

    public TrafficRankInfo(String pname) {
        this.pname = pname;
    }

    public TrafficRankInfo(String pname, long wifiForegroundRx, long wifiForegroundTx, long wifiBackgroundRx, long wifiBackgroundTx, long mobiForegroundRx, long mobiForegroundTx, long mobiBackgroundRx, long mobiBackgroundTx) {
        this.pname = pname;
        this.wifiForegroundRx = wifiForegroundRx;
        this.wifiForegroundTx = wifiForegroundTx;
        this.wifiBackgroundRx = wifiBackgroundRx;
        this.wifiBackgroundTx = wifiBackgroundTx;
        this.mobiForegroundRx = mobiForegroundRx;
        this.mobiForegroundTx = mobiForegroundTx;
        this.mobiBackgroundRx = mobiBackgroundRx;
        this.mobiBackgroundTx = mobiBackgroundTx;
    }

    public String getPname() {
        return pname;
    }

    public long getWifiForegroundRx() {
        return wifiForegroundRx;
    }

    public void setWifiForegroundRx(long wifiForegroundRx) {
        this.wifiForegroundRx = wifiForegroundRx;
    }

    public long getWifiForegroundTx() {
        return wifiForegroundTx;
    }

    public void setWifiForegroundTx(long wifiForegroundTx) {
        this.wifiForegroundTx = wifiForegroundTx;
    }

    public long getWifiBackgroundRx() {
        return wifiBackgroundRx;
    }

    public void setWifiBackgroundRx(long wifiBackgroundRx) {
        this.wifiBackgroundRx = wifiBackgroundRx;
    }

    public long getWifiBackgroundTx() {
        return wifiBackgroundTx;
    }

    public void setWifiBackgroundTx(long wifiBackgroundTx) {
        this.wifiBackgroundTx = wifiBackgroundTx;
    }

    public long getMobiForegroundRx() {
        return mobiForegroundRx;
    }

    public void setMobiForegroundRx(long mobiForegroundRx) {
        this.mobiForegroundRx = mobiForegroundRx;
    }

    public long getMobiForegroundTx() {
        return mobiForegroundTx;
    }

    public void setMobiForegroundTx(long mobiForegroundTx) {
        this.mobiForegroundTx = mobiForegroundTx;
    }

    public long getMobiBackgroundRx() {
        return mobiBackgroundRx;
    }

    public void setMobiBackgroundRx(long mobiBackgroundRx) {
        this.mobiBackgroundRx = mobiBackgroundRx;
    }

    public long getMobiBackgroundTx() {
        return mobiBackgroundTx;
    }

    public void setMobiBackgroundTx(long mobiBackgroundTx) {
        this.mobiBackgroundTx = mobiBackgroundTx;
    }

    public void setTotalTraffic(long totalTraffic) {
        this.totalTraffic = totalTraffic;
    }

    public long getTotalTraffic() {
        return totalTraffic;
    }

    /**
     * Sums the four mobile counters and leaves Wi-Fi out. For example, foreground 100 received and
     * 50 sent plus background 30 and 20 give 200.
     */
    public long getMobileTraffic() {
        return mobiBackgroundRx + mobiBackgroundTx + mobiForegroundRx + mobiForegroundTx;
    }

    /**
     * Total mode: rows with zero totalTraffic are folded away, and the aggregates grow by both
     * mobile and total traffic.
     */
    public static void fillAppInfo(List<TrafficRankInfo> list, List<TrafficRankInfo> installedApps, Context context) {
        mergeAppTraffic(list, installedApps, context, true);
    }

    /**
     * System mode: zero traffic does not drop a row, and the aggregates grow only by sysTraffic.
     */
    public static void fillSystemTrafficInfo(List<TrafficRankInfo> list, List<TrafficRankInfo> osList, Context context) {
        mergeAppTraffic(list, osList, context, false);
    }

    /**
     * 根据系统安装包列表,合并应用流量使用列表
     *
     * @param list
     * @param installedApps
     * @param context
     * @param isTotal       true=是总流量排名, false=仅是系统流量排名
     */
    private static void mergeAppTraffic(List<TrafficRankInfo> list,
                                        List<TrafficRankInfo> installedApps, Context context, boolean isTotal) {
        // With no context the list is returned untouched.
        if (context == null)
            return;
        TrafficRankInfo allSystemTraffic = null;
        TrafficRankInfo undefinedTraffic = null;
        // Aggregation needs exactly two entries: index 0 collects installed packages that are not
        // kept, and index 1 collects names the package manager cannot resolve. With any other size
        // the dropped rows are still removed but counted nowhere.
        if (installedApps != null && installedApps.size() == 2) {
            allSystemTraffic = installedApps.get(0);
            undefinedTraffic = installedApps.get(1);
        }
        PackageManager packageManager = context.getPackageManager();
        try {
            Signature systemSig;
            if (packageManager != null) {
                // If the platform package itself cannot be found, NameNotFoundException jumps to
                // the outer catch before the loop starts, and the list is left as it was.
                PackageInfo pf = packageManager.getPackageInfo("android", PackageManager.GET_SIGNATURES);
                if (pf != null) {
                    systemSig = pf.signatures[0];
                } else {
                    systemSig = null;
                }
            } else {
                systemSig = null;
            }
            // Removals are gathered here and applied after the loop, because removing from list
            // inside the for-each would throw ConcurrentModificationException.
            List<TrafficRankInfo> removeList = new TypedArrayList<>();
            for (TrafficRankInfo info : list) {
                if (info == null) {
                    continue;
                }
                ApplicationInfo ai;
                PackageInfo packInfo;
                try {
                    ai = packageManager.getApplicationInfo(info.getPname(), 1);
                    packInfo = packageManager.getPackageInfo(info.getPname(),
                            PackageManager.GET_SIGNATURES);
                } catch (Exception e) {
                    // Any lookup failure, including a null package manager, sends the row to the
                    // unresolved aggregate below.
                    ai = null;
                    packInfo = null;
                }
                if (ai != null) {
                    if (systemSig != null) {
                        // If the package reports no signatures, system keeps its earlier value,
                        // which is false on a new instance.
                        if (packInfo != null && packInfo.signatures != null) {
                            info.system = !systemSig.equals(packInfo.signatures[0]);
                        }
                    } else {
                        info.system = ((ai.flags & ApplicationInfo.FLAG_SYSTEM) == 0);
                    }

                    // A row is kept only if it is marked system, is not a zero-total row in total
                    // mode, and its name either lacks com.google.android or is exactly
                    // com.google.android.gms. So com.google.android.gms with 500 bytes stays,
                    // while any other com.google.android package is folded into index 0.
                    if (!(info.getTotalTraffic() == 0 && isTotal) && (
                            info.system && (!info.pname.contains("com.google.android") ||
                                    info.pname.equals("com.google.android.gms")))) {
                        info.label = ai.loadLabel(packageManager).toString();
                        info.firstInstallTime = packInfo.firstInstallTime;
                        info.versionName = packInfo.versionName;
                    } else {
                        if (allSystemTraffic != null) {
                            if (isTotal) {
                                // Folded mobile traffic goes into mobiForegroundRx so that the
                                // aggregate's getMobileTraffic equals the sum. Folding rows with
                                // 300 and 200 mobile bytes into an empty aggregate gives 500.
                                allSystemTraffic.setMobiForegroundRx(
                                        allSystemTraffic.getMobiForegroundRx() + info.getMobileTraffic());
                                allSystemTraffic.setTotalTraffic(
                                        allSystemTraffic.getTotalTraffic() + info.getTotalTraffic());
                            } else {
                                allSystemTraffic.sysTraffic += info.sysTraffic;
                            }
                        }

                        removeList.add(info);
                    }
                } else {
                    // Reached when the package lookup failed; the row's traffic moves into the
                    // unresolved aggregate if there is one.
                    if (undefinedTraffic != null) {
                        if (isTotal) {
                            AppLog.error("TAG——info.getMobileTraffic", info.getMobileTraffic() + "");
                            undefinedTraffic.setMobiForegroundRx(
                                    undefinedTraffic.getMobiForegroundRx() + info.getMobileTraffic());
                            undefinedTraffic.setTotalTraffic(
                                    undefinedTraffic.getTotalTraffic() + info.getTotalTraffic());
                        } else {
                            undefinedTraffic.sysTraffic += info.sysTraffic;
                        }
                    }
                    removeList.add(info);
                }
            }
            // equals is not overridden in this class, so removeAll drops these exact objects, not
            // rows that merely share a package name.
            list.removeAll(removeList);

            // Each aggregate is appended after the kept rows only if it gathered a non-zero amount
            // in the current mode's measure, so an empty bucket never shows up.
            if (isTotal) {
                if (allSystemTraffic != null && allSystemTraffic.getTotalTraffic() != 0) {
                    list.add(allSystemTraffic);
                }
                if (undefinedTraffic != null && undefinedTraffic.getTotalTraffic() != 0) {
                    list.add(undefinedTraffic);
                }
            } else {
                if (allSystemTraffic != null && allSystemTraffic.sysTraffic != 0) {
                    list.add(allSystemTraffic);
                }
                if (undefinedTraffic != null && undefinedTraffic.sysTraffic != 0) {
                    list.add(undefinedTraffic);
                }
            }

        } catch (PackageManager.NameNotFoundException e) {
            // Only the platform-package lookup can raise this checked exception here, and it does
            // so before any row is touched.
            e.printStackTrace();
        }
    }


    /**
     * Clears osList and fills it with the two aggregate rows in the order mergeAppTraffic expects:
     * index 0 is the system bucket with category 1, and index 1 is the unresolved bucket with
     * category 2. Call it before each fill, because reused aggregates would keep adding onto their
     * earlier sums.
     */
    public static void createOsAAndRemoveList(Context context, List<TrafficRankInfo> osList) {
        osList.clear();
        for (int i = 0; i < 2; i++) {
            TrafficRankInfo info = new TrafficRankInfo();
            if (i == 0) {
                info.label = context.getResources().getString(R.string.data_usage_android_os);
                info.category = 1;
            } else {
                info.label = context.getResources().getString(R.string.data_usage_android_del);
                info.category = 2;
            }
            osList.add(info);
        }
    }

    //获取单个应用缓存,数据,程序大小
    public static void setPacakgeSize(String packname, final TrafficRankInfo trafficInfo, PackageManager mPM) {
        // A null name does nothing, and a reflection failure is printed and leaves appSize as it
        // was.
        if (packname != null) {
            try {
                // From API 17 the hidden method also takes a user id, derived as the app uid
                // divided by 100000; for example, uid 1010123 gives user 10.
                if (Build.VERSION.SDK_INT >= 17) {
                    Method getPackageSizeInfo = mPM.getClass().getDeclaredMethod("getPackageSizeInfo", String.class, int.class, IPackageStatsObserver.class);
                    getPackageSizeInfo.invoke(mPM, packname, android.os.Process.myUid() / 100000, new PackageSizeObserver(trafficInfo));
                } else {
                    Method getPackageSizeInfo = mPM.getClass().getDeclaredMethod("getPackageSizeInfo", String.class, IPackageStatsObserver.class);
                    getPackageSizeInfo.invoke(mPM, packname, new PackageSizeObserver(trafficInfo));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Sorts by mobile traffic, largest first. It returns the sign of rhs minus lhs instead of the
     * long difference cast to int, which could lose its sign. With lhs 100 and rhs 300 the result
     * is 1, placing lhs after rhs.
     */
    public static final Comparator<TrafficRankInfo> MOBILE_TRAFFIC_ORDER = new Comparator<TrafficRankInfo>() {
        @Override
        public int compare(TrafficRankInfo lhs, TrafficRankInfo rhs) {
            long lhsMobiSize = rhs.getMobileTraffic() - lhs
                    .getMobileTraffic();
            return lhsMobiSize > 0 ? 1 : (lhsMobiSize == 0 ? 0 : -1);
        }
    };

    /**
     * Same descending pattern, applied to the stored totalTraffic.
     */
    public static final Comparator<TrafficRankInfo> TOTAL_TRAFFIC_ORDER = new Comparator<TrafficRankInfo>() {
        @Override
        public int compare(TrafficRankInfo lhs, TrafficRankInfo rhs) {
            long lhsSize = rhs.getTotalTraffic() - lhs
                    .getTotalTraffic();
            return lhsSize > 0 ? 1 : (lhsSize == 0 ? 0 : -1);
        }
    };

    /**
     * Same descending pattern, applied to sysTraffic.
     */
    public static final Comparator<TrafficRankInfo> SYS_TRAFFIC_ORDER = new Comparator<TrafficRankInfo>() {
        @Override
        public int compare(TrafficRankInfo lhs, TrafficRankInfo rhs) {
            long lhsSize = rhs.sysTraffic - lhs.sysTraffic;
            return lhsSize > 0 ? 1 : (lhsSize == 0 ? 0 : -1);
        }
    };

    /**
     * Same descending pattern, applied to selfTraffic, which nothing in this class assigns except
     * the Parcel constructor.
     */
    public static final Comparator<TrafficRankInfo> SELF_TRAFFIC_ORDER = new Comparator<TrafficRankInfo>() {
        @Override
        public int compare(TrafficRankInfo lhs, TrafficRankInfo rhs) {
            long lhsSize = rhs.selfTraffic - lhs.selfTraffic;
            return lhsSize > 0 ? 1 : (lhsSize == 0 ? 0 : -1);
        }
    };


    /**
     * Reads fields in the same order writeToParcel writes them; adding or moving a field means
     * changing both, or every later value shifts. Booleans travel as single bytes. icon is not
     * parceled, so a rebuilt instance has a null icon.
     */
    protected TrafficRankInfo(Parcel in) {
        pname = in.readString();
        wifiForegroundRx = in.readLong();
        wifiForegroundTx = in.readLong();
        wifiBackgroundRx = in.readLong();
        wifiBackgroundTx = in.readLong();
        mobiForegroundRx = in.readLong();
        mobiForegroundTx = in.readLong();
        mobiBackgroundRx = in.readLong();
        mobiBackgroundTx = in.readLong();
        totalTraffic = in.readLong();
        label = in.readString();
        system = in.readByte() != 0;
        selected = in.readByte() != 0;
        uid = in.readInt();
        appSize = in.readLong();
        firstInstallTime = in.readLong();
        versionName = in.readString();
        sysTraffic = in.readLong();
        selfTraffic = in.readLong();
        category = in.readInt();
    }

    public static final Creator<TrafficRankInfo> CREATOR = new Creator<TrafficRankInfo>() {
        @Override
        public TrafficRankInfo createFromParcel(Parcel in) {
            return new TrafficRankInfo(in);
        }

        @Override
        public TrafficRankInfo[] newArray(int size) {
            return new TrafficRankInfo[size];
        }
    };

    @Override
    public int describeContents() {
        // 0 because no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(pname);
        dest.writeLong(wifiForegroundRx);
        dest.writeLong(wifiForegroundTx);
        dest.writeLong(wifiBackgroundRx);
        dest.writeLong(wifiBackgroundTx);
        dest.writeLong(mobiForegroundRx);
        dest.writeLong(mobiForegroundTx);
        dest.writeLong(mobiBackgroundRx);
        dest.writeLong(mobiBackgroundTx);
        dest.writeLong(totalTraffic);
        dest.writeString(label);
        dest.writeByte((byte) (system ? 1 : 0));
        dest.writeByte((byte) (selected ? 1 : 0));
        dest.writeInt(uid);
        dest.writeLong(appSize);
        dest.writeLong(firstInstallTime);
        dest.writeString(versionName);
        dest.writeLong(sysTraffic);
        dest.writeLong(selfTraffic);
        dest.writeInt(category);
    }


}
