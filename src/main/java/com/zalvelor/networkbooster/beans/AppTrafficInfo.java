/*
 * Holds one app's traffic record: its byte count, percentage share, selection flag, rank and
 * process name. Instances sort by traffic, highest first.
 */
package com.zalvelor.networkbooster.beans;

/**
 * 应用流量信息表
 */
public final class AppTrafficInfo extends AppInfo implements Comparable {
	/** 总流量，用于计算比例 */
	public static long totalTraffic = 0;
	/** app流量 */
	public long traffic = 0;
	/** app所占比例 */
	public float percent = 0.0f;
	/** app是否被选中 */
	public boolean selected = false;
	/** 排名 */
	public int rank;
	/** 进程名（包名） */
	public String processName = "";

	public int compareTo(Object another) {
		// Subtracts this from the other, so larger traffic sorts first: this 100 against other 300
		// gives 200, which returns 1 and places this after.
		long value = ((AppTrafficInfo) another).traffic - traffic;
		return value > 0 ? 1 : (value < 0 ? -1 : 0);
	}

	/**
	 * 返回应用的比率（万分比）
	 */
	public int getRate() {
		// totalTraffic is static and shared by all instances, so it must be set before rates are
		// read. Zero returns 0 rather than dividing.
		if (totalTraffic == 0)
			return 0;
		// The result is in hundredths of a percent: 250 of 1000 gives 2500.
		return (int) (traffic * 10000 / totalTraffic);
	}
}
