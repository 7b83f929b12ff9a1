package com.zalvelor.networkbooster.manager;

import com.zalvelor.networkbooster.utils.TrafficSnapshot;

/**
 * Suffix "/mobile"; the value is only the snapshot's mobile total.
 */
final class WifiConfig$2 extends KeyedValueProvider
{

    @Override
    public final String getDimensionality()
    {
        return "/mobile";
    }

    @Override
    public final long getValue(TrafficSnapshot trafficsnapshot)
    {
        return trafficsnapshot.getTotalMobile();
    }

    WifiConfig$2()
    {
    }
}
