/*
 * Scales a signal percentage onto 0..baseLevel.
 */
package com.zalvelor.networkbooster.utils;

public final class SignalUtils
{
    public static int getSignalLevel(int signalLevelPercentage, int baseLevel)
    {
        if (signalLevelPercentage <= 5)
        {
            return 0;
        }
        else if (signalLevelPercentage < 80)
        {
            // Linear between 5 and 80 percent, truncated: with baseLevel 4, 50 percent gives
            // 4*45/75 = 2.4, so 2.
            return (int)(((float)baseLevel * (float)(signalLevelPercentage - 5)) / 75F);
        }
        else
        {
            return baseLevel;
        }
    }
}
