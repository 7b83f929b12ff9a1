/*
 * Receives a package's storage statistics from the system and stores their sum as the size on the
 * given ApplicationInfo2. Internal cache, data and code sizes are always counted. External code,
 * cache, data, media and OBB sizes are added only on API 14 or later; on older versions they stay
 * zero.
 */
package com.zalvelor.networkbooster.activity;

import android.annotation.SuppressLint;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageStats;
import android.os.Build;

import com.zalvelor.networkbooster.beans.ApplicationInfo2;
import com.zalvelor.networkbooster.utils.AppLog;

final class CacheSizeObserver extends IPackageStatsObserver.Stub {
	
	ApplicationInfo2 sizeInfo = null;
	
	public CacheSizeObserver(ApplicationInfo2 sizeInfo){
		this.sizeInfo=sizeInfo;
	}

	@SuppressLint("NewApi")
	@Override
	public final void onGetStatsCompleted(PackageStats stats, boolean succeeded) {
		long totalSize = 0;
		long cachSize = 0;
		long dataSize = 0;
		long codeSize = 0;
		cachSize = stats.cacheSize;
		dataSize = stats.dataSize;
		codeSize = stats.codeSize;
		long externalDataSize=0,externalcaChesize = 0,externalcodeSize=0,mediaSize = 0,obbSize = 0;
		if (Build.VERSION.SDK_INT >= 14) {
			externalcodeSize = stats.externalCodeSize;
			externalcaChesize = stats.externalCacheSize;
			externalDataSize = stats.externalDataSize;
			mediaSize = stats.externalMediaSize;
			obbSize = stats.externalObbSize;
		}
		// For example, 2,000 cache, 10,000 data and 30,000 code bytes with no external storage
		// give a total of 42,000.
		totalSize = cachSize + dataSize + codeSize + externalcodeSize
				+ externalcaChesize + externalDataSize + mediaSize + obbSize;

		AppLog.error("TAG_totalsize", String.valueOf(totalSize));
		// The total is written whatever the succeeded flag reports.
		sizeInfo.setSize(totalSize);
	}
}
