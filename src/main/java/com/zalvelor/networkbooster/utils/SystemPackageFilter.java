/*
 * Returns a set of package names: core platform processes such as android and system, plus several
 * phone, provider and vendor service packages. Each call builds a new mutable HashSet, so a caller
 * may add or remove entries without affecting later calls.
 */
package com.zalvelor.networkbooster.utils;

import java.util.HashSet;
import java.util.Set;

public final class SystemPackageFilter {
    public static Set<String> getMustIgnoreSysPkg() {
        Set<String> hashSet = new HashSet<>();
        hashSet.add("android");
        hashSet.add("system");
        hashSet.add("com.android.phone");
        hashSet.add("com.android.smspush");
        hashSet.add("com.android.providers.media");
        hashSet.add("com.android.mms");
        hashSet.add("com.android.providers.downloads");
        hashSet.add("com.google.android.gms");
        hashSet.add("com.android.musicfx");
        hashSet.add("com.android.contacts");
        hashSet.add("com.miui.core");
        hashSet.add("com.android.providers.contacts");
        hashSet.add("com.android.incallui");
        hashSet.add("com.sec.android.app.launcher");
        hashSet.add("com.osp.app.signin");
        hashSet.add("com.sec.spp.push");
        hashSet.add("com.sec.android.provider.logsprovider");
        hashSet.add("com.lge.mrg.service");
        hashSet.add("com.lge.ia.task.informant");
        hashSet.add("com.mivamobi.locker");
        return hashSet;
    }
}
