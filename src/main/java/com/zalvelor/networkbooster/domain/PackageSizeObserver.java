/*
 * Receives the package size callback requested by TrafficRankInfo.setPacakgeSize, adds up the
 * reported sizes and writes the sum into the TrafficRankInfo it was built with. The write happens
 * when the callback arrives, not when the request call returns.
 */
package com.zalvelor.networkbooster.domain;

import android.annotation.SuppressLint;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageStats;
import android.os.Build;

import com.zalvelor.networkbooster.utils.AppLog;

final class PackageSizeObserver extends IPackageStatsObserver.Stub {
    TrafficRankInfo trafficInfo = null;

    public PackageSizeObserver(TrafficRankInfo trafficInfo) {
        this.trafficInfo = trafficInfo;
    }

    @SuppressLint("NewApi")
    @Override
    public final void onGetStatsCompleted(PackageStats stats, boolean succeeded) {
        // 缓存
        long cache = stats.cacheSize;
        // 数据
        long data = stats.dataSize;
        // 程序
        long program = stats.codeSize;
        long totalsize;
        // From API 14 the five external sizes are added as well. For example, cache 10, data 20
        // and code 30 with external sizes 5, 0, 0, 0 and 0 give 65, while older releases would
        // give 60.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            long SDcache = stats.externalCacheSize;
            long SDdata = stats.externalDataSize;
            long SDProgram = stats.externalCodeSize;
            long SDMEdia = stats.externalMediaSize;
            long SDOBB = stats.externalObbSize;
            totalsize = SDcache + SDdata + SDProgram + SDMEdia + SDOBB + cache + data + program;
        } else {
            totalsize = cache + data + program;
        }
        AppLog.error("TAG_totalsize", String.valueOf(totalsize));
        trafficInfo.appSize = totalsize;
    }
}
