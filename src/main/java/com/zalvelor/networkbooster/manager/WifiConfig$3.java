package com.zalvelor.networkbooster.manager;

import com.zalvelor.networkbooster.utils.TrafficSnapshot;

/**
 * Suffix "/total/background"; the value is the snapshot's background total.
 */
final class WifiConfig$3 extends KeyedValueProvider
{

    @Override
    public final String getDimensionality()
    {
        return "/total/background";
    }

    @Override
    public final long getValue(TrafficSnapshot trafficsnapshot)
    {
        return trafficsnapshot.getTotalBackground();
    }

    WifiConfig$3()
    {
    }
}
