/*
 * Callback that SettingGuildPopupDialog calls when its OK button is pressed.
 */
package com.zalvelor.networkbooster.devicedialogs;

public interface PopupWindowListener {
	public void openPopupWindow();
}
