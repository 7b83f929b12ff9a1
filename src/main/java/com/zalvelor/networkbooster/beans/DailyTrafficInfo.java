/*
 * Holds one day's traffic summary: a date string, a mobile total and a list of per-app ranking
 * entries. Mobile totals and the list are set and read through plain accessors.
 */
package com.zalvelor.networkbooster.beans;

import com.zalvelor.networkbooster.domain.TrafficRankInfo;

import java.util.List;

/**
 * 一天的流量信息
 * 
 */
public final class DailyTrafficInfo {
	/**
	 * 日期
	 */
	private String date;
	/**
	 * 活动网络总流量
	 */
	private long totalMoblie = 0;
	/**
	 * 总wifi流量
	 */
	private long totalWifi = 0;
	/**
	 * 总时间数
	 */
	private long totalTime = 0;
	/**
	 * 列表
	 */
	private List<TrafficRankInfo> list;

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public long getTotalMoblie() {
		return totalMoblie;
	}

	public void setTotalMoblie(long totalMoblie) {
		this.totalMoblie = totalMoblie;
	}

	/**
	 * Returns the stored list reference itself, which is null until setList is called.
	 */
	public List<TrafficRankInfo> getList() {
		return list;
	}

	public void setList(List<TrafficRankInfo> list) {
		this.list = list;
	}

}
