/*
 * Called by AppDetailDialog after its ignore button is tapped, just before dismissal.
 */
package com.zalvelor.networkbooster.devicedialogs;

/**
 * 对appDetailDialog的忽略按钮的监听
 *
 */
public interface IgnoreButtonClickListener {
	public void onIgnoreButtonClick();
}
