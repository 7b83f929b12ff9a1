/*
 * Callbacks for the update dialog's OK and cancel buttons.
 */
package com.zalvelor.networkbooster.devicedialogs;

public interface UpdateListener {
    public void updateApp();
    public void CancleupdateApp();
}
