/*
 * Caches one info row's title and value TextViews for view recycling.
 */
package com.zalvelor.networkbooster.devicedialogs;

import android.widget.TextView;

final class DeviceInfoHolder {

	private final DeviceInfoAdapter owner; 
	
	DeviceInfoHolder(DeviceInfoAdapter owner) {
		this.owner = owner;
	}
	TextView titleView;
	TextView contentView;
}
