/*
 * Adds a uid, a data-use count and an app name to PackageInfo2. Instances sort by uid, highest
 * first, and then by app name.
 */
package com.zalvelor.networkbooster.beans;

import com.zalvelor.networkbooster.database.PackageInfo2;

public final class AppUsageInfo extends PackageInfo2 implements Comparable {

	public int uid = -1;
	public long dataUse = 0;
	public String appName;

	/**
	 * 设置数据使用
	 */
	public void setDataUse(long mulUsed) {
		this.dataUse = mulUsed;
	}

	public int compareTo(Object arg0) {
		// Example: uid 10050 against 10020 returns -1, so the higher uid comes first. Equal uids
		// where either name is null compare as equal.
		if (uid > ((AppUsageInfo) arg0).uid) {
			return -1;
		} else if (uid < ((AppUsageInfo) arg0).uid) {
			return 1;
		} else if (appName != null && ((AppUsageInfo) arg0).appName != null) {
			return appName.compareTo(((AppUsageInfo) arg0).appName);
		} else {
			return 0;
		}
	}

}
