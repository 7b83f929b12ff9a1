/*
 * Receives the confirmed temperature unit: true means Celsius, false Fahrenheit.
 */
package com.zalvelor.networkbooster.devicedialogs;

public interface TempConfirmListener {
    public void onTempConfirm(boolean celsius);
}
