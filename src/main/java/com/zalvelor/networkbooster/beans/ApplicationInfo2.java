/*
 * Holds one installed app's name, package, uid, version, size, date, clean count, traffic, peak
 * download speed and ignore flag. Every field is private and is set through its setter. compareTo
 * orders instances by clean count from high to low, so sorting a list puts the most-cleaned apps
 * at the front.
 */
package com.zalvelor.networkbooster.beans;

/**
 * 应用的信息表
 * 
 */
public final class ApplicationInfo2 implements Comparable {
	private String name;
	private String packageName;
	private int uid;
	private String version;
	private long size;
	private long date;
	private long lastRefreshTime;
	private boolean systemApp = false;
	/** 清理次数 */
	private long cleanTimes;
	/** 流量数据 */
	private long useData;

	/** 历史最大下行速度 */
	private long maxDownloadSpeed;

	/**
	 * 返回数据的使用
	 */
	public long getUseData() {
		return useData;
	}

	public void setUseData(long useData) {
		this.useData = useData;
	}

	public long getMaxDownloadSpeed() {
		return maxDownloadSpeed;
	}

	public void setMaxDownloadSpeed(long maxDownloadSpeed) {
		this.maxDownloadSpeed = maxDownloadSpeed;
	}

	public boolean isIgnore() {
		return ignore;
	}

	public void setIgnore(boolean ignore) {
		this.ignore = ignore;
	}

	private boolean ignore;

	public long getCleanTimes() {
		return cleanTimes;
	}

	public void setCleanTimes(long cleanTimes) {
		this.cleanTimes = cleanTimes;
	}

	public void setSystemApp(boolean systemApp) {
		this.systemApp = systemApp;
	}

	public long getDate() {
		return date;
	}

	public void setDate(long date) {
		this.date = date;
	}

	public long getSize() {
		return size;
	}

	public void setSize(long size) {
		this.size = size;
	}

	/**
	 * The version field can only be read and written through these accessors, spelled getVresion
	 * and setVresion.
	 */
	public String getVresion() {
		return version;
	}

	public void setVresion(String vresion) {
		this.version = vresion;
	}

	public void setLastRefreshTime(long useTime) {
		this.lastRefreshTime = useTime;
	}

	public void setUid(int uid) {
		this.uid = uid;
	}

	/**
	 * The pName accessors read and write the packageName field.
	 */
	public String getpName() {
		return packageName;
	}

	public void setpName(String pName) {
		this.packageName = pName;
	}

	public String getName() {
		return name;
	}

	/**
	 * The label argument is stored as the name that getName returns.
	 */
	public void setName(String label) {
		this.name = label;
	}

	/** 比较清理次数 从高到低 */
	public int compareTo(Object another) {
		// Subtracts this count from the other's, so higher counts sort first: this 2 against other
		// 5 gives 3, placing this after. The long difference is cast to int before it is returned.
		long value = ((ApplicationInfo2) another).cleanTimes - cleanTimes;
		return (int) value;
	}
}
