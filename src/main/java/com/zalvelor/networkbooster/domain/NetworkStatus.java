/*
 * Mutable snapshot of network readings such as traffic, Wi-Fi and hotspot state, connected
 * devices, carrier, network type and link speeds. Every field has a default, so a new instance can
 * be read before any setter runs. wifiTraffic, signalLevel and batteryPercent are kept but have no
 * accessors in this class.
 */
package com.zalvelor.networkbooster.domain;

/**
 * 网络状态
 */
public final class NetworkStatus {

	/** 移动网络流量 */
	private long mobileTraffic = 0;
	/** Wifi流量 */
	private long wifiTraffic = 0;
	/** 信号格 */
	private int signalLevel = 0;
	/** 电池电量 */
	private int batteryPercent = 100;
	/** wifi 状态 */
	private int wifiState = -1;
	/** wifi AP状态 */
	private int wifiApState = 11;
	/** 热点连接设备数 */
	private int devices = 0;
	/** 热点名称 */
	private String ssid = "";
	/** 运营商名称 */
	private String ispName = "";
	/** 移动数据状态 */
	private int mobiStat = 0;
	/** 网络类型 */
	private int networkType = 0;
	/** 上传网速 */
	private long uploadSpeed = 0;
	/** 下载网速 */
	private long downloadSpeed = 0;
	/**是否进入跳转网速保护**/
	private boolean isProtectedSpeed = false;
	public final long getMobileTraffic() {
		return mobileTraffic;
	}

	public final void setMobileTraffic(long mobileTraffic) {
		this.mobileTraffic = mobileTraffic;
	}



	public final int getWifiState() {
		return wifiState;
	}

	public final void setWifiState(int wifiState) {
		this.wifiState = wifiState;
	}

	/**
	 * There is no setter and nothing else in the class writes wifiApState, so this always returns
	 * its initial 11.
	 */
	public final int getWifiApState() {
		return wifiApState;
	}

	public final int getDevices() {
		return devices;
	}

	public final void setDevices(int devices) {
		this.devices = devices;
	}

	/**
	 * Starts as an empty string rather than null, as does ispName, so callers can use string
	 * methods before any setter runs.
	 */
	public final String getSsid() {
		return ssid;
	}

	public final void setSsid(String ssid) {
		this.ssid = ssid;
	}

	public final String getIspName() {
		return ispName;
	}

	public final void setIspName(String ispName) {
		this.ispName = ispName;
	}

	public final int getMobiStat() {
		return mobiStat;
	}

	public final void setMobiStat(int mobiStat) {
		this.mobiStat = mobiStat;
	}

	public final int getNetworkType() {
		return networkType;
	}

	public final void setNetworkType(int networkType) {
		this.networkType = networkType;
	}
	

	/**
	 * Starts false, and only setProtectedSpeed changes it.
	 */
	public final boolean isProtectedSpeed() {
		return isProtectedSpeed;
	}

	public final void setProtectedSpeed(boolean isProtectedSpeed) {
		this.isProtectedSpeed = isProtectedSpeed;
	}

	public final long getUploadSpeed() {
		return uploadSpeed;
	}

	public final void setUploadSpeed(long uploadSpeed) {
		this.uploadSpeed = uploadSpeed;
	}

	public final long getDownloadSpeed() {
		return downloadSpeed;
	}

	public final void setDownloadSpeed(long downloadSpeed) {
		this.downloadSpeed = downloadSpeed;
	}
	
	

}
