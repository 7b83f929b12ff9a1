/*
 * A fixed set of ten package names, filled once in the constructor and exposed by NetworkConfig as
 * cleanerAppPackages.
 */
package com.zalvelor.networkbooster.utils;

import java.util.HashSet;

final class CleanerAppSet extends HashSet<String>
{
    CleanerAppSet()
    {
        add("com.zalvelor.powerclean");
        add("com.quick.cleaner");
        add("com.zalvelor.ezlocker");
        add("com.zalvelor.battery");
        add("com.mivamobi.locker");
        add("com.zalvelor.flashlight");
        add("com.zalvelor.powerlight");
        add("com.zalvelor.powerlock");
        add("com.zalvelor.networkbooster");
        add("com.quick.gamebooster");
    }
}
