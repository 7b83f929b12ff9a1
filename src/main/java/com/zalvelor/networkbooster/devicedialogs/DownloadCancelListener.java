/*
 * Callback that is told when the user presses cancel in UpdateDownloadDialog.
 */
package com.zalvelor.networkbooster.devicedialogs;

public interface DownloadCancelListener {
	public void cancleDoenload();
}
