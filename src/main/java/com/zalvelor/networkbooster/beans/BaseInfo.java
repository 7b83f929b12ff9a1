package com.zalvelor.networkbooster.beans;

/**
 * 基本信息
 */
public abstract class BaseInfo {
	/**
	 * 应用的包名
	 */
	public String packageName = "";
	/**
	 * 摘要
	 */
	public String summary = "";
}
