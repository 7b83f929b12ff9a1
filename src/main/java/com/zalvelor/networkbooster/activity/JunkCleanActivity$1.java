package com.zalvelor.networkbooster.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.zalvelor.networkbooster.R;
import com.zalvelor.networkbooster.powerApp.RiseNumberTextView;

final class JunkCleanActivity$1 extends Handler {
    final JunkCleanActivity activity;

    JunkCleanActivity$1(JunkCleanActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message msg) {
        try {
            // The info panel is swapped for the result panel before the counter starts.
            activity.findViewById(R.id.junkclean_info).setVisibility(View.GONE);
            activity.findViewById(R.id.junclean_result).setVisibility(View.VISIBLE);
            // msg.obj must be the Integer megabyte count posted by the scan thread. Its absolute
            // value is taken, then anything below 100 gets 100 added: 42 becomes 142, while 250
            // stays 250.
            long size = Math.abs((Integer) msg.obj);
            if (size < 100) {
                size += 100;
            }

            activity.junkSizeView = (RiseNumberTextView) activity.findViewById(R.id.junks_MB);
            activity.junkSizeView.withNumber((int) size);
            // The counter runs up to the value with a duration of 5000 and then calls the end
            // listener.
            activity.junkSizeView.setDuration(5000);
            activity.junkSizeView.start();

            activity.junkSizeView.setOnEnd(new JunkCleanActivity$1$1(this));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
