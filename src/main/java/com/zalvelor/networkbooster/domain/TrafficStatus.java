/*
 * Mutable snapshot of traffic figures: the name of the top app and its counts, the plan usage
 * percent, a remaining amount, today's locally recorded flow and a push type. Some getters and
 * setters carry f or l in their names.
 */
package com.zalvelor.networkbooster.domain;

/**
 * 流量状态
 */
public final class TrafficStatus {
	/** 流量使用最高的应用名称 */
	private String trafficTopAppName = " ";
	/** 前台 流量使用最高的应用流量 */
	private int topAppCount = 0;
	/** 后台 流量使用最高的应用流量 */
	private int backTrafficTop = 0;
	/** 套餐使用百分比 */
	private int usedPercent = 0;
	/** 距离下一套餐余额 */
	private long subplus = 0;
	/**每天本地记录的流量**/
	private long todayFlow =0;

	/** 推送类型 */
	private int pushType;

	/**
	 * Starts as a single space rather than null, so it can be shown or measured before any setter
	 * runs.
	 */
	public final String getTrafficTopAppName() {
		return trafficTopAppName;
	}

	public final void setTrafficTopAppName(String trafficTopAppName) {
		this.trafficTopAppName = trafficTopAppName;
	}

	public final int getBackTrafficTop() {
		return backTrafficTop;
	}

	public final void setBackTrafficTop(int backTrafficTop) {
		this.backTrafficTop = backTrafficTop;
	}

	/**
	 * pushType has no initializer, so it reads 0 until set; topAppCount has no accessors at all.
	 */
	public final int getPushType() {
		return pushType;
	}

	public final void setPushType(int pushType) {
		this.pushType = pushType;
	}

	public final int getfUsedPercent() {
		return usedPercent;
	}

	public final void setfUsedPercent(int usedPercent) {
		this.usedPercent = usedPercent;
	}

	public final long getlSubplus() {
		return subplus;
	}

	public final void setlSubplus(long subplus) {
		this.subplus = subplus;
	}

	public final long getlTodayFlow() {
		return todayFlow;
	}

	public final void setlTodayFlow(long todayFlow) {
		this.todayFlow = todayFlow;
	}

}
