/*
 * Callback that AppPowerDialog calls with the app record after whitelisting it.
 */
package com.zalvelor.networkbooster.devicedialogs;

import com.zalvelor.networkbooster.beans.AppTrafficInfo;

public interface ItemDeleteListener {
    public void delItem(AppTrafficInfo info);
}
