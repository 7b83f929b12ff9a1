package com.zalvelor.networkbooster.activity;

import android.os.Message;

import com.netdiscovery.powerwifi.utils.WifiNative;

import java.io.File;

/**
 * Sums sizes on a background thread and hands the result to the activity's handler for the UI.
 */
final class JunkCleanActivity$3 extends Thread {
    final JunkCleanActivity activity;

    JunkCleanActivity$3(JunkCleanActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        long gupiji = 0;
        for (String rootStr : activity.getSearchPathList()) {
            // Only each root's Android/data entry is measured, and a root without it adds nothing.
            String filename = rootStr + File.separator + "Android/data";
            File file = new File(filename);
            if (file.exists()) {
                if (file.isFile()) {
                    gupiji += file.length();

                } else {
                    // Directories are sized by the native call; a plain file counts its own
                    // length.
                    long mlen = WifiNative.GetInstance().mgetpathsize(file.getPath());
                    gupiji += mlen;
                }
            }
        }
        // Bytes are turned into decimal megabytes and truncated, so 2,500,000,000 bytes become
        // 2500.
        int jj = (int) (gupiji / 1000 / 1000);
        Message message = activity.handler.obtainMessage();
        message.obj = jj;
        activity.handler.sendMessage(message);
    }
}
