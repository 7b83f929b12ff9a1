/*
 * Stand-in for the vendor's native helper library (com.netdiscovery.powerwifi.utils.WifiNative,
 * a JNI .so that can't be had), done in plain Java:
 * - mgetpathsize(dir): the byte size of the folder tree under dir (files' lengths summed; links to
 *   folders are not followed); a plain file gives its own length, a missing path 0.
 * - mkillme(): stops the size walks running at that moment (the junk screen calls it when it leaves
 *   the foreground); they return what they had summed so far. Later calls walk normally.
 */
package com.netdiscovery.powerwifi.utils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayDeque;
import java.util.Deque;

public final class WifiNative {
    private static final WifiNative INSTANCE = new WifiNative();

    private volatile int generation;

    private WifiNative() {
    }

    public static WifiNative GetInstance() {
        return INSTANCE;
    }

    public long mgetpathsize(String path) {
        int started = generation;
        long size = 0;
        Deque<File> pending = new ArrayDeque<File>();
        pending.push(new File(path));
        while (!pending.isEmpty() && started == generation) {
            File file = pending.pop();
            if (file.isDirectory()) {
                if (isSymlink(file)) {
                    continue;
                }
                File[] children = file.listFiles();
                if (children != null) {
                    for (File child : children) {
                        pending.push(child);
                    }
                }
            } else {
                size += file.length();
            }
        }
        return size;
    }

    public void mkillme() {
        generation++;
    }

    private static boolean isSymlink(File file) {
        try {
            File parent = file.getParentFile();
            File canonicalParent = parent == null ? null : parent.getCanonicalFile();
            File resolved = canonicalParent == null ? file : new File(canonicalParent, file.getName());
            return !resolved.getCanonicalFile().equals(resolved.getAbsoluteFile());
        } catch (IOException e) {
            return false;
        }
    }
}
