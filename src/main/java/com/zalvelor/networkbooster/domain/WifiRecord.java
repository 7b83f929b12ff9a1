/*
 * Stores what is known about one Wi-Fi network: its identifiers, password, connect count and
 * times, measured speed, safety test result, frequency, location and flags. Values arrive through
 * the full constructor and are read back through getters. lastDayConnectTime is the only field
 * with a setter.
 */
package com.zalvelor.networkbooster.domain;

public class WifiRecord {
	private String rssid;
	private String ssid;
	private String passWord;
	private Integer connectTimes;
	private Long historySpeed;
	private Long historySpeedTime;
	private Integer safeTestResult;
	private Long safeTestTime;
	private String frequency;
	private Long lastConnectTime;
	private Long lastDayConnectTime;

	private Boolean isCommonWifi;
	private Double latitude;
	private Double longitude;

	private Integer uploadflag;
	/**
	 * These two fields default to 0, and the constructor overwrites them only with non-null
	 * arguments. So their getters never return null, unlike the other boxed fields.
	 */
	private Integer lastEncryptionMode = 0;

	private Integer lastConnectState = 0;

	public WifiRecord() {
	}

	/**
	 * The first parameter becomes rssid and update_flag becomes uploadflag. Every other boxed
	 * argument is stored as given, null included.
	 */
	public WifiRecord(String assid_ssid, String ssid, String passWord,
			Integer connect_times, Long history_speed,
			Long history_speed_time, Integer safe_test_result,
			Long safe_test_time, String frequency, Long last_connect_time,
			Long lastDayConnectTime, Boolean is_common_wifi, Double latitude,
			Double longitude, Integer update_flag, Integer encryptionMode,
			Integer lastConnectState) {
		rssid = assid_ssid;
		this.ssid = ssid;
		this.passWord = passWord;
		connectTimes = connect_times;
		historySpeed = history_speed;
		historySpeedTime = history_speed_time;
		safeTestResult = safe_test_result;
		safeTestTime = safe_test_time;
		this.frequency = frequency;
		lastConnectTime = last_connect_time;
		this.lastDayConnectTime = lastDayConnectTime;
		isCommonWifi = is_common_wifi;
		this.latitude = latitude;
		this.longitude = longitude;
		uploadflag = update_flag;

		if (null != encryptionMode)
			lastEncryptionMode = encryptionMode;

		if (null != lastConnectState)
			this.lastConnectState = lastConnectState;
	}

	public String getRSSID() {
		return rssid;
	}

	public String getSsid() {
		return ssid;
	}

	public String getPassWord() {
		return passWord;
	}

	/**
	 * Boxed, so it is null when the record was built with the no-argument constructor or given
	 * null; unboxing it without a check would throw.
	 */
	public Integer getConnectTimes() {
		return connectTimes;
	}

	public Long getHistorySpeed() {
		return historySpeed;
	}

	public Long getHistorySpeedTime() {
		return historySpeedTime;
	}

	public Integer getSafeTestResult() {
		return safeTestResult;
	}

	public Long getSafeTestTime() {
		return safeTestTime;
	}

	public String getFrequency() {
		return frequency;
	}

	public Long getLastConnectTime() {
		return lastConnectTime;
	}

	public Long getLastDayConnectTime() {
		return lastDayConnectTime;
	}

	/**
	 * The only setter, so lastDayConnectTime can be updated in place while every other change
	 * needs a new record.
	 */
	public void setLastDayConnectTime(Long lastDayConnectTime) {
		this.lastDayConnectTime = lastDayConnectTime;
	}

	public Boolean getIsCommonWifi() {
		return isCommonWifi;
	}

	public Double getLatitude() {
		return latitude;
	}

	public Double getLongitude() {
		return longitude;
	}

	public Integer getUploadflag() {
		return uploadflag;
	}

	public Integer getLastEncryptionMode() {
		return lastEncryptionMode;
	}

	public Integer getLastConnectState() {
		return lastConnectState;
	}
}
