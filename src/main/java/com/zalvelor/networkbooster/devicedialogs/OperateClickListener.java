/*
 * Receives every WifiOperationDialog tap with the tapped view and the dialog's network.
 */
package com.zalvelor.networkbooster.devicedialogs;

import android.view.View;

import com.zalvelor.networkbooster.beans.WifiInfo2;

public interface OperateClickListener {
	public void onOperateClick(View v, WifiInfo2 network);
}
