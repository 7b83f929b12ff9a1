/*
 * Adds a display label, an app size and an icon to the package name and summary inherited from
 * BaseInfo.
 */
package com.zalvelor.networkbooster.beans;

import android.graphics.drawable.Drawable;

/**
 * 应用信息表
 */
public class AppInfo extends BaseInfo {
	public String label = "";
	public long size = 0;
	public Drawable icon = null;
}
