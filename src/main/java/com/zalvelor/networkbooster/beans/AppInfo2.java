/*
 * Holds one app's identity together with the state of its speed. Nothing here computes speeds:
 * callers store the byte counts and both forms of each speed through the setters. compareTo reads
 * only the long speeds, so the text fields never affect order.
 */
package com.zalvelor.networkbooster.beans;

/**
 * 应用的网速信息表: an installed app as the network speed screen lists it, with its current
 * download and upload speed and the byte counters the next speed is measured from.
 */
public final class AppInfo2 implements Comparable {
	private String name;
	private String packageName;
	private int uid;
	private String version;
	private long size;
	private long date;
	private long lastRefreshTime;
	private boolean systemApp = false;
	/** 是否在忽略列表中 */
	private boolean ignoreApp;
	/** 上次读取的接收/发送字节数 */
	private long lastDownData;
	private long lastUpData;
	/** 当前速度（文字和字节/秒） */
	private String downSpeed;
	private String upSpeed;
	private long downSpeedLong;
	private long upSpeedLong;

	public String getName() {
		return name;
	}

	public void setName(String label) {
		this.name = label;
	}

	/**
	 * getpName and setpName read and write packageName.
	 */
	public String getpName() {
		return packageName;
	}

	public void setpName(String pName) {
		this.packageName = pName;
	}

	public int getUid() {
		return uid;
	}

	public void setUid(int uid) {
		this.uid = uid;
	}

	/**
	 * Spelled Vresion, but reads and writes the version field.
	 */
	public String getVresion() {
		return version;
	}

	public void setVresion(String vresion) {
		this.version = vresion;
	}

	public long getSize() {
		return size;
	}

	public void setSize(long size) {
		this.size = size;
	}

	public long getDate() {
		return date;
	}

	public void setDate(long date) {
		this.date = date;
	}

	public long getLastRefreshTime() {
		return lastRefreshTime;
	}

	public void setLastRefreshTime(long lastRefreshTime) {
		this.lastRefreshTime = lastRefreshTime;
	}

	public boolean isSystemApp() {
		return systemApp;
	}

	public void setSystemApp(boolean systemApp) {
		this.systemApp = systemApp;
	}

	public boolean isIgnoreApp() {
		return ignoreApp;
	}

	public void setIgnoreApp(boolean ignoreApp) {
		this.ignoreApp = ignoreApp;
	}

	public long getLastDownData() {
		return lastDownData;
	}

	public void setLastDownData(long lastDownData) {
		this.lastDownData = lastDownData;
	}

	public long getLastUpData() {
		return lastUpData;
	}

	public void setLastUpData(long lastUpData) {
		this.lastUpData = lastUpData;
	}

	public String getDownSpeed() {
		return downSpeed;
	}

	public void setDownSpeed(String downSpeed) {
		this.downSpeed = downSpeed;
	}

	public String getUpSpeed() {
		return upSpeed;
	}

	public void setUpSpeed(String upSpeed) {
		this.upSpeed = upSpeed;
	}

	public long getDownSpeedLong() {
		return downSpeedLong;
	}

	public void setDownSpeedLong(long downSpeedLong) {
		this.downSpeedLong = downSpeedLong;
	}

	public long getUpSpeedLong() {
		return upSpeedLong;
	}

	public void setUpSpeedLong(long upSpeedLong) {
		this.upSpeedLong = upSpeedLong;
	}

	/** 比较速度 从快到慢: download speed first, then upload speed */
	public int compareTo(Object another) {
		// Comparable is raw here, so the cast throws ClassCastException when the other object is
		// not an AppInfo2.
		AppInfo2 other = (AppInfo2) another;
		if (downSpeedLong != other.downSpeedLong) {
			// The faster app comes first: a download of 500 against 200 returns -1, so the 500 app
			// sorts ahead.
			return downSpeedLong > other.downSpeedLong ? -1 : 1;
		}
		if (upSpeedLong != other.upSpeedLong) {
			// Ties on download are broken by upload: two apps at download 100 with uploads of 30
			// and 10 give -1 for the 30 app.
			return upSpeedLong > other.upSpeedLong ? -1 : 1;
		}
		// Returns 0 whenever both speeds match, even for different packages. equals is not
		// overridden, so this order is not consistent with equals.
		return 0;
	}
}
