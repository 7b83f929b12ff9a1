/*
 * Carries one package's clean count and its highest recorded download speed. The package name is
 * set only through the constructor, while the count and speed can be changed later through
 * setters.
 */
package com.zalvelor.networkbooster.domain;

public class AppCleanInfo {
	private String pname;
	private long cleanTimes;
	/**
	 * Boxed Long, unlike cleanTimes, so it may hold null; callers that unbox it must check first.
	 */
	private Long maxDownloadSpeed;

	public AppCleanInfo() {
	}

	public AppCleanInfo(String pname, long cleanTimes, Long maxDownloadSpeed) {
		this.pname = pname;
		this.cleanTimes = cleanTimes;
		this.maxDownloadSpeed = maxDownloadSpeed;
	}

	public String getPname() {
		return pname;
	}

	public long getCleanTimes() {
		return cleanTimes;
	}

	public void setCleanTimes(long cleanTimes) {
		this.cleanTimes = cleanTimes;
	}

	public Long getMaxDownloadSpeed() {
		return maxDownloadSpeed;
	}

	public void setMaxDownloadSpeed(Long maxDownloadSpeed) {
		this.maxDownloadSpeed = maxDownloadSpeed;
	}

}
