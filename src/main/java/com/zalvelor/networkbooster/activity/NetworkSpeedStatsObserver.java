/*
 * Receives a package's storage statistics and sums the internal cache, data and code sizes, plus
 * the external sizes on API 14 or later. The total is stored on the given AppInfo2. Nonzero totals
 * are also kept in NetworkSpeedActivity's packageSizeCache under the package name.
 */
package com.zalvelor.networkbooster.activity;

import android.annotation.SuppressLint;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageStats;
import android.os.Build;

import com.zalvelor.networkbooster.beans.AppInfo2;
import com.zalvelor.networkbooster.utils.AppLog;

final class NetworkSpeedStatsObserver extends IPackageStatsObserver.Stub {

	public AppInfo2 trafficInfo = null;

	public NetworkSpeedStatsObserver(NetworkSpeedActivity activity,
			AppInfo2 trafficInfo) {
		this.activity = activity;
		this.trafficInfo = trafficInfo;
	}

	@SuppressLint("NewApi")
	@Override
	public final void onGetStatsCompleted(PackageStats stats, boolean succeeded) {

		AppLog.printJson("onGetStatsCompleted" + stats);
		long totalSize = 0;
		long cachSize = 0;
		long dataSize = 0;
		long codeSize = 0;
		cachSize = stats.cacheSize;
		dataSize = stats.dataSize;
		codeSize = stats.codeSize;
		long externalDataSize = 0, externalcaChesize = 0, externalcodeSize = 0, mediaSize = 0, obbSize = 0;
		if (Build.VERSION.SDK_INT >= 14) {
			externalcodeSize = stats.externalCodeSize;
			externalcaChesize = stats.externalCacheSize;
			externalDataSize = stats.externalDataSize;
			mediaSize = stats.externalMediaSize;
			obbSize = stats.externalObbSize;
		}
		// For example, 1,000 cache, 4,000 data and 20,000 code bytes with zero external sizes give
		// 25,000.
		totalSize = cachSize + dataSize + codeSize + externalcodeSize
				+ externalcaChesize + externalDataSize + mediaSize + obbSize;

		// Only a nonzero total enters the cache, keyed by package name; the item gets the total
		// either way.
		if (totalSize != 0) {
			activity.packageSizeCache.put(trafficInfo.getpName(), totalSize);

		}
		trafficInfo.setSize(totalSize);

	}

	final NetworkSpeedActivity activity;

}
