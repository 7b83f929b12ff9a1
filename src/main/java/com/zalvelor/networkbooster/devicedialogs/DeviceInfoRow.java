/*
 * One detail line: a DeviceInfoAdapter type constant plus its value, an int category or display
 * string.
 */
package com.zalvelor.networkbooster.devicedialogs;

final class DeviceInfoRow {

	private final DeviceInfoDialog owner;
	
	public DeviceInfoRow(DeviceInfoDialog owner, int type, Object value) {
		this.owner = owner;
		this.type = type;
		this.value = value;
	}
	int type;
	Object value;
}
