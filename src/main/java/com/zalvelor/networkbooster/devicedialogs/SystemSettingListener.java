/*
 * Callback interface with a single no-argument method, opensystemsting.
 */
package com.zalvelor.networkbooster.devicedialogs;

public interface SystemSettingListener {
    public void opensystemsting();
}
