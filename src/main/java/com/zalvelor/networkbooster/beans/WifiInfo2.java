/*
 * Holds one Wi-Fi network's SSID, BSSID, frequency text, signal level, encryption mode and saved
 * password. It also keeps history such as connect counts, peak speed, safety-test results and
 * location, along with display flags for a title row, status and type. As a Serializable class,
 * all of this non-transient state can be written to an object stream. compareTo puts title rows
 * first and then orders networks by signal level from strongest down. toString returns the SSID,
 * so converting an instance to a string shows the network name.
 */
package com.zalvelor.networkbooster.beans;

import java.io.Serializable;

/**
 * wifi实体类
 * 
 */
public final class WifiInfo2 implements Serializable, Comparable<WifiInfo2> {

	/** ssid */
	private String ssid;
	/** bssid */
	private String bssid;
	/** 频率 */
	private String frequency;
	/** 密码 */
	private String password;
	/** 上一个连接状态 */
	private Integer lastConnectState;

	/** 强度 */
	private int level = -50;
	/** 加密方式 */
	private int encryptionMode = 0;
	/** 连接次数 **/
	private int connectTimes = 0;

	/** 历史最大下行速度 */
	private Long historySpeed = 0l;
	/** 历史速度记录时间 **/
	private Long historySpeedTime = 0l;
	/** 安全测试结果 **/
	private Integer safeTestResult = 0;
	/** 安全检测时间 **/
	private Long safeTestTime = 0l;
	/** 上一次连接时间 **/
	private Long lastConnectTime = 0l;

	/** 纬度 */
	private Double latitude = 0.0;
	/** 经度 */
	private Double longitude = 0.0;
	/** 是否保存密码 */
	private boolean savePassword = false;
	/** 是否有标签 */
	private boolean label = false;
	/** 保存的名字 */
	private String labelText;

	/** 标题wifi... */
	private boolean title = false;
	/** wifi当前的连接状态... */
	private int status = 1;
	/** wifi种类 */
	private int type;
	/** 上一个加密方式 */
	private Integer lastEncryptionMode;

	/**
	 * lastConnectState and lastEncryptionMode are boxed and have no initializer, so their getters
	 * return null until set.
	 */
	public Integer getLastConnectState() {
		return lastConnectState;
	}

	public void setLastConnectState(Integer lastConnectState) {
		this.lastConnectState = lastConnectState;
	}

	public Integer getLastEncryptionMode() {
		return lastEncryptionMode;
	}

	public void setLastEncryptionMode(Integer lastEncryptionMode) {
		this.lastEncryptionMode = lastEncryptionMode;
	}

	/**
	 * The status starts at 1 before any setStatus call.
	 */
	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public boolean isTitle() {
		return title;
	}

	public void setTitle(boolean title) {
		this.title = title;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public boolean isLabel() {
		return label;
	}

	/**
	 * setIsLabel only sets the flag that isLabel reads; the label text is kept separately in
	 * labelText.
	 */
	public void setIsLabel(boolean isLabel) {
		this.label = isLabel;
	}

	public String getLabelText() {
		return labelText;
	}

	public void setLabelText(String name) {
		this.labelText = name;
	}

	public boolean isSavePassword() {
		return savePassword;
	}

	public void setSavePassword(boolean savePassword) {
		this.savePassword = savePassword;
	}

	public String getSsid() {
		return ssid;
	}

	public void setSsid(String ssid) {
		this.ssid = ssid;
	}

	public String getBssid() {
		return bssid;
	}

	public void setBssid(String bssid) {
		this.bssid = bssid;
	}

	public String getFrequency() {
		return frequency;
	}

	/**
	 * The argument, named capabilities, is stored in the frequency field, and getFrequency returns
	 * that same string.
	 */
	public void setFrequency(String capabilities) {
		this.frequency = capabilities;
	}

	/**
	 * The level starts at -50 until setLevel is called, and compareTo reads this field directly.
	 */
	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public int getEncryptionMode() {
		return encryptionMode;
	}

	public void setEncryptionMode(int encryptionMode) {
		this.encryptionMode = encryptionMode;
	}

	public int getConnectTimes() {
		return connectTimes;
	}

	public void setConnectTimes(int connectTimes) {
		this.connectTimes = connectTimes;
	}

	/**
	 * The password is an ordinary non-transient field, so it is included whenever the object is
	 * serialized.
	 */
	public String getPassWord() {
		return password;
	}

	public void setPassWord(String passWord) {
		this.password = passWord;
	}

	/**
	 * historySpeed starts at 0, but the boxed setter accepts null, and this getter then returns
	 * null.
	 */
	public Long getHistorySpeed() {
		return historySpeed;
	}

	public void setHistorySpeed(Long historySpeed) {
		this.historySpeed = historySpeed;
	}

	public void setHistorySpeedTime(Long historySpeedTime) {
		this.historySpeedTime = historySpeedTime;
	}

	/**
	 * safeTestResult and safeTestTime also start at 0 and can be set to null, so callers that
	 * unbox them must check first.
	 */
	public Integer getSafeTestResult() {
		return safeTestResult;
	}

	public void setSafeTestResult(Integer safeTestResult) {
		this.safeTestResult = safeTestResult;
	}

	public Long getSafeTestTime() {
		return safeTestTime;
	}

	public void setSafeTestTime(Long safeTestTime) {
		this.safeTestTime = safeTestTime;
	}

	public void setLastConnectTime(Long lastConnectTime) {
		this.lastConnectTime = lastConnectTime;
	}

	public void setLatitude(Double latitude) {
		this.latitude = latitude;
	}

	public void setLongitude(Double longitude) {
		this.longitude = longitude;
	}

	/**
	 * 标题排在最前，其余按信号强度从高到低
	 */
	public int compareTo(WifiInfo2 another) {
		// A title row sorts ahead of any non-title row, and two title rows compare as equal.
		if (title == true)
			return another.isTitle() ? 0 : -1;
		if (another.isTitle() == true)
			return 1;

		// A higher level means a stronger signal and sorts earlier: -40 against -70 returns -1, so
		// -40 comes first. Equal levels return 0.
		if (level > another.level) {
			return -1;
		} else if (level < another.level) {
			return 1;
		}
		return 0;
	}

	/**
	 * Returns the SSID, which is null until setSsid is called.
	 */
	@Override
	public String toString() {
		return ssid;
	}

}
