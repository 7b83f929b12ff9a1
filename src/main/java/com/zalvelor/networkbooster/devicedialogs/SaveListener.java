/*
 * Callback run when the warning dialog's OK button is pressed.
 */
package com.zalvelor.networkbooster.devicedialogs;

public interface SaveListener {
    public void save();
}
