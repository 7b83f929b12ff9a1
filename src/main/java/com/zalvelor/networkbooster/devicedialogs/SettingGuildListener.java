/*
 * Callback that SettingGuildDialog calls when its OK button is pressed.
 */
package com.zalvelor.networkbooster.devicedialogs;

public interface SettingGuildListener {
	public void opensystemsting();
}
