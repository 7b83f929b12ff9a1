package com.zalvelor.networkbooster.manager;

import com.zalvelor.networkbooster.utils.TrafficSnapshot;

/**
 * Empty suffix; the value is the snapshot's mobile plus Wi-Fi totals.
 */
final class WifiConfig$1 extends KeyedValueProvider
{

    @Override
    public final String getDimensionality()
    {
        return "";
    }

    @Override
    public final long getValue(TrafficSnapshot trafficsnapshot)
    {
        return trafficsnapshot.getTotalMobile() + trafficsnapshot.getTotalWifi();
    }

    WifiConfig$1()
    {
    }
}
